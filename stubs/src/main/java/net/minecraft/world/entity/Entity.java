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

public abstract class Entity implements net.minecraft.world.level.entity.EntityAccess, net.minecraft.network.syncher.SyncedDataHolder {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type;
    private int id = IDS.incrementAndGet();
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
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
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isSpectator() { return false; }
    public void tick() { tickCount++; }
    public RandomSource getRandom() { return random; }
    /** Ticks left during which a new hit only lands by the part above the last one. */
    public int invulnerableTime;
    private Vec3 deltaMovement = Vec3.ZERO;
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    /** The host's world has no blocks to stand on; an entity swims where the block at its position is water. */
    public boolean onGround() { return false; }
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.WATER); }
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
    /** In lava when the block at the entity's position is lava. */
    public boolean isInLava() { return level.getBlockState(blockPosition()).is(net.minecraft.world.level.block.Blocks.LAVA); }
    public int getRemainingFireTicks() { return (int) Math.max(0, Math.min(Integer.MAX_VALUE, fireUntil - level.getGameTime())); }
    public void setRemainingFireTicks(int ticks) { fireUntil = level.getGameTime() + ticks; }
    /** Sets the entity burning for at least the given time; a longer fire already burning is kept. */
    public void igniteForSeconds(float seconds) {
        int ticks = (int) (seconds * 20.0F);
        if (getRemainingFireTicks() < ticks) setRemainingFireTicks(ticks);
    }
    public void clearFire() { setRemainingFireTicks(0); }
    public boolean isOnFire() { return !fireImmune() && getRemainingFireTicks() > 0; }

    // Used by the Far Reach part.
    private boolean invisible;
    /** The type's width, as the box gives it. */
    public float getBbWidth() { return type.getDimensions().width(); }
    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }

    // Used by the Boundless part.
    /** The stand-in has one pose: every pose has the type's size. */
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }
    private boolean shiftKeyDown;
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
    public double distanceToSqr(Entity other) { return position.distanceToSqr(other.position); }

    // Used by the Flourishing part.
    private boolean sprinting;
    public boolean isSprinting() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    // Used by the Deep Valley part (the Final Execution, Last Affairs, the tremor).
    protected final net.minecraft.network.syncher.SynchedEntityData entityData = new net.minecraft.network.syncher.SynchedEntityData(this);
    private RemovalReason removalReason;
    private net.minecraft.world.level.entity.EntityInLevelCallback levelCallback = net.minecraft.world.level.entity.EntityInLevelCallback.NULL;
    private Entity vehicle;
    private com.google.common.collect.ImmutableList<Entity> passengers = com.google.common.collect.ImmutableList.of();
    /** NeoForge's flag: set while the entity is in a level's storage. */
    private boolean isAddedToLevel;
    public net.minecraft.network.syncher.SynchedEntityData getEntityData() { return entityData; }
    @Override public void onSyncedDataUpdated(net.minecraft.network.syncher.EntityDataAccessor<?> key) {}
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);
        private final boolean destroy;
        private final boolean save;
        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void remove(RemovalReason reason) { setRemoved(reason); }
    /** The first reason sticks; the storage that holds the entity is told it left. */
    public final void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        levelCallback.onRemove(reason);
    }
    public void unsetRemoved() { removalReason = null; }
    @Override public void setLevelCallback(net.minecraft.world.level.entity.EntityInLevelCallback callback) { levelCallback = callback; }
    public Entity getVehicle() { return vehicle; }
    public java.util.List<Entity> getPassengers() { return passengers; }
    public boolean isPassenger() { return vehicle != null; }
    public final boolean isAddedToLevel() { return isAddedToLevel; }
    public void onAddedToLevel() { isAddedToLevel = true; }
    public void onRemovedFromLevel() { isAddedToLevel = false; }
    /** Whether the entity is written into its vehicle's save: not once removed for good. */
    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        tag.putString("id", String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type)));
        return true;
    }
    /** The stand-in's entities carry no game-event listeners. */
    public void updateDynamicGameEventListener(java.util.function.BiConsumer<net.minecraft.world.level.gameevent.DynamicGameEventListener<?>, net.minecraft.server.level.ServerLevel> action) {}
    private float yRot;
    private float xRot;
    public float fallDistance;
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }

    // Used by the client part: a client entity takes the id the server gave it.
    public void setId(int id) { this.id = id; }
    /** The position at the start of the tick, for drawing between ticks. */
    public double xo, yo, zo;
    public void setOldPosAndRot() { xo = getX(); yo = getY(); zo = getZ(); }

    // Used by the Far Reach part (Icarus' glide).
    /** Minecraft's shared flags byte; the stand-in keeps only the ones its parts set. */
    protected static final net.minecraft.network.syncher.EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID = new net.minecraft.network.syncher.EntityDataAccessor<>(0);
    protected static final int FLAG_FALL_FLYING = 7;
    { entityData.define(DATA_SHARED_FLAGS_ID, (byte) 0); }
    protected boolean getSharedFlag(int flag) { return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0; }
    protected void setSharedFlag(int flag, boolean set) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? flags | 1 << flag : flags & ~(1 << flag)));
    }
    // Used by the maid part.
    /** Whether the entity can be hit at all; in the game only marker-like entities (item frames, markers) say no. */
    public boolean isAttackable() { return true; }
    /** Drops the stack at the entity's feet as an item entity (server side only), as Minecraft's {@code spawnAtLocation}. */
    public net.minecraft.world.entity.item.ItemEntity spawnAtLocation(net.minecraft.world.item.ItemStack stack) {
        if (stack.isEmpty() || !(level() instanceof net.minecraft.server.level.ServerLevel server)) return null;
        var item = new net.minecraft.world.entity.item.ItemEntity(level(), getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        server.addFreshEntity(item);
        return item;
    }
}
