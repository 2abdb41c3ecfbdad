/*
 * Gates a diary's slot: only the slot identifier "travel_diary" accepts it, and a player may
 * remove it when m_7500_ holds or the stack records a witness for every TravailAspect value.
 */
package com.raltetra.helper;

import com.raltetra.TravailAspect;
import com.raltetra.data.LongTravailData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class DiaryEquipmentRules {

    public static boolean canEquip(final String slotIdentifier) {
        return "travel_diary".equals(slotIdentifier);
    }

    public static boolean canUnequip(final LivingEntity wearer, final ItemStack diary) {
        if (wearer instanceof final Player player) {
            return player.m_7500_() || hasAllWitnesses(diary);
        }
        // Wearers that are not players can never unequip.
        return false;
    }

    public static boolean hasAllWitnesses(final ItemStack diary) {
        if (diary.m_41619_()) {
            return false;
        }
        // Returns false at the first aspect lacking a witness.
        for (final var aspect : TravailAspect.values()) {
            if (!LongTravailData.hasWitness(diary, aspect)) {
                return false;
            }
        }
        return true;
    }

    private DiaryEquipmentRules() {
    }
}
