/*
 * Decides which mobs Babel covers and removes every hostile reference they hold to a protected
 * player. A player is protected while the mob is eligible, the player carries Babel, and the
 * player's UUID is not in the mob's persistent provoked list. damaged adds to that list, and clean
 * and cleanBrain apply protects to targets, attackers, anger and brain memories.
 */
package com.raltetra.farreach;

import com.raltetra.flourishing.Affection;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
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

/** Babel keeps eligible mobs from targeting, resenting or remembering players who carry it and have not provoked them. */
public final class BabelProtection {
    /**
     * cleanBrain inspects these memories; memoryBlocked expects an entity for the first and third,
     * a UUID for the second and a DamageSource for the fourth.
     */
    private static final List<MemoryModuleType<?>> BLOCKED_MEMORIES = List.of(
            MemoryModuleType.f_26372_,
            MemoryModuleType.f_26334_,
            MemoryModuleType.f_26382_,
            MemoryModuleType.f_26381_);
    public static final String BROKEN = "TravailBabelProvoked";
    public static final TagKey<EntityType<?>> INCLUDE = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("the_long_travail", "babel_include"));
    public static final TagKey<EntityType<?>> EXCLUDE = TagKey.m_203882_(Registries.f_256939_, new ResourceLocation("the_long_travail", "babel_exclude"));

    /**
     * The exclude tag wins over everything and the include tag wins over the built-in rules.
     * Because && binds tighter than ||, neutral mobs and piglins qualify even when they are
     * enemies. Any other mob must not be an Enemy and must be an animal, villager, golem, water
     * animal or ambient creature, so a plain hostile monster returns false.
     */
    public static boolean eligible(Entity entity) {
        if (!(entity instanceof Mob) || entity.m_6095_().m_204039_(EXCLUDE)) return false;
        if (entity.m_6095_().m_204039_(INCLUDE)) return true;
        if (entity instanceof PiglinBrute || entity instanceof Hoglin) return false;
        return entity instanceof NeutralMob || entity instanceof Piglin
                || !(entity instanceof Enemy)
                && (entity instanceof Animal || entity instanceof AbstractVillager
                || entity instanceof AbstractGolem || entity instanceof WaterAnimal
                || entity instanceof AmbientCreature);
    }

    /** Provoking players are stored as UUID int-array tags (type 11). */
    public static boolean provoked(LivingEntity mob, UUID player) {
        // Only int-array entries are read, and a missing key yields an empty list, so a mob nobody
        // has provoked returns false.
        ListTag list = mob.getPersistentData().m_128437_(BROKEN, 11);
        for (Tag tag : list) if (NbtUtils.m_129233_(tag).equals(player)) return true;
        return false;
    }

    /** Damage from a player, direct or indirect, marks the mob as provoked by that player and ends its protection. */
    public static void damaged(LivingEntity mob, DamageSource source) {
        if (mob.m_9236_().f_46443_ || !eligible(mob)) return;
        ServerPlayer player = Affection.attacker(source.m_7639_());
        // The causing entity is tried before the direct one, so a shot fired by a player still
        // blames the shooter.
        if (player == null) player = Affection.attacker(source.m_7640_());
        if (player == null || provoked(mob, player.m_20148_())) return;
        ListTag list = mob.getPersistentData().m_128437_(BROKEN, 11);
        list.add(NbtUtils.m_129226_(player.m_20148_()));
        // The list is stored again because a list returned for a missing key is not yet attached
        // to the tag.
        mob.getPersistentData().m_128365_(BROKEN, list);
    }

    /** Whether this mob must leave the given player alone. */
    public static boolean protects(LivingEntity mob, Entity target) {
        // A null or non-player target fails the pattern match. Provocation is tracked per player,
        // so one player's attack leaves other players protected.
        return target instanceof ServerPlayer player
                && !mob.m_9236_().f_46443_
                && eligible(mob)
                && !provoked(mob, player.m_20148_())
                && BabelCarrying.carrying(player);
    }

    /** Whether a memory value points at a player this mob protects. */
    public static boolean memoryBlocked(LivingEntity owner, MemoryModuleType<?> type, Object value) {
        if (owner == null || !eligible(owner)) return false;
        if (type == MemoryModuleType.f_26372_ || type == MemoryModuleType.f_26382_)
            return value instanceof Entity entity && protects(owner, entity);
        // The UUID is resolved to a player in the mob's level; an absent player gives null, and
        // nothing is blocked.
        if (type == MemoryModuleType.f_26334_ && value instanceof UUID uuid)
            return protects(owner, owner.m_9236_().m_46003_(uuid));
        if (type == MemoryModuleType.f_26381_ && value instanceof DamageSource source)
            return protects(owner, source.m_7639_());
        return false;
    }

    /** Erases brain memories that point at a protected player. */
    public static void cleanBrain(LivingEntity owner, Brain<?> brain) {
        for (MemoryModuleType<?> key : BLOCKED_MEMORIES) {
            // Empty memories are skipped, and a present one is erased only when memoryBlocked
            // matches it.
            if (brain.m_21874_(key) && memoryBlocked(owner, key, brain.m_21952_(key).orElse(null)))
                brain.m_21936_(key);
        }
    }

    /** Clears targets, revenge, anger and memories aimed at a protected player. */
    public static void clean(Mob mob) {
        if (mob.m_9236_().f_46443_ || !eligible(mob)) return;
        if (protects(mob, mob.m_5448_())) {
            mob.m_6710_(null);
            mob.m_21573_().m_26573_();
        }
        if (protects(mob, mob.m_21188_())) mob.m_6703_(null);
        if (protects(mob, mob.m_21214_())) mob.m_21335_(null);
        // A neutral mob's anger target is a UUID, so it is resolved to a player first; clearing it
        // also sets the remaining anger time to zero.
        if (mob instanceof NeutralMob neutral && neutral.m_6120_() != null
                && protects(mob, mob.m_9236_().m_46003_(neutral.m_6120_()))) {
            neutral.m_6925_(null);
            neutral.m_7870_(0);
        }
        cleanBrain(mob, mob.m_6274_());
    }

    private BabelProtection() {}
}
