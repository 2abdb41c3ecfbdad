/*
 * Gives a bracelet accessory, worn by a player or taken from MaidIntegration, a two-phase effect
 * on arrows. Arrows fired while it is equipped are marked at spawn with the shooter's phase, lose
 * gravity, gain pierce and are discarded after a configured airborne lifetime. In phase 1 the
 * wearer gains critical chance, and bonus() adds projectile damage plus a headshot bonus. In phase
 * 2, impact() follows a marked arrow's hit with a secondary Strike scaled from the target's
 * pre-hit health, on a cooldown per target and caster. impact() must wrap the original hit so the
 * thread-local impact record is visible to bonus() while the hit resolves.
 */
package com.raltetra.boundless;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailStateApi;
import com.raltetra.boundless.timestop.TimeStopManager;
import com.raltetra.combat.DamageIdentity;
import com.raltetra.combat.DirectStrikeDamage;
import com.raltetra.common.ItemCustomData;
import com.raltetra.compat.ftbteams.FtbTeamsCompat;
import com.raltetra.config.BoundlessItemsConfig;
import com.raltetra.config.LorentzGeometryConfig;
import com.raltetra.config.ModeEffectRules;
import com.raltetra.equipment.AccessoryEquipRules;
import com.raltetra.equipment.CurioLookup;
import com.raltetra.farreach.SunChaser;
import com.raltetra.integration.MaidIntegration;
import com.raltetra.mixin.boundless.LorentzArrowAccessor;
import com.raltetra.mixin.combat.DamageReplayStateAccessor;
import com.raltetra.registry.ModAttributes;
import com.raltetra.registry.ModRegistry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.entity.PartEntity;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "the_long_travail")
public final class LorentzFantasy {
    /**
     * Damage source subclass used as a marker: secondary() recognises it, so strikes get no bonus
     * and never trigger another strike.
     */
    private static final class Strike extends DamageSource {
        Strike(LivingEntity target, LivingEntity shooter) {
            // Takes its damage type from DirectStrikeDamage and names the shooter as both causing
            // and direct entity.
            super(DirectStrikeDamage.source(target.level(), shooter, shooter).typeHolder(), shooter);
        }
    }

    private static final ResourceLocation CRITICAL =
            ResourceLocation.fromNamespaceAndPath("the_long_travail", "lorentz_critical");
    /**
     * Persistent-data keys on arrows: the marker, the phase at firing, UUIDs already hit, and
     * ticks flown without gravity.
     */
    private static final String MARK = "TravailLorentz";
    private static final String PHASE = "TravailLorentzPhase";
    private static final String HITS = "TravailLorentzHits";
    private static final String AGE = "TravailLorentzAge";
    private record Impact(AbstractArrow arrow, LivingEntity target, boolean headshot) {}
    /**
     * Holds the hit being resolved so bonus(), called during the original damage, can check the
     * arrow, target and headshot result.
     */
    private static final ThreadLocal<Impact> IMPACT = new ThreadLocal<>();
    /**
     * Marked arrows tracked for ageing; weak, so arrows that are no longer referenced drop out.
     */
    private static final Set<AbstractArrow> ARROWS = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Per target, the game time until which each caster's next strike is blocked.
     */
    private static final Map<LivingEntity, Map<UUID, Long>> COOLDOWNS = new WeakHashMap<>();

    public static boolean secondary(DamageSource s) {
        // Unwraps the source with DamageIdentity first, so a strike stays recognised once wrapped.
        return DamageIdentity.original(s) instanceof Strike;
    }

    public static ItemStack equipped(LivingEntity e) {
        if (!ModRegistry.LORENTZ_FANTASY.isBound()) return ItemStack.EMPTY;
        // Empty when the item is not registered or the entity is dead or removed; phase() then
        // reads 0 through this.
        if (!e.isAlive() || e.isRemoved()) return ItemStack.EMPTY;
        if (e instanceof ServerPlayer p) {
            if (p.isSpectator()) return ItemStack.EMPTY;
            // Only a functional copy in a bracelet slot counts.
            return CurioLookup.findFunctional(p, ModRegistry.LORENTZ_FANTASY.get(),
                            r -> AccessoryEquipRules.matchesSlot(r.slotContext(), "bracelet"))
                    .map(r -> r.stack()).orElse(ItemStack.EMPTY);
        }
        return MaidIntegration.lorentzStack(e);
    }

    public static int phase(LivingEntity e) {
        if (equipped(e).isEmpty()) return 0;
        if (e instanceof ServerPlayer p) return TravailStateApi.state(p, TravailAspect.BOUNDLESS).phase();
        return MaidIntegration.lorentzPhase(e);
    }

    public static void refresh(LivingEntity e) {
        AttributeInstance a = e.getAttribute(ModAttributes.CRITICAL_CHANCE);
        if (a == null) return;
        // Critical chance applies only in phase 1; any other phase removes the modifier.
        double amount = phase(e) == 1 ? BoundlessItemsConfig.get("lorentz.critical") : 0.0;
        AttributeModifier old = a.getModifier(CRITICAL);
        // Exact comparison is enough here because both values come straight from config, so an
        // unchanged modifier is left in place.
        if (old != null && old.amount() == amount) return;
        if (old != null) a.removeModifier(CRITICAL);
        if (amount > 0.0)
            a.addTransientModifier(new AttributeModifier(CRITICAL, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    public static boolean eligibleArrow(AbstractArrow a) {
        // Tridents are excluded from every arrow effect.
        return !(a instanceof ThrownTrident);
    }

    public static void initialize(AbstractArrow a) {
        // Server side only, and an arrow already marked is skipped so pierce is not added twice.
        if (!a.level().isClientSide() && eligibleArrow(a)
                && !a.getPersistentData().getBoolean(MARK)
                && a.getOwner() instanceof LivingEntity shooter) {
            ItemStack stack = equipped(shooter);
            if (stack.isEmpty()) return;
            CompoundTag tag = a.getPersistentData();
            tag.putBoolean(MARK, true);
            // The phase at firing is stored, since the shooter's phase may change before impact.
            tag.putInt(PHASE, phase(shooter));
            // Gravity is turned off unless the item's custom data sets LorentzGravityDisabled to
            // true.
            if (!stack.has(DataComponents.CUSTOM_DATA) || !ItemCustomData.read(stack).getBoolean("LorentzGravityDisabled"))
                a.setNoGravity(true);
            ((LorentzArrowAccessor) a).travail$setPierceLevel((byte) Math.min(127,
                    Math.max(0, a.getPierceLevel()) + (int) BoundlessItemsConfig.get("lorentz.pierce")));
            if (shooter instanceof ServerPlayer p && (p.getAbilities().flying || p.isFallFlying()))
                tag.putBoolean("LongTravailFlyingProjectile", true);
            ARROWS.add(a);
        }
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent e) {
        if (!e.getLevel().isClientSide() && e.getEntity() instanceof AbstractArrow a) {
            // Tracking is in memory only, so arrows loaded from disk rejoin it by their stored
            // mark without being initialised again.
            if (e.loadedFromDisk()) {
                if (a.getPersistentData().getBoolean(MARK)) ARROWS.add(a);
            } else initialize(a);
        }
    }

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post e) {
        if (e.getEntity() instanceof ServerPlayer p) refresh(p);
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post e) {
        ARROWS.removeIf(a -> {
            if (a.isRemoved()) return true;
            // Arrows that regained gravity, are in the ground or are time-frozen stay tracked but
            // do not age.
            if (!a.isNoGravity() || ((LorentzArrowAccessor) a).travail$inGround() || TimeStopManager.frozen(a))
                return false;
            // Age is kept in persistent data, so it carries across reloads. Example: with a
            // lifetime of 100 ticks the arrow is discarded on the tick its age reaches 100.
            int age = a.getPersistentData().getInt(AGE) + 1;
            a.getPersistentData().putInt(AGE, age);
            if (age < BoundlessItemsConfig.ticks("lorentz.arrowLifetime")) return false;
            a.discard();
            return true;
        });
        // Every 200 server ticks, cooldown entries whose end time has passed in the overworld's
        // game time are pruned; emptied inner maps remain until the weak map drops their target.
        if (e.getServer().getTickCount() % 200 == 0)
            COOLDOWNS.values().forEach(m -> m.entrySet().removeIf(x ->
                    x.getValue() <= e.getServer().overworld().getGameTime()));
    }

    @SubscribeEvent
    public static void stop(ServerStoppedEvent e) {
        ARROWS.clear();
        COOLDOWNS.clear();
        // Clears the impact record only for the thread handling server stop.
        IMPACT.remove();
    }

    public static double bonus(LivingEntity target, DamageSource source) {
        // Zero unless this is projectile damage from a living shooter who is currently in phase 1
        // and whose target is an enemy, and the damage is not a strike.
        if (secondary(source) || !source.is(DamageTypeTags.IS_PROJECTILE)
                || !(source.getEntity() instanceof LivingEntity shooter)
                || !enemy(shooter, target) || phase(shooter) != 1) return 0.0;
        double bonus = BoundlessItemsConfig.get("lorentz.damage");
        Impact i = IMPACT.get();
        // The headshot bonus needs the live impact record to match this target and arrow and the
        // arrow to have been fired in phase 1. Example: damage 2 and headshot 3 give 5.
        if (i != null && i.target == target
                && i.arrow == source.getDirectEntity()
                && i.headshot && i.arrow.getPersistentData().getInt(PHASE) == 1)
            bonus += BoundlessItemsConfig.get("lorentz.headshot");
        return bonus;
    }

    public static boolean enemy(LivingEntity shooter, LivingEntity target) {
        // Self, dead or removed targets and allies in either direction are never enemies.
        if (shooter == target || !target.isAlive() || target.isRemoved()
                || shooter.isAlliedTo(target) || target.isAlliedTo(shooter)) return false;
        UUID ownerId = shooter instanceof ServerPlayer p
                ? p.getUUID() : MaidIntegration.lorentzOwner(shooter);
        // The owner is the player shooter or, for others, the online player whose UUID
        // MaidIntegration reports; it stays null when either is missing.
        ServerPlayer owner = shooter instanceof ServerPlayer p ? p
                : shooter.getServer() != null && ownerId != null
                ? shooter.getServer().getPlayerList().getPlayer(ownerId) : null;
        if (target instanceof Player p)
            return !p.isSpectator() && MaidIntegration.canHarm(shooter, p)
                    && (owner == null || !FtbTeamsCompat.lanternTeammates(owner, p));
        if (target instanceof TamableAnimal pet && pet.getOwnerUUID() != null) {
            UUID petOwner = shooter instanceof ServerPlayer p
                    ? p.getUUID() : MaidIntegration.lorentzOwner(shooter);
            // Pets of the shooter or of its owner are spared; a shooter without an owner id treats
            // every tamed pet as an enemy.
            if (pet.getOwnerUUID().equals(petOwner)) return false;
        }
        return true;
    }

    public static boolean headshot(AbstractArrow arrow, LivingEntity target) {
        // The floor on the height keeps the eye-ratio division defined for zero-height boxes.
        double height = Math.max(1.0E-6, target.getBbHeight());
        double eye = target.getEyeY();
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(target.getType());
        if (id != null && LorentzGeometryConfig.FIX.get().contains(id.toString())) {
            // For entity types listed in LorentzGeometryConfig.FIX, the height is capped at the
            // type's default and the eye is placed at the same height ratio. Example: box 3.6,
            // default 1.8, eye 3.24 gives ratio 0.9, so the eye sits 1.62 above the box bottom.
            double corrected = Math.min(height, target.getType().getDimensions().height());
            eye = target.getBoundingBox().minY + Math.max(0.0, Math.min(1.0,
                    target.getEyeHeight() / height)) * corrected;
            height = corrected;
        }
        Vec3 from = arrow.position(), to = from.add(arrow.getDeltaMovement());
        // Clips the arrow's next movement step against the box grown by 0.3, falling back to the
        // arrow's position if the step misses.
        Vec3 hit = target.getBoundingBox().inflate(0.3).clip(from, to).orElse(from);
        // Example: height 1.8, eye 1.62 above the bottom and tolerance 0.1 accept hits from 1.44
        // to 2.1 above the bottom.
        return hit.y >= eye - height * BoundlessItemsConfig.get("lorentz.headTolerance")
                && hit.y <= target.getBoundingBox().minY + height + 0.3;
    }

    private static LivingEntity livingTarget(Entity entity) {
        // A part entity resolves to its living parent, so multipart mobs count as one target.
        return entity instanceof LivingEntity living ? living
                : entity instanceof PartEntity<?> part
                && part.getParent() instanceof LivingEntity parent ? parent : null;
    }

    public static boolean impact(AbstractArrow arrow, Entity entity, DamageSource source,
                                 float amount, BooleanSupplier original) {
        LivingEntity target = livingTarget(entity);
        // Unmarked arrows, non-living targets or owners, and non-enemies fall through to the plain
        // hit.
        if (target == null || !arrow.getPersistentData().getBoolean(MARK)
                || !(arrow.getOwner() instanceof LivingEntity shooter) || !enemy(shooter, target))
            return original.getAsBoolean();
        CompoundTag tag = arrow.getPersistentData();
        ListTag hits = tag.getList(HITS, Tag.TAG_STRING);
        String id = target.getStringUUID();
        boolean seen = false;
        // Each marked arrow applies its effects once per target; the UUID is recorded before the
        // hit, so repeat hits on that target, even failed ones, run plainly.
        for (int n = 0; n < hits.size(); n++) seen |= id.equals(hits.getString(n));
        if (seen) return original.getAsBoolean();
        hits.add(StringTag.valueOf(id));
        tag.put(HITS, hits);
        Impact previous = IMPACT.get();
        // The previous record is saved and restored afterwards, so a nested impact does not clear
        // the outer one.
        IMPACT.set(new Impact(arrow, target, headshot(arrow, target)));
        // Health is read before the hit because the strike is scaled from it.
        double health = target.getHealth();
        // A strike needs phase 2 both when the arrow was fired and now; a player in diary mode
        // with Boundless malice gets none from arrows fired while flying.
        boolean witness = tag.getInt(PHASE) == 2 && phase(shooter) == 2;
        boolean blocked = shooter instanceof ServerPlayer p
                && ModeEffectRules.diaryApplies(p)
                && TravailStateApi.hasBoundlessMalice(p)
                && tag.getBoolean("LongTravailFlyingProjectile");
        boolean result;
        try { result = original.getAsBoolean(); }
        finally {
            if (previous == null) {
                IMPACT.remove();
            } else IMPACT.set(previous);
        }
        // Phase and enemy status are checked again after the hit, so a target killed by the arrow
        // takes no strike.
        if (witness && !blocked && phase(shooter) == 2 && enemy(shooter, target)
                && Double.isFinite(health) && health > 0.0) {
            long now = shooter.getServer().overworld().getGameTime();
            // Cooldown is kept per target and per caster.
            UUID caster = MaidIntegration.casterId(shooter);
            Map<UUID, Long> cooldowns = COOLDOWNS.computeIfAbsent(target, t -> new HashMap<>());
            // A missing entry defaults to the minimum long, so the first strike on a target always
            // passes.
            long until = cooldowns.getOrDefault(caster, Long.MIN_VALUE);
            if (now >= until) {
                cooldowns.put(caster, now + BoundlessItemsConfig.ticks("lorentz.interval"));
                hurtStrike(shooter, target, entity, DirectStrikeDamage.fromHealthSnapshot(health,
                        BoundlessItemsConfig.get("lorentz.voidRatio")));
            }
        }
        return result;
    }

    public static void hurtStrike(LivingEntity shooter, LivingEntity target, double amount) {
        hurtStrike(shooter, target, target, amount);
    }

    /**
     * Every guard must pass: a positive finite amount, an enemy target, all entities in one level,
     * and a hit entity that is still present and resolves to the target.
     */
    private static void hurtStrike(LivingEntity shooter, LivingEntity target,
                                   Entity hitEntity, double amount) {
        if (amount <= 0.0 || !Double.isFinite(amount) || !enemy(shooter, target)
                || shooter.level() != target.level() || hitEntity.isRemoved()
                || hitEntity.level() != target.level()
                || livingTarget(hitEntity) != target) return;
        DamageSource source = new Strike(target, shooter);
        var invul = target.invulnerableTime;
        var state = (DamageReplayStateAccessor) target;
        float last = state.travail$lastHurt();
        try {
            // The amount is capped at Float.MAX_VALUE so casting it cannot produce infinity.
            hitEntity.hurt(source,
                    (float) Math.min(Float.MAX_VALUE, amount));
        } finally {
            // Restores the target's invulnerability ticks and last-hurt amount so the strike does
            // not alter the arrow hit's damage window; targets SunChaser suppresses get 0 ticks
            // instead.
            target.invulnerableTime = SunChaser.suppressed(target) ? 0 : invul;
            state.travail$lastHurt(last);
        }
    }

    private LorentzFantasy() {}
}
