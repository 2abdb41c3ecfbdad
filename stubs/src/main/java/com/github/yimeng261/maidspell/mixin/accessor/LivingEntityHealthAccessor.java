// Stand-in for MaidSpell's LivingEntityHealthAccessor: only what this mod calls.
package com.github.yimeng261.maidspell.mixin.accessor;

import net.minecraft.network.syncher.EntityDataAccessor;

/** MaidSpell's accessor of LivingEntity's synced health key (id 9 in the host's LivingEntity). */
public interface LivingEntityHealthAccessor {
    static EntityDataAccessor<Float> maidspell$getHealthAccessor() { return new EntityDataAccessor<>(9); }
}
