// Stand-in for Iron's Spellbooks' SummonedSkeleton: a summoned mob that knows its summoner.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class SummonedSkeleton extends Mob implements IMagicSummon {
    private Entity summoner;

    public SummonedSkeleton(EntityType<? extends Mob> type, Level level) { super(type, level); }

    @Override public Entity getSummoner() { return summoner; }

    public void setSummoner(Entity summoner) { this.summoner = summoner; }
}
