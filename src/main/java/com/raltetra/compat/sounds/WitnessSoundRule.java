/*
 * Decides whether the sound for gaining a beneficial effect is muted, based on the diary the
 * player wears in a curio slot.
 */
package com.raltetra.compat.sounds;

import com.raltetra.TravailAspect;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.journey.LongTravailData;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class WitnessSoundRule {

    public static boolean muteGain(Player player, MobEffect effect, boolean gain, boolean enabled) {
        // Losses, harmful or neutral effects, null inputs and a disabled rule all return false
        // before the diary is read.
        if (!enabled || !gain || player == null || effect == null || !effect.isBeneficial()) return false;
        ItemStack diary = TravailCurios.stack(player);
        // An empty stack yields false, and a witness for either of the two aspects is enough to
        // mute.
        return !diary.isEmpty() && (LongTravailData.hasWitness(diary, TravailAspect.FAR_REACH)
                || LongTravailData.hasWitness(diary, TravailAspect.DEEP_VALLEY));
    }

    private WitnessSoundRule() {
    }
}
