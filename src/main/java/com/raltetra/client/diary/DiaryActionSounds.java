package com.raltetra.client.diary;

import com.raltetra.network.ItemSoundCue;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Plays the diary action cue the server sends after an essence use. The tree names no sound
 * event for the cues, so each plays the amethyst chime the time-stop cue also uses.
 */
public final class DiaryActionSounds {
    public static void receive(ItemSoundCue cue) {
        Minecraft mc = Minecraft.getInstance();
        // A cue arriving with no local player is ignored.
        if (mc.player == null || mc.level == null) return;
        mc.level.playLocalSound(mc.player.getX(), mc.player.getY(), mc.player.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 1.0F, 1.0F, false);
    }

    private DiaryActionSounds() {}
}
