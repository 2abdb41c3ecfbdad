package com.raltetra.equipment;

import com.raltetra.TravailAspect;
import com.raltetra.journey.LongTravailData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** the diary only fits its dedicated slot and stays on until every aspect is witnessed. */
public final class DiaryEquipmentRules {
    /**
     * The literal comes first, so a null identifier gives false instead of throwing.
     */
    public static boolean canEquip(String slotIdentifier) { return "travel_diary".equals(slotIdentifier); }

    /** creative players may always remove it; other players need every aspect witnessed. */
    public static boolean canUnequip(LivingEntity wearer, ItemStack diary) {
        // Non-player wearers can never remove it.
        return wearer instanceof Player player && (player.isCreative() || hasAllWitnesses(diary));
    }

    public static boolean hasAllWitnesses(ItemStack diary) {
        // An empty stack never counts as fully witnessed.
        if (diary.isEmpty()) return false;
        // Every TravailAspect value is required, so adding an aspect adds a requirement to
        // existing diaries.
        for (TravailAspect aspect : TravailAspect.values()) if (!LongTravailData.hasWitness(diary, aspect)) return false;
        return true;
    }

    private DiaryEquipmentRules() {}
}
