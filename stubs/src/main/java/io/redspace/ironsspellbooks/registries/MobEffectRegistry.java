// Stand-in for Iron's Spellbooks' MobEffectRegistry: the evasion effect (beneficial) that the mod's effect preset names, registered when the host loads the mod.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class MobEffectRegistry {
    public static final Holder<MobEffect> EVASION = Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT,
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "evasion"), new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFFFFF) {});

    private MobEffectRegistry() {}
}
