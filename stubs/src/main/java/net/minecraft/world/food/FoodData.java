// Stand-in for Minecraft's FoodData: only what this mod calls (a player's food, saturation and exhaustion, with the vanilla tick).
package net.minecraft.world.food;

import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;

    public void add(int nutrition, float saturation) {
        foodLevel = Math.max(0, Math.min(20, nutrition + foodLevel));
        saturationLevel = Math.max(0.0F, Math.min(foodLevel, saturation + saturationLevel));
    }

    /** Food by nutrition and saturation by its modifier, as a meal gives them. */
    public void eat(int nutrition, float saturationModifier) { add(nutrition, nutrition * saturationModifier * 2.0F); }

    /** A food's nutrition and saturation, as eating it gives them. */
    public void eat(FoodProperties food) { add(food.nutrition(), food.saturation()); }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0F);
    }

    /**
     * Vanilla's tick on normal difficulty with natural regeneration on (the stand-in world has no difficulty or game
     * rules): 4 exhaustion takes a point of saturation, else of food; a fed player heals; a starving one is hurt
     * every 80 ticks while above 1 health.
     */
    public void tick(Player player) {
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        boolean hurt = player.getHealth() > 0 && player.getHealth() < player.getMaxHealth();
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float used = Math.min(saturationLevel, 6.0F);
                player.heal(used / 6.0F);
                addExhaustion(used);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) {
                player.heal(1.0F);
                addExhaustion(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                if (player.getHealth() > 1.0F) player.hurt(player.damageSources().source(
                        net.minecraft.world.damagesource.DamageTypes.STARVE, null, null), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setSaturation(float saturationLevel) { this.saturationLevel = saturationLevel; }

    public float getExhaustionLevel() { return exhaustionLevel; }
}
