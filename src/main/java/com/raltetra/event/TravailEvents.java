/*
 * Runs the journey's per-player server work from NeoForge events. Login hands out the starter
 * diary at most once per player. Each post-tick first advances the effect and Malice ticks for
 * every server player, then works on the worn diary: an uninitialized diary whose storage reads
 * correctly gets its journey reset. An initialized one, when due, has its stored biome and
 * structure requirements matched against the player's position. Respawn, dimension change, death
 * and logout are forwarded to JourneyRuntimeMaintenance.
 */
package com.raltetra.event;

import com.raltetra.TravailAspect;
import com.raltetra.api.TravailJourneyApi;
import com.raltetra.api.TravailStateApi;
import com.raltetra.common.ItemDelivery;
import com.raltetra.config.TravailConfig;
import com.raltetra.equipment.TravailCurios;
import com.raltetra.exploration.JourneySpatial;
import com.raltetra.flourishing.Affection;
import com.raltetra.flourishing.FloralPassives;
import com.raltetra.journey.JourneyOperations;
import com.raltetra.journey.JourneyQueries;
import com.raltetra.journey.JourneyService;
import com.raltetra.journey.JourneyState;
import com.raltetra.journey.LongTravailData;
import com.raltetra.journey.runtime.JourneyRuntimeMaintenance;
import com.raltetra.registry.ModRegistry;
import com.raltetra.runtime.effects.StiffState;
import com.raltetra.runtime.effects.VisualDeprivation;
import com.raltetra.underworld.UnderworldMalice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The journey's own per-player work: the starter diary, drawing the journey of a newly worn diary,
 * noticing visits to required biomes and structures, on-hit Malice, and the lifecycle resets.
 */
@EventBusSubscriber(modid = "the_long_travail")
public final class TravailEvents {
    /**
     * Persistent-data flag, set only when a diary is actually handed out; a login with the config
     * off leaves it unset, so a later login with the config on still gives the diary.
     */
    private static final String STARTER_GIVEN = "the_long_travail:starter_given";

    /** On-hit Malice for a hit that passed the received-Malice gate. */
    public static void processBeingAttacked(ServerPlayer player) {
        // Both tests must pass: the Deep Valley aspect must be in its Malice state, and a roll in
        // [0, 1) must fall below the chance; for example, 0.25 fires on about one hit in four,
        // while 0 never fires.
        if (TravailStateApi.state(player, TravailAspect.DEEP_VALLEY) == TravailStateApi.AspectState.MALICE
                && player.getRandom().nextDouble() < TravailConfig.VALLEY_VISUAL_DEPRIVATION_CHANCE.get()) {
            VisualDeprivation.start(player);
        }
    }

    /** Each player gets one diary on first joining, when the config gives one. */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !TravailConfig.GIVE_STARTER_ITEM.get()) return;
        CompoundTag data = player.getPersistentData();
        if (data.getBoolean(STARTER_GIVEN)) return;
        // The flag is written before the delivery, so the check and the mark both happen within
        // this one handler.
        data.putBoolean(STARTER_GIVEN, true);
        ItemDelivery.give(player, new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
    }

    @SubscribeEvent
    public static void tick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // These ticks run before the diary check, so they apply to players who wear no diary too.
        VisualDeprivation.tick(player);
        StiffState.tick(player);
        FloralPassives.tick(player, Affection.equipped(player, true));
        UnderworldMalice.tick(player);
        UnderworldMalice.capExperience(player);
        ItemStack diary = TravailCurios.stack(player);
        if (diary.isEmpty()) return;
        // A newly worn diary draws its journey; a diary whose data can't be read is left alone.
        if (!LongTravailData.isInitialized(diary)) {
            if (JourneyState.validStorage(diary) && JourneyState.supported(JourneyState.root(diary))) {
                JourneyService.resetJourney(player, null);
            }
            // Returning here means requirement checks start on a later tick, after the journey
            // exists.
            return;
        }
        // JourneyQueries.due decides how often the position is checked, so this does not
        // necessarily run every tick.
        if (JourneyQueries.due(player)) visit(player, diary);
    }

    /** Completes every required biome and structure the player stands in. */
    private static void visit(ServerPlayer player, ItemStack diary) {
        ServerLevel level = player.serverLevel();
        // A missing Requirements or aspect compound reads as empty, so its lists are empty and
        // nothing is completed.
        CompoundTag requirements = JourneyState.root(diary).getCompound("Requirements");
        // The biome under the player is looked up once and shared by every aspect.
        ResourceLocation here = JourneySpatial.biomeAt(level, player.blockPosition());
        var structures = level.registryAccess().registryOrThrow(Registries.STRUCTURE);
        for (TravailAspect aspect : TravailAspect.values()) {
            CompoundTag theme = requirements.getCompound(aspect.id());
            Set<ResourceLocation> biomes = new HashSet<>();
            for (Tag id : theme.getList("Biomes", Tag.TAG_STRING)) biomes.add(ResourceLocation.parse(id.getAsString()));
            // Each aspect is matched separately, so a biome listed under two aspects completes in
            // both.
            for (ResourceLocation biome : JourneySpatial.biomes(level, player.blockPosition(), here, biomes)) {
                TravailJourneyApi.completeRequirement(player, aspect,
                        new JourneyOperations.RequirementRef(JourneyOperations.Kind.BIOME, biome));
            }
            Map<Structure, ResourceLocation> targets = new HashMap<>();
            for (Tag id : theme.getList("Structures", Tag.TAG_STRING)) {
                ResourceLocation structure = ResourceLocation.parse(id.getAsString());
                // Ids the structure registry doesn't hold are skipped; the map keeps each
                // Structure's id so JourneySpatial can report matches by id.
                structures.getOptional(structure).ifPresent(value -> targets.put(value, structure));
            }
            for (ResourceLocation structure : JourneySpatial.loadedAt(level, player.blockPosition(), targets)) {
                TravailJourneyApi.completeRequirement(player, aspect,
                        new JourneyOperations.RequirementRef(JourneyOperations.Kind.STRUCTURE, structure));
            }
        }
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent event) {
        // The instanceof test limits these handlers to server-side players.
        if (event.getEntity() instanceof ServerPlayer player) JourneyRuntimeMaintenance.onRespawn(player);
    }

    @SubscribeEvent
    public static void dimensionChange(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) JourneyRuntimeMaintenance.onDimensionChange(player);
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent event) {
        // LivingDeathEvent fires for every living entity; only server players are forwarded.
        if (event.getEntity() instanceof ServerPlayer player) JourneyRuntimeMaintenance.onDeath(player);
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) JourneyRuntimeMaintenance.onLogout(player);
    }

    /**
     * The class only holds static event handlers and is never instantiated.
     */
    private TravailEvents() {
    }
}
