// Stand-in for Minecraft's FoodData: only what this mod calls.
package net.minecraft.world.food;

/** A player's food level (0 to 20) and saturation, full for a new player. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getSaturationLevel() { return saturationLevel; }

    public void setSaturation(float saturationLevel) { this.saturationLevel = saturationLevel; }
}
