package com.raltetra.runtime.player;

import com.raltetra.TravailAspect;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Journey effects that stay on the player rather than being checked where they act: the generic
 * Curios slots Underworld Witness grants (travail.witness.extraGenericCurioSlots).
 */
public final class TravailPlayerMaintenance {
    /** The slot modifier's id on the "curio" slot type. */
    public static final ResourceLocation WITNESS_SLOTS =
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "underworld_witness_slots");

    /** Grants the slots while the diary holds the Underworld Witness, and takes them away otherwise. */
    public static void refreshJourneyEffects(ServerPlayer player, ItemStack diary) {
        boolean witness = !diary.isEmpty() && LongTravailData.hasWitness(diary, TravailAspect.UNDERWORLD);
        TravailCurios.syncExtraSlots(player, witness ? TravailConfig.UNDERWORLD_EXTRA_CURIO_SLOTS.get() : 0,
                WITNESS_SLOTS);
    }

    private TravailPlayerMaintenance() {
    }
}
