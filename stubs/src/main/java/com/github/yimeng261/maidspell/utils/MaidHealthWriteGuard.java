// Stand-in for MaidSpell's MaidHealthWriteGuard: only what this mod calls.
package com.github.yimeng261.maidspell.utils;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.network.syncher.EntityDataAccessor;

/** MaidSpell's one authorised way to write a maid's health. */
public final class MaidHealthWriteGuard {
    private static void writeAuthorized(EntityMaid maid, EntityDataAccessor<Float> health, float value, boolean force) {
        maid.getEntityData().set(health, value, force);
    }

    private MaidHealthWriteGuard() {}
}
