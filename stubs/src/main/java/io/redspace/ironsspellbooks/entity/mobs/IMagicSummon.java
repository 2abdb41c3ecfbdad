// Stand-in for Iron's Spellbooks' IMagicSummon: only what this mod calls.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

public interface IMagicSummon {
    Entity getSummoner();
}
