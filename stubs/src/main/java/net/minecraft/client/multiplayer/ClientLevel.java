// Stand-in for Minecraft's ClientLevel: only what this mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's copy of a level: the entities it was sent; sounds are only recorded. */
public class ClientLevel extends Level {
    private final List<String> sounds = new ArrayList<>();
    // The client's entity stores, as in the game: the tick list, the sections and lookup, the parts.
    private final net.minecraft.world.level.entity.EntityTickList tickingEntities = new net.minecraft.world.level.entity.EntityTickList();
    private final net.minecraft.world.level.entity.TransientEntitySectionManager<Entity> entityStorage =
            new net.minecraft.world.level.entity.TransientEntitySectionManager<>(Entity.class, new EntityCallbacks());
    private final it.unimi.dsi.fastutil.ints.Int2ObjectMap<net.neoforged.neoforge.entity.PartEntity<?>> partEntities =
            new it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap<>();

    public ClientLevel(RegistryAccess registries) { super(true, registries); }

    /** An entity the server sent: it replaces one of the same id, unless EntityJoinLevelEvent is cancelled. */
    public void addEntity(Entity entity) {
        entity.setLevel(this);
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityJoinLevelEvent(entity, this, false)).isCanceled()) return;
        Entity old = getEntity(entity.getId());
        if (old != null) old.remove(Entity.RemovalReason.DISCARDED);
        entity.setOldPosAndRot();
        entityStorage.addEntity(entity);
    }

    @Override
    public Entity getEntity(int id) { return entityStorage.getEntityGetter().getEntity(id); }

    /** The entities drawn: every one the level holds. */
    public Iterable<Entity> entitiesForRendering() { return entityStorage.getEntityGetter().getAllEntities(); }

    /** The client's tick of its entities (the local player among them), as the game runs it between the client tick events. */
    public void tickEntities() {
        tickingEntities.forEach(entity -> {
            if (!entity.isRemoved() && !entity.isPassenger()) tickNonPassenger(entity);
        });
    }

    /** One tick of an entity and its passengers, as the client's tick list runs them. */
    public void tickNonPassenger(Entity entity) {
        entity.tick();
        for (Entity passenger : entity.getPassengers()) tickPassenger(entity, passenger);
    }

    private void tickPassenger(Entity vehicle, Entity passenger) {
        if (passenger.isRemoved() || passenger.getVehicle() != vehicle) return;
        passenger.tick();
        for (Entity next : passenger.getPassengers()) tickPassenger(passenger, next);
    }

    private final class EntityCallbacks implements net.minecraft.world.level.entity.LevelCallback<Entity> {
        @Override
        public void onTrackingStart(Entity entity) {
            tickingEntities.add(entity);
            entity.onAddedToLevel();
        }

        @Override
        public void onTrackingEnd(Entity entity) {
            tickingEntities.remove(entity);
            entity.onRemovedFromLevel();
            net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent(entity, ClientLevel.this));
        }
    }

    private final net.minecraft.world.TickRateManager tickRateManager = new net.minecraft.world.TickRateManager();

    public net.minecraft.world.TickRateManager tickRateManager() { return tickRateManager; }

    @Override
    public boolean hasChunkAt(BlockPos pos) { return true; }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(sound.location() + " at " + x + " " + y + " " + z);
    }

    /** The host prints, then forgets, the sounds played. */
    public List<String> playedSounds() { return sounds; }

    // Level's members of the Abyss, Boundless and Far Reach parts.
    private net.minecraft.world.item.crafting.RecipeManager recipes;

    /** The stand-in client is sent no chunks, so it knows no biome. */
    @Override
    public net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> getBiome(BlockPos pos) {
        throw new UnsupportedOperationException("The stand-in client level holds no chunks");
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, net.minecraft.world.phys.AABB box, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity entity : entitiesForRendering()) if (type.isInstance(entity) && box.contains(entity.position()) && filter.test(type.cast(entity))) out.add(type.cast(entity));
        return out;
    }

    @Override
    public List<net.minecraft.client.player.AbstractClientPlayer> players() {
        List<net.minecraft.client.player.AbstractClientPlayer> players = new ArrayList<>();
        for (Entity entity : entitiesForRendering()) if (entity instanceof net.minecraft.client.player.AbstractClientPlayer player) players.add(player);
        return players;
    }

    /** The recipes the server sends on joining: the same data, read on first use. */
    @Override
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        if (recipes == null) recipes = new net.minecraft.world.item.crafting.RecipeManager();
        return recipes;
    }
}
