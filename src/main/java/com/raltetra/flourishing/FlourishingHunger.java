/*
 * Decides whether flourishing hunger covers a player. The player must be non-null, diary rules
 * must apply, and the TravailCurios diary stack must be non-empty. The diary's FLOURISHING witness
 * flag must also equal the witness argument, so past those checks a player matches exactly one of
 * the two witness values.
 */
package com.raltetra.flourishing;

import com.raltetra.TravailAspect;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class FlourishingHunger {
    public static boolean applies(Player player, boolean witness) {
        if (player == null || !ModeEffectRules.diaryApplies(player)) return false;
        ItemStack diary = TravailCurios.stack(player);
        return !diary.isEmpty() && LongTravailData.hasWitness(diary, TravailAspect.FLOURISHING) == witness;
    }

    private FlourishingHunger() {
    }

    public interface FoodOwner {
        void travail$bindOwner(Player player);
    }
}
