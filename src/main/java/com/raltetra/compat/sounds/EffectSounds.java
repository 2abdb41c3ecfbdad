package com.raltetra.compat.sounds;

import com.raltetra.network.EffectNotice;

/**
 * The client end of EffectNotice: the effect changes the mod makes on the server, for the Sounds
 * mod's effect notifications (general config compatibility.muteBeneficialEffectGainSounds,
 * WitnessSoundRule). The tree has no call into that mod and names no sound of its own, so the
 * notice stops here.
 */
public final class EffectSounds {
    public static void receive(EffectNotice notice) {}

    private EffectSounds() {}
}
