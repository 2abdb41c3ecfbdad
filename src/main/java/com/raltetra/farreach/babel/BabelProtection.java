/*
 * Decides when a Mob must leave a player carrying a Tower of Babel alone, and remembers which
 * players have hurt each Mob so that protection ends for them. damaged appends an attacking
 * player's UUID to a list in the Mob's persistent data, and provoked scans that list. protects
 * combines eligibility, provocation and carrying, and also shields any living target that
 * EffectCombatRules.peaceful reports. memoryBlocked vetoes single Brain memory values, while clean
 * and cleanBrain erase existing target, hurt-by, anger and Brain state aimed at a protected
 * entity. protects, memoryBlocked, damaged and clean return false or do nothing on the client
 * side.
 */
package com.raltetra.farreach.babel;

import com.raltetra.RalteTra;
import com.raltetra.combat.EffectCombatRules;
import com.raltetra.flourishing.Affection;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ambient.AmbientCreature;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.Piglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.npc.AbstractVillager;

/**
 * Shared Babel Mob protection rules and per-mob provocation memory.
 */
public final class BabelProtection {

    /**
     * The memories cleanBrain inspects; memoryBlocked recognises exactly these keys, each paired
     * with the value type it expects.
     */
    private static final List<MemoryModuleType<?>> BLOCKED_MEMORIES = List.of(
            MemoryModuleType.ATTACK_TARGET,
            MemoryModuleType.ANGRY_AT,
            MemoryModuleType.HURT_BY_ENTITY,
            MemoryModuleType.HURT_BY
    );

    /** Persistent entity-data list of UUIDs of players who have hurt this entity. */
    public static final String BROKEN = "TravailBabelProvoked";
    /** Datapack opt-in tag for Mobs that Babel protection applies to. */
    public static final TagKey<EntityType<?>> INCLUDE = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "babel_include"));
    /** Datapack opt-out tag for Mobs that Babel protection never applies to. */
    public static final TagKey<EntityType<?>> EXCLUDE = TagKey.create(Registries.ENTITY_TYPE,
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "babel_exclude"));

    /**
     * System.nanoTime deadline for the next malformed-entry warning, with 0 meaning none has been
     * logged yet; one value is shared by every entity.
     */
    private static long nextMalformedUuidWarning;

    /** Returns whether Babel protection can apply to this entity. */
    public static boolean eligible(Entity entity) {
        // The exclude tag is checked before the include tag, so a type listed in both is
        // ineligible.
        if(!(entity instanceof Mob) || entity.getType().is(EXCLUDE)) {
            return false;
        }

        // The include tag admits types the class rules below would reject, such as a hostile
        // Enemy.
        if(entity.getType().is(INCLUDE)) {
            return true;
        }

        // Without the include tag, brutes and hoglins are never eligible. Neutral mobs and piglins
        // qualify even when they are Enemy, and other mobs qualify only if they are not Enemy and
        // extend one of the passive base classes; a Zombie gives false and a Wolf, being a
        // NeutralMob, gives true.
        return !(entity instanceof PiglinBrute) && !(entity instanceof Hoglin)
                && (entity instanceof NeutralMob || entity instanceof Piglin
                || !(entity instanceof Enemy)
                && (entity instanceof Animal
                || entity instanceof AbstractVillager
                || entity instanceof AbstractGolem
                || entity instanceof WaterAnimal
                || entity instanceof AmbientCreature));
    }

    /** Returns whether the player has hurt this Mob. */
    public static boolean provoked(LivingEntity mob, UUID player) {
        // With a missing key or a list of another element type this list is empty, so a Mob nobody
        // has hurt returns false.
        ListTag broken = mob.getPersistentData().getList(BROKEN, Tag.TAG_INT_ARRAY);
        for(Tag tag : broken) {
            // UUIDs are stored as four-int arrays; any other entry is skipped with a rate-limited
            // warning rather than failing the whole lookup.
            if(!(tag instanceof IntArrayTag array) || array.getAsIntArray().length != 4) {
                warnMalformedUuid(mob);
                continue;
            }
            if(NbtUtils.loadUUID(tag).equals(player)) {
                return true;
            }
        }
        return false;
    }

    /** Records the player who hurt this Mob. */
    public static void damaged(LivingEntity mob, DamageSource source) {
        // Only eligible Mobs on the server collect provocations.
        if(mob.level().isClientSide || !eligible(mob)) {
            return;
        }

        // The causing entity is tried first, then the direct entity, to find the responsible
        // player.
        ServerPlayer player = Affection.attacker(source.getEntity());
        if(player == null) {
            player = Affection.attacker(source.getDirectEntity());
        }
        // Checking provoked first keeps the list free of duplicates, so repeated hits from one
        // player leave a single entry.
        if(player == null || provoked(mob, player.getUUID())) {
            return;
        }

        // The list is put back because, when the key is absent, getList returns a new list that is
        // not stored in the data, and adding to it alone would lose the first entry.
        ListTag broken = mob.getPersistentData().getList(BROKEN, Tag.TAG_INT_ARRAY);
        broken.add(NbtUtils.createUUID(player.getUUID()));
        mob.getPersistentData().put(BROKEN, broken);
    }

    /** Returns whether the specific potential target is individually protected. */
    public static boolean protects(LivingEntity mob, Entity target) {
        // Targets that EffectCombatRules.peaceful reports are protected from every Mob, whatever
        // its eligibility or the carrying state.
        if(!mob.level().isClientSide && target instanceof LivingEntity living
                && EffectCombatRules.peaceful(living)) {
            return true;
        }

        // Once a player has hurt this Mob, it may target them even while they carry the Tower; a
        // null or non-player target gives false.
        return target instanceof ServerPlayer player && !mob.level().isClientSide && eligible(mob)
                && !provoked(mob, player.getUUID()) && BabelCarrying.carrying(player);
    }

    /** Vetoes an implicated memory key/value combination without blocking broader behavior. */
    public static boolean memoryBlocked(LivingEntity owner, MemoryModuleType<?> memory, Object value) {
        if(owner == null || owner.level().isClientSide) {
            return false;
        }

        // These keys hold the entity itself, so a null or non-Entity value is never blocked.
        if(memory == MemoryModuleType.ATTACK_TARGET || memory == MemoryModuleType.HURT_BY_ENTITY) {
            return value instanceof Entity entity && protects(owner, entity);
        }
        // ANGRY_AT holds a UUID, which is resolved in the server level; an unloaded UUID yields
        // null and is not blocked.
        if(memory == MemoryModuleType.ANGRY_AT && value instanceof UUID uuid) {
            return protects(owner, loadedEntity(owner, uuid));
        }
        // Only the causing entity of the DamageSource is checked here.
        if(memory == MemoryModuleType.HURT_BY && value instanceof DamageSource source) {
            return protects(owner, source.getEntity());
        }
        return false;
    }

    /** Erases brain memories that point at a protected target. */
    public static void cleanBrain(LivingEntity owner, Brain<?> brain) {
        if(brain == null) {
            return;
        }
        // A memory is erased only when present and blocked, so memories aimed at other entities
        // survive.
        for(MemoryModuleType<?> memory : BLOCKED_MEMORIES) {
            if(brain.hasMemoryValue(memory) && memoryBlocked(owner, memory,
                    brain.getMemory(memory).orElse(null))) {
                brain.eraseMemory(memory);
            }
        }
    }

    /** Clears aggression state aimed at protected targets. */
    public static void clean(Mob mob) {
        if(mob.level().isClientSide) {
            return;
        }

        // Navigation is stopped along with the target so the mob does not keep walking a path
        // toward the cleared target.
        if(protects(mob, mob.getTarget())) {
            mob.setTarget(null);
            mob.getNavigation().stop();
        }
        if(protects(mob, mob.getLastHurtByMob())) {
            mob.setLastHurtByMob(null);
        }
        if(protects(mob, mob.getLastHurtMob())) {
            mob.setLastHurtMob(null);
        }
        // Both the anger target and its remaining time are cleared, so the anger does not resume
        // on the next tick.
        if(mob instanceof NeutralMob neutral && neutral.getPersistentAngerTarget() != null
                && protects(mob, loadedEntity(mob, neutral.getPersistentAngerTarget()))) {
            neutral.setPersistentAngerTarget(null);
            neutral.setRemainingPersistentAngerTime(0);
        }
        // Brain memories hold their own copies of these targets, so they are cleared separately.
        cleanBrain(mob, mob.getBrain());
    }

    /**
     * Null when the level is not a ServerLevel or no entity with that UUID is loaded.
     */
    private static Entity loadedEntity(LivingEntity owner, UUID uuid) {
        return owner.level() instanceof ServerLevel level ? level.getEntity(uuid) : null;
    }

    /** Logs a malformed provocation entry at most once per minute. */
    private static void warnMalformedUuid(LivingEntity mob) {
        // The difference is compared rather than the raw values so the check survives nanoTime
        // wrap-around; the first call logs and sets the deadline 60 s ahead, and calls within that
        // minute see a negative difference and stay silent.
        long now = System.nanoTime();
        if(nextMalformedUuidWarning == 0L || now - nextMalformedUuidWarning >= 0L) {
            nextMalformedUuidWarning = now + 60_000_000_000L;
            RalteTra.LOGGER.warn("Ignoring malformed Babel provocation UUID on entity {}", mob.getUUID());
        }
    }

    private BabelProtection() {}
}
