// Stand-in for Minecraft's Potions: the vanilla potions with their effects, registered in BuiltInRegistries.POTION.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public final class Potions {
    /**
     * Only WATER is kept as a field here, while the game has a constant for every potion below;
     * the others are reached only through BuiltInRegistries.POTION.
     */
    public static final Holder<Potion> WATER = register("water");

    static {
        register("mundane");
        register("thick");
        register("awkward");
        register("night_vision", effect(MobEffects.NIGHT_VISION, 3600, 0));
        register("long_night_vision", effect(MobEffects.NIGHT_VISION, 9600, 0));
        register("invisibility", effect(MobEffects.INVISIBILITY, 3600, 0));
        register("long_invisibility", effect(MobEffects.INVISIBILITY, 9600, 0));
        register("leaping", effect(MobEffects.JUMP, 3600, 0));
        register("long_leaping", effect(MobEffects.JUMP, 9600, 0));
        register("strong_leaping", effect(MobEffects.JUMP, 1800, 1));
        register("fire_resistance", effect(MobEffects.FIRE_RESISTANCE, 3600, 0));
        register("long_fire_resistance", effect(MobEffects.FIRE_RESISTANCE, 9600, 0));
        register("swiftness", effect(MobEffects.MOVEMENT_SPEED, 3600, 0));
        register("long_swiftness", effect(MobEffects.MOVEMENT_SPEED, 9600, 0));
        register("strong_swiftness", effect(MobEffects.MOVEMENT_SPEED, 1800, 1));
        register("slowness", effect(MobEffects.MOVEMENT_SLOWDOWN, 1800, 0));
        register("long_slowness", effect(MobEffects.MOVEMENT_SLOWDOWN, 4800, 0));
        register("strong_slowness", effect(MobEffects.MOVEMENT_SLOWDOWN, 400, 3));
        register("turtle_master", effect(MobEffects.MOVEMENT_SLOWDOWN, 400, 3), effect(MobEffects.DAMAGE_RESISTANCE, 400, 2));
        register("long_turtle_master", effect(MobEffects.MOVEMENT_SLOWDOWN, 800, 3), effect(MobEffects.DAMAGE_RESISTANCE, 800, 2));
        register("strong_turtle_master", effect(MobEffects.MOVEMENT_SLOWDOWN, 400, 5), effect(MobEffects.DAMAGE_RESISTANCE, 400, 3));
        register("water_breathing", effect(MobEffects.WATER_BREATHING, 3600, 0));
        register("long_water_breathing", effect(MobEffects.WATER_BREATHING, 9600, 0));
        register("healing", effect(MobEffects.HEAL, 1, 0));
        register("strong_healing", effect(MobEffects.HEAL, 1, 1));
        register("harming", effect(MobEffects.HARM, 1, 0));
        register("strong_harming", effect(MobEffects.HARM, 1, 1));
        register("poison", effect(MobEffects.POISON, 900, 0));
        register("long_poison", effect(MobEffects.POISON, 1800, 0));
        register("strong_poison", effect(MobEffects.POISON, 432, 1));
        register("regeneration", effect(MobEffects.REGENERATION, 900, 0));
        register("long_regeneration", effect(MobEffects.REGENERATION, 1800, 0));
        register("strong_regeneration", effect(MobEffects.REGENERATION, 450, 1));
        register("strength", effect(MobEffects.DAMAGE_BOOST, 3600, 0));
        register("long_strength", effect(MobEffects.DAMAGE_BOOST, 9600, 0));
        register("strong_strength", effect(MobEffects.DAMAGE_BOOST, 1800, 1));
        register("weakness", effect(MobEffects.WEAKNESS, 1800, 0));
        register("long_weakness", effect(MobEffects.WEAKNESS, 4800, 0));
        register("luck", effect(MobEffects.LUCK, 6000, 0));
        register("slow_falling", effect(MobEffects.SLOW_FALLING, 1800, 0));
        register("long_slow_falling", effect(MobEffects.SLOW_FALLING, 4800, 0));
        register("wind_charged", effect(MobEffects.WIND_CHARGED, 3600, 0));
        register("weaving", effect(MobEffects.WEAVING, 3600, 0));
        register("oozing", effect(MobEffects.OOZING, 3600, 0));
        register("infested", effect(MobEffects.INFESTED, 3600, 0));
    }

    private static MobEffectInstance effect(Holder<MobEffect> effect, int duration, int amplifier) {
        return new MobEffectInstance(effect, duration, amplifier);
    }

    private static Holder<Potion> register(String id, MobEffectInstance... effects) {
        return Registry.registerForHolder(BuiltInRegistries.POTION, ResourceLocation.withDefaultNamespace(id), new Potion(effects));
    }

    private Potions() {}
}
