// Stand-in for Minecraft's Entity: identity, level, position, tags and persistent data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private int id = IDS.incrementAndGet();
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private boolean removed;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level level() { return level; }
    public RegistryAccess registryAccess() { return level.registryAccess(); }
    public void setLevel(Level level) { this.level = level; }
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    /** The stand-in's entities have no size: the eyes are at the feet. */
    public double getEyeY() { return position.y; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(position.x, position.y, position.z); }
    public CompoundTag getPersistentData() { return persistentData; }
    public Set<String> getTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    public void tick() { tickCount++; }
    public RandomSource getRandom() { return random; }
    /** Ticks left during which a new hit only lands by the part above the last one. */
    public int invulnerableTime;
    private Vec3 deltaMovement = Vec3.ZERO;
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    /** The host's world has no blocks to stand on or swim in. */
    public boolean onGround() { return false; }
    public boolean isInWater() { return false; }
    /** Adds the input, scaled to the speed, to the motion. */
    public void moveRelative(float speed, Vec3 input) {
        double length = Math.sqrt(input.lengthSqr());
        if (length < 1.0E-7) return;
        double scale = speed / Math.max(1.0, length);
        deltaMovement = new Vec3(deltaMovement.x + input.x * scale, deltaMovement.y + input.y * scale, deltaMovement.z + input.z * scale);
    }
    /** Nothing collides in the host's world, so the entity moves by the whole amount. */
    public void move(Vec3 movement) { setPos(position.x + movement.x, position.y + movement.y, position.z + movement.z); }
    /** Only living entities take damage in the host. */
    public boolean hurt(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }
    /** The stand-in has no scoreboard, so no entity is on a team. */
    public PlayerTeam getTeam() { return null; }

    // Used by SwordLanternState/StarVoiceState and the relic classes.
    private boolean noGravity;
    /** The game time at which the entity stops burning; fire is kept as a deadline, so it runs out with the level's clock. */
    private long fireUntil;
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    public String getStringUUID() { return uuid.toString(); }
    public net.minecraft.server.MinecraftServer getServer() {
        return level instanceof net.minecraft.server.level.ServerLevel server ? server.getServer() : null;
    }
    /** On the same team; the stand-in has no scoreboard, so no entity is allied to another. */
    public boolean isAlliedTo(Entity other) { return getTeam() != null && getTeam() == other.getTeam(); }
    /** The type's size, placed on the entity's feet. */
    public float getBbHeight() { return type.getDimensions().height(); }
    public net.minecraft.world.phys.AABB getBoundingBox() {
        double half = type.getDimensions().width() / 2.0;
        return new net.minecraft.world.phys.AABB(new Vec3(position.x - half, position.y, position.z - half),
                new Vec3(position.x + half, position.y + getBbHeight(), position.z + half));
    }
    /** The eyes' height above the feet, where getEyeY puts them. */
    public float getEyeHeight() { return (float) (getEyeY() - getY()); }
    /** None of the host's entity types is immune to fire. */
    public boolean fireImmune() { return false; }
    /** The host's world holds no blocks, so no lava either. */
    public boolean isInLava() { return false; }
    public int getRemainingFireTicks() { return (int) Math.max(0, Math.min(Integer.MAX_VALUE, fireUntil - level.getGameTime())); }
    public void setRemainingFireTicks(int ticks) { fireUntil = level.getGameTime() + ticks; }
    /** Sets the entity burning for at least the given time; a longer fire already burning is kept. */
    public void igniteForSeconds(float seconds) {
        int ticks = (int) (seconds * 20.0F);
        if (getRemainingFireTicks() < ticks) setRemainingFireTicks(ticks);
    }
    public void clearFire() { setRemainingFireTicks(0); }
    public boolean isOnFire() { return !fireImmune() && getRemainingFireTicks() > 0; }

    // Used by the client part: a client entity takes the id the server gave it.
    public void setId(int id) { this.id = id; }
}
