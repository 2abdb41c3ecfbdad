/*
 * Reports whether a player with a diary has a functional boundless accessory:
 * FREE_AND_EASY_WANDERING when dream is true, otherwise STAR_VOICE.
 */
package com.raltetra.boundless;

import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.registry.ModRegistry;

import net.minecraft.world.entity.player.Player;

public final class BoundlessEquipment
{
    public static boolean equipped(Player p, boolean dream)
    {
        if (!AccessoryEquipRules.hasDiary(p)) return false;
        return CurioLookup.hasFunctional(p, dream ? ModRegistry.FREE_AND_EASY_WANDERING : ModRegistry.STAR_VOICE);
    }

    private BoundlessEquipment() {}
}
