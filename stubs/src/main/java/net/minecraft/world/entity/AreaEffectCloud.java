// Stand-in for Minecraft's AreaEffectCloud: a lingering potion's cloud that applies its effects to the living entities inside.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class AreaEffectCloud extends Entity {
    private PotionContents potionContents = PotionContents.EMPTY;
    /** Each entity the cloud reached, with the tick from which it may be reached again. */
    private final Map<Entity, Integer> victims = new HashMap<>();
    private int duration = 600;
    private int waitTime = 20;
    private final int reapplicationDelay = 20;
    private float radius = 3.0F;
    private LivingEntity owner;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) { super(type, level); }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityType.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setRadius(float radius) { this.radius = radius; }
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public void setPotionContents(PotionContents contents) { potionContents = contents; }
    public void setOwner(LivingEntity owner) { this.owner = owner; }
    public LivingEntity getOwner() { return owner; }

    /**
     * As in Minecraft's server side (the stand-in's radius does not shrink): after the wait, every
     * 5 ticks each living entity within the radius that the cloud has not reached in the last
     * reapplicationDelay ticks gets the base potion's effects at a quarter of their duration and
     * the custom effects as they are; gone after waitTime + duration ticks.
     */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime || tickCount % 5 != 0) return;
        victims.entrySet().removeIf(entry -> tickCount >= entry.getValue());
        List<MobEffectInstance> effects = new ArrayList<>();
        potionContents.potion().ifPresent(potion -> potion.value().getEffects().forEach(effect -> effects.add(new MobEffectInstance(effect.getEffect(),
                effect.isInfiniteDuration() ? effect.getDuration() : effect.getDuration() / 4, effect.getAmplifier(), effect.isAmbient(), effect.isVisible(), effect.showIcon()))));
        effects.addAll(potionContents.customEffects());
        if (effects.isEmpty()) {
            victims.clear();
            return;
        }
        AABB box = new AABB(position().add(-radius, 0, -radius), position().add(radius, 0.5, radius));
        for (LivingEntity living : level().getEntitiesOfClass(LivingEntity.class, box, entity -> true)) {
            double dx = living.getX() - getX(), dz = living.getZ() - getZ();
            if (victims.containsKey(living) || dx * dx + dz * dz > radius * radius) continue;
            victims.put(living, tickCount + reapplicationDelay);
            for (MobEffectInstance effect : effects) {
                if (effect.getEffect().value().isInstantenous()) effect.getEffect().value().applyInstantenousEffect(this, owner, living, effect.getAmplifier(), 0.5);
                else living.addEffect(new MobEffectInstance(effect), this);
            }
        }
    }
}
