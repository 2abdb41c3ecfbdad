package com.raltetra.boundless.timestop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

///  The projectiles of a level, which TimeStopSync checks against every field
///  wherever they are, since a shot may belong to an ally of the field.
public final class ProjectileIndex {
    private ProjectileIndex() {}

    /// The level's projectiles at this moment, in a list of their own.
    public static Collection<? extends Projectile> snapshot(ServerLevel level) {
        List<Projectile> out = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof Projectile projectile) out.add(projectile);
        }
        return out;
    }
}
