// Stand-in for NeoForge's DamageContainer: one hit's source, its damage as given and as it now stands, and what each reduction took.
package net.neoforged.neoforge.common.damagesource;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;

public class DamageContainer {
    public enum Reduction { ARMOR, ENCHANTMENTS, MOB_EFFECTS, ABSORPTION }

    private final DamageSource source;
    private final float originalDamage;
    private final Map<Reduction, Float> reductions = new EnumMap<>(Reduction.class);
    private float newDamage;
    private float blockedDamage;

    public DamageContainer(DamageSource source, float originalDamage) {
        this.source = source;
        this.originalDamage = originalDamage;
        this.newDamage = originalDamage;
    }

    public DamageSource getSource() { return source; }

    public float getOriginalDamage() { return originalDamage; }

    public float getNewDamage() { return newDamage; }

    public void setNewDamage(float damage) { newDamage = damage; }

    /** Records what a reduction took and takes it from the damage. */
    public void setReduction(Reduction type, float reduction) {
        reductions.put(type, reduction);
        newDamage = Math.max(0.0F, newDamage - reduction);
    }

    public float getReduction(Reduction type) { return reductions.getOrDefault(type, 0.0F); }

    /** The damage a shield stopped. */
    public float getBlockedDamage() { return blockedDamage; }

    public void setBlockedDamage(float damage) { blockedDamage = damage; }
}
