// Stand-in for Minecraft's AbstractArrow: a projectile with a pierce level that flies, falls unless it has no gravity, and hits the living entities on its path.
package net.minecraft.world.entity.projectile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;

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

    // Used by the Boundless part.
    private double baseDamage = 2.0;
    private final Set<Integer> piercedIds = new HashSet<>();

    /**
     * One tick of flight: each living entity the path crosses (nearest first, never the owner nor
     * one already pierced) is hit unless a ProjectileImpactEvent listener cancels it, then the
     * arrow moves and, with gravity, falls 0.05 faster.
     */
    @Override
    public void tick() {
        super.tick();
        if (inGround || isRemoved() || !(level() instanceof ServerLevel level)) return;
        Vec3 from = position(), to = from.add(getDeltaMovement());
        List<EntityHitResult> hits = new ArrayList<>();
        Entity owner = getOwner();
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof LivingEntity) || entity == owner || !entity.isAlive() || piercedIds.contains(entity.getId())) continue;
            entity.getBoundingBox().inflate(0.3).clip(from, to).ifPresent(point -> hits.add(new EntityHitResult(entity, point)));
        }
        hits.sort(Comparator.comparingDouble(hit -> hit.getLocation().distanceToSqr(from)));
        for (EntityHitResult hit : hits) {
            if (isRemoved()) break;
            if (!NeoForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit)).isCanceled()) onHitEntity(hit);
        }
        if (isRemoved()) return;
        setPos(to.x, to.y, to.z);
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(new Vec3(0, -0.05, 0)));
    }

    /** Deals speed times the base damage, rounded up; an arrow without pierce left is used up by the hit. */
    protected void onHitEntity(EntityHitResult result) {
        Entity entity = result.getEntity();
        int damage = (int) Math.ceil(Math.sqrt(getDeltaMovement().lengthSqr()) * baseDamage);
        if (pierceLevel > 0) {
            if (piercedIds.size() >= pierceLevel + 1) {
                discard();
                return;
            }
            piercedIds.add(entity.getId());
        }
        Entity owner = getOwner();
        entity.hurt(level().damageSources().arrow(this, owner != null ? owner : this), damage);
        if (pierceLevel <= 0) discard();
    }
}
