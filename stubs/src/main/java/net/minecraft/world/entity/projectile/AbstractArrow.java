// Stand-in for Minecraft's AbstractArrow: a projectile with a pierce level that records whether it has landed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public abstract class AbstractArrow extends Projectile {
    /** Set when the arrow lands in a block; the stand-in world holds no blocks, so nothing sets it yet. */
    protected boolean inGround;
    private byte pierceLevel;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** How many more entities the arrow passes through. */
    public byte getPierceLevel() { return pierceLevel; }

    private void setPierceLevel(byte level) { pierceLevel = level; }
}
