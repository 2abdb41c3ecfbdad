/*
 * Keeps two specific modifiers (PEONY and PHOSPHOPHYLLITE, called dynamic here) from inflating
 * saved maid health data. snapshot removes those modifiers from the saved modifier lists and
 * stores a max health computed without them under BASE. capHealth and refreshFloor later rebuild
 * the target from BASE, multiplied by one plus the amount of each dynamic modifier the maid has at
 * that moment. activate sets MARKER on a tag, after which the tag stays active. rememberFloor
 * copies BASE and MARKER from a request tag into the maid's persistent floor tag.
 */
package com.raltetra.compat.maid;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class MaidPersonalityStorage {
    public static final String MARKER = "TravailDynamicHealthExcluded";
    public static final String BASE = "TravailIndependentHealthTarget";
    /**
     * The range covers every finite double, so this scratch attribute never clamps the recomputed
     * value; clamping is left to f_22276_ later.
     */
    private static final RangedAttribute CALCULATION = new RangedAttribute(
            "travail.unbounded_health_calculation", 1, -Double.MAX_VALUE, Double.MAX_VALUE
    );
    private static final UUID PEONY = UUID.fromString("193ab8d0-46cc-4179-bb32-f0317ed65401");
    private static final UUID PHOSPHOPHYLLITE = UUID.nameUUIDFromBytes(
            "the_long_travail:phosphophyllite".getBytes(StandardCharsets.UTF_8)
    );
    /**
     * True only for the two modifier ids whose amounts are kept out of stored health values.
     */
    private static boolean dynamic(UUID id) { return PEONY.equals(id) || PHOSPHOPHYLLITE.equals(id); }
    private static final UUID FLOOR = UUID.nameUUIDFromBytes(
            "touhou_little_maid_personality.store_freeze_health".getBytes(StandardCharsets.UTF_8)
    );
    private MaidPersonalityStorage() {}

    /**
     * Works inside the ForgeData compound of data, on each of the two snapshot keys that is
     * present. It drops dynamic HealthModifiers entries and stores the independent value as BASE.
     * If the live attribute has a dynamic modifier, WantMax is replaced by the clamped independent
     * value and MARKER is set, so later calls treat this snapshot as active.
     */
    public static void snapshot(LivingEntity maid, CompoundTag data) {
        if (maid == null || data == null) return;
        AttributeInstance original = maid.m_21051_(Attributes.f_22276_);
        if (original == null) return;
        boolean peony = original.m_22111_(PEONY) != null || original.m_22111_(PHOSPHOPHYLLITE) != null;
        // Max health recomputed without the dynamic modifiers or the store floor
        AttributeInstance independent = new AttributeInstance(CALCULATION, ignored -> {});
        independent.m_22100_(original.m_22115_());
        for (AttributeModifier modifier : original.m_22122_()) {
            if (!dynamic(modifier.m_22209_()) && !modifier.m_22209_().equals(FLOOR)) independent.m_22118_(modifier);
        }
        CompoundTag forge = data.m_128469_("ForgeData");
        for (String key : new String[] {"PersonalityStoreFreeze", "TlmpStoreHealthFix"}) {
            if (!forge.m_128425_(key, 10)) continue;
            CompoundTag snapshot = forge.m_128469_(key);
            ListTag modifiers = snapshot.m_128437_("HealthModifiers", 10);
            // Walking backwards means each removal leaves the indices still to be visited
            // unchanged. An entry is dropped when either its UUID or its Id key names a dynamic
            // modifier.
            for (int i = modifiers.size() - 1; i >= 0; i--) {
                CompoundTag entry = modifiers.m_128728_(i);
                if ((entry.m_128403_("UUID") && dynamic(entry.m_128342_("UUID")))
                        || (entry.m_128403_("Id") && dynamic(entry.m_128342_("Id")))) modifiers.remove(i);
            }
            snapshot.m_128347_(BASE, independent.m_22135_());
            if (peony) {
                snapshot.m_128347_("WantMax", (float) Attributes.f_22276_.m_6740_(independent.m_22135_()));
                snapshot.m_128379_(MARKER, true);
            }
        }
    }

    /**
     * Returns BASE times (1 + amount) for each dynamic modifier present, clamped and narrowed to
     * float. For example, BASE 20 with a PEONY amount of 0.5 and no PHOSPHOPHYLLITE gives 20 × 1.5
     * × 1 = 30. BASE is seeded from the fallback key only when it is absent, which can happen once
     * MARKER alone has activated the tag.
     */
    private static double target(LivingEntity maid, CompoundTag tag, String fallback) {
        if (!tag.m_128425_(BASE, 99)) tag.m_128347_(BASE, tag.m_128459_(fallback));
        AttributeInstance health = maid.m_21051_(Attributes.f_22276_);
        AttributeModifier peony = health == null ? null : health.m_22111_(PEONY);
        AttributeModifier phosphophyllite = health == null ? null : health.m_22111_(PHOSPHOPHYLLITE);
        double value = tag.m_128459_(BASE)
                * (peony == null ? 1 : 1 + peony.m_22218_())
                * (phosphophyllite == null ? 1 : 1 + phosphophyllite.m_22218_());
        return (float) Attributes.f_22276_.m_6740_(value);
    }

    private static boolean activate(LivingEntity maid, CompoundTag tag) {
        // Once marked, a tag stays active even after both dynamic modifiers are gone.
        if (tag.m_128471_(MARKER)) return true;
        AttributeInstance health = maid.m_21051_(Attributes.f_22276_);
        // A tag is left unmarked unless it has a stored base and the maid has at least one dynamic
        // modifier; callers then skip it.
        if (!tag.m_128425_(BASE, 99) || health == null
                || (health.m_22111_(PEONY) == null && health.m_22111_(PHOSPHOPHYLLITE) == null)) return false;
        tag.m_128379_(MARKER, true);
        return true;
    }

    /**
     * Replaces WantMax with the target, then caps WantHealth at the larger of the maid's m_21233_
     * value and that target. For example, with an m_21233_ of 20, a target of 30 and a WantHealth
     * of 35, WantHealth becomes 30.
     */
    public static void capHealth(LivingEntity maid, CompoundTag request) {
        if (!activate(maid, request)) return;
        request.m_128347_("WantMax", target(maid, request, "WantMax"));
        double ceiling = Math.max(maid.m_21233_(), request.m_128459_("WantMax"));
        request.m_128347_("WantHealth", Math.min(request.m_128459_("WantHealth"), ceiling));
    }

    public static void rememberFloor(LivingEntity maid, CompoundTag request) {
        // Copies BASE only into a floor tag that already exists. MARKER is copied only when true,
        // so an earlier mark is never cleared.
        if (!request.m_128425_(BASE, 99)) return;
        CompoundTag data = maid.getPersistentData();
        if (!data.m_128425_("TlmpStoreHealthFloor", 10)) return;
        CompoundTag floor = data.m_128469_("TlmpStoreHealthFloor");
        floor.m_128347_(BASE, request.m_128459_(BASE));
        if (request.m_128471_(MARKER)) floor.m_128379_(MARKER, true);
    }

    public static void refreshFloor(LivingEntity maid, CompoundTag data) {
        if (!data.m_128425_("TlmpStoreHealthFloor", 10)) return;
        CompoundTag floor = data.m_128469_("TlmpStoreHealthFloor");
        // Refreshes Want only while the floor is active.
        if (activate(maid, floor)) floor.m_128347_("Want", target(maid, floor, "Want"));
    }
}
