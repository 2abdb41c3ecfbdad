// Stand-in for Minecraft's LivingEntity: health and absorption, attributes from its type's defaults, effects, NeoForge's damage pipeline, healing, death and movement speed.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    /** Set when an effect is added; nothing in the host reads it. */
    private boolean effectsDirty;
    private float absorption;
    /** The hits being dealt to this entity, innermost on top. */
    protected Stack<DamageContainer> damageContainers = new Stack<>();
    /** The damage of the last hit that started the hurt cooldown. */
    protected float lastHurt;
    private LivingEntity lastHurtByMob;
    private boolean dead;
    private int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        entityData.define(DATA_HEALTH_ID, 1.0F);
        setHealth(getMaxHealth());
    }

    public AttributeMap getAttributes() { return attributes; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    public float getHealth() { return entityData.get(DATA_HEALTH_ID); }
    public void setHealth(float health) { entityData.set(DATA_HEALTH_ID, Math.max(0, Math.min(getMaxHealth(), health))); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public boolean isDeadOrDying() { return getHealth() <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && getHealth() > 0; }
    /** Heals by what LivingHealEvent leaves; a dead entity doesn't heal. */
    public void heal(float amount) {
        amount = EventHooks.onLivingHeal(this, amount);
        if (amount <= 0) return;
        float current = getHealth();
        if (current > 0) setHealth(current + amount);
    }
    public float getAbsorptionAmount() { return absorption; }
    /** Kept between 0 and the max absorption attribute, which effects and mods raise. */
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, Math.min(getMaxAbsorption(), amount)); }
    public float getMaxAbsorption() { return (float) value(Attributes.MAX_ABSORPTION); }

    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }

    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /**
     * Adds the effect, or keeps the stronger or longer of it and the one already active; nothing
     * when a MobEffectEvent.Applicable listener answers DO_NOT_APPLY.
     */
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect)).getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current != null && (current.getAmplifier() > effect.getAmplifier()
                || current.getAmplifier() == effect.getAmplifier() && !effect.isInfiniteDuration()
                && (current.isInfiniteDuration() || current.getDuration() >= effect.getDuration()))) return false;
        activeEffects.put(effect.getEffect(), effect);
        if (current == null) onEffectAdded(effect, source);
        else onEffectUpdated(effect, true, source);
        return true;
    }

    protected void onEffectAdded(MobEffectInstance effect, Entity source) { effectsDirty = true; }

    protected void onEffectUpdated(MobEffectInstance effect, boolean forced, Entity source) { effectsDirty = true; }

    /** Runs the removal's side effects; the entry is already out of the map. */
    protected void onEffectRemoved(MobEffectInstance effect) { effectsDirty = true; }

    public void forceAddEffect(MobEffectInstance effect) { forceAddEffect(effect, null); }

    public void forceAddEffect(MobEffectInstance effect, Entity source) {
        MobEffectInstance current = activeEffects.put(effect.getEffect(), effect);
        if (current == null) onEffectAdded(effect, source);
        else onEffectUpdated(effect, true, source);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) onEffectRemoved(removed);
        return removed != null;
    }

    /** Counts each effect down; an effect that runs out is removed (after MobEffectEvent.Expired). */
    protected void tickEffects() {
        for (Iterator<MobEffectInstance> effects = activeEffects.values().iterator(); effects.hasNext(); ) {
            MobEffectInstance effect = effects.next();
            if (!effect.tick()) {
                // NeoForge tells the server's listeners first.
                if (!level().isClientSide) net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.living.MobEffectEvent.Expired(this, effect));
                effects.remove();
                onEffectRemoved(effect);
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        tickEffects();
        if (isFallFlying()) fallFlyTicks++;
        else fallFlyTicks = 0;
        aiStep();
        // A dead mob lies for 20 ticks, then is removed; a dead player waits to respawn.
        if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20) remove(RemovalReason.KILLED);
    }

    public DamageSources damageSources() { return level().damageSources(); }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || this instanceof Player player && player.isCreative() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /**
     * A hit, as NeoForge deals it: LivingIncomingDamageEvent may cancel or change it, a raised shield stops it, the
     * hurt cooldown lets only the part above the last hit through, then actuallyHurt; a hit that leaves no health
     * kills.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        damageContainers.push(new DamageContainer(source, amount));
        try {
            if (CommonHooks.onEntityIncomingDamage(this, damageContainers.peek())) return false;
            amount = damageContainers.peek().getNewDamage();
            boolean blocked = false;
            if (amount > 0 && isDamageSourceBlocked(source)) {
                damageContainers.peek().setBlockedDamage(amount);
                amount = 0;
                blocked = true;
            }
            if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
                if (amount <= lastHurt) return false;
                actuallyHurt(source, amount - lastHurt);
                lastHurt = amount;
            } else {
                lastHurt = amount;
                invulnerableTime = 20;
                actuallyHurt(source, amount);
            }
            if (source.getEntity() instanceof LivingEntity attacker) setLastHurtByMob(attacker);
            if (isDeadOrDying()) die(source);
            return !blocked;
        } finally {
            damageContainers.pop();
        }
    }

    /** Armour, then effects, then LivingDamageEvent.Pre, then absorption; what is left comes off health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return;
        DamageContainer container = damageContainers.peek();
        container.setNewDamage(amount);
        container.setReduction(DamageContainer.Reduction.ARMOR, amount - getDamageAfterArmorAbsorb(source, amount));
        getDamageAfterMagicAbsorb(source, container.getNewDamage());
        float damage = CommonHooks.onLivingDamagePre(this, container);
        float absorbed = Math.min(getAbsorptionAmount(), Math.max(0, damage));
        container.setReduction(DamageContainer.Reduction.ABSORPTION, absorbed);
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float left = container.getNewDamage();
        if (left != 0) setHealth(getHealth() - left);
        CommonHooks.onLivingDamagePost(this, container);
    }

    /** Minecraft's armour rule: armour 2 takes 8% of a 4-damage hit; toughness resists strong hits. */
    protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
        if (source.is(DamageTypeTags.BYPASSES_ARMOR)) return amount;
        float armor = (float) value(Attributes.ARMOR), toughness = (float) value(Attributes.ARMOR_TOUGHNESS);
        float effective = Math.max(armor * 0.2F, Math.min(20.0F, armor - amount / (2.0F + toughness / 4.0F)));
        return amount * (1.0F - effective / 25.0F);
    }

    /** Resistance takes a fifth per level, recorded on the hit's container. */
    protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
        MobEffectInstance resistance = getEffect(MobEffects.DAMAGE_RESISTANCE);
        if (source.is(DamageTypeTags.BYPASSES_EFFECTS) || resistance == null || source.is(DamageTypeTags.BYPASSES_RESISTANCE)) return amount;
        float reduced = Math.max(0.0F, amount * (25 - (resistance.getAmplifier() + 1) * 5) / 25.0F);
        if (!damageContainers.isEmpty()) damageContainers.peek().setReduction(DamageContainer.Reduction.MOB_EFFECTS, amount - reduced);
        return reduced;
    }

    /** Only a raised shield blocks, and nothing in the host raises one. */
    public boolean isDamageSourceBlocked(DamageSource source) { return isBlocking(); }

    public boolean isBlocking() { return false; }

    /** NeoForge's death hook first (LivingDeathEvent); unless a listener cancels it, the entity is dead and drops its loot. */
    public void die(DamageSource source) {
        if (CommonHooks.onLivingDeath(this, source)) return;
        if (isRemoved() || dead) return;
        dead = true;
        if (level() instanceof net.minecraft.server.level.ServerLevel server) dropFromLootTable(server, source);
    }

    /** Rolls the entity's loot table where it stands, with its killer as the attacking entity, and drops the items. */
    protected void dropFromLootTable(net.minecraft.server.level.ServerLevel level, DamageSource source) {
        var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.THIS_ENTITY, this)
                .withParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ORIGIN, position())
                .withOptionalParameter(net.minecraft.world.level.storage.loot.parameters.LootContextParams.ATTACKING_ENTITY, source.getEntity())
                .create(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.ENTITY);
        level.getServer().reloadableRegistries().getLootTable(getLootTable()).getRandomItems(params).forEach(this::spawnAtLocation);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public void setLastHurtByMob(LivingEntity attacker) { lastHurtByMob = attacker; }

    private double value(Holder<Attribute> attribute) {
        AttributeInstance instance = getAttribute(attribute);
        return instance == null ? 0 : instance.getValue();
    }

    public void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putFloat("AbsorptionAmount", getAbsorptionAmount());
    }

    public void readAdditionalSaveData(CompoundTag tag) {
        setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }

    /** The movement speed attribute. */
    public float getSpeed() { return (float) value(Attributes.MOVEMENT_SPEED); }

    /** One tick of self-propelled movement; the host's world holds no water, so the swimming branch never runs. */
    public void travel(Vec3 input) {
        if (isInWater()) moveRelative(getSpeed() * 0.02F, input);
        // A level glide, as the game's: a quarter of gravity pulls down, the air slows it by 1% across and 2% down.
        else if (isFallFlying()) {
            Vec3 motion = getDeltaMovement();
            setDeltaMovement(new Vec3(motion.x * 0.99, (motion.y - value(Attributes.GRAVITY) * 0.25) * 0.98, motion.z * 0.99));
        }
        else moveRelative(onGround() ? getFrictionInfluencedSpeed(0.6F) : getFlyingSpeed(), input);
        move(getDeltaMovement());
    }

    protected float getFrictionInfluencedSpeed(float friction) {
        return onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : getFlyingSpeed();
    }

    protected float getFlyingSpeed() { return this instanceof Player ? getSpeed() * 0.1F : 0.02F; }

    protected float getRiddenSpeed(Player rider) { return getSpeed(); }

    // Used by the relic classes.
    /** Gliding: the shared flag the glide sets. */
    public boolean isFallFlying() { return getSharedFlag(FLAG_FALL_FLYING); }

    // Used by the Azrael execution.
    /** The player last credited with hurting this entity, and the tick stamp or window of that credit. */
    protected Player lastHurtByPlayer;
    protected int lastHurtByPlayerTime;

    /** As Minecraft 1.21 has it: the credit's time is stamped with the tick count, not the 100-tick window a hit opens. */
    public void setLastHurtByPlayer(Player player) {
        lastHurtByPlayer = player;
        lastHurtByPlayerTime = tickCount;
    }

    // Used by the Flourishing part.
    public static EquipmentSlot getSlotForHand(net.minecraft.world.InteractionHand hand) {
        return hand == net.minecraft.world.InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    // Used by the Final Execution (the Deep Valley part).
    /** Health lives in the synced data, as in Minecraft. */
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_HEALTH_ID = new net.minecraft.network.syncher.EntityDataAccessor<>(9);
    /** The type's default loot table, entities/<type path>. */
    public net.minecraft.resources.ResourceKey<net.minecraft.world.level.storage.loot.LootTable> getLootTable() {
        var id = net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(getType());
        return net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE,
                net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath()));
    }

    // Used by the Far Reach part (the Tower of Babel).
    protected net.minecraft.world.entity.ai.Brain<?> brain = new net.minecraft.world.entity.ai.Brain<>();
    private LivingEntity lastHurtMob;

    public net.minecraft.world.entity.ai.Brain<?> getBrain() { return brain; }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public void setLastHurtMob(Entity target) { lastHurtMob = target instanceof LivingEntity living ? living : null; }

    /** Minecraft's rule: a target can be attacked while it is alive and no spectator. */
    public boolean canAttack(LivingEntity target) { return target.isAlive() && !target.isSpectator(); }

    // Used by the Boundless part.
    /** How high the entity steps up while walking: the step height attribute. */
    public float maxUpStep() { return (float) getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.STEP_HEIGHT); }

    // Used by the Far Reach part (Icarus' glide).
    protected int fallFlyTicks;
    /** The stand-in's mobs wear nothing; a player's slots are its inventory's. */
    public net.minecraft.world.item.ItemStack getItemBySlot(EquipmentSlot slot) { return net.minecraft.world.item.ItemStack.EMPTY; }
    /** The game's rule: the glide lasts while airborne, riding nothing, without Levitation, and while the chest item flies (the server keeps the flag). */
    private void updateFallFlying() {
        boolean flying = getSharedFlag(FLAG_FALL_FLYING);
        if (flying && !onGround() && !isPassenger() && !hasEffect(MobEffects.LEVITATION)) {
            net.minecraft.world.item.ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
            flying = chest.canElytraFly(this) && chest.elytraFlightTick(this, fallFlyTicks);
        } else {
            flying = false;
        }
        if (!level().isClientSide) setSharedFlag(FLAG_FALL_FLYING, flying);
    }

    // Used by the Far Reach part (the glide a client starts).
    /** The host moves nothing by itself but a glide: the game's aiStep checks it, then travels. */
    public void aiStep() {
        updateFallFlying();
        if (isFallFlying()) travel(Vec3.ZERO);
    }

    // Used by the launcher's use (eating).
    /** As in Minecraft: each of the food's effects by its probability (on the server), then one of the stack is eaten. */
    public net.minecraft.world.item.ItemStack eat(Level level, net.minecraft.world.item.ItemStack stack, net.minecraft.world.food.FoodProperties food) {
        if (!level.isClientSide) for (net.minecraft.world.food.FoodProperties.PossibleEffect effect : food.effects())
            if (getRandom().nextFloat() < effect.probability()) addEffect(effect.effect());
        stack.shrink(1);
        return stack;
    }
}
