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
    private final List<Entity> entities = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();

    public ClientLevel(RegistryAccess registries) { super(true, registries); }

    public void addEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
    }

    @Override
    public Entity getEntity(int id) {
        for (Entity entity : entities) if (entity.getId() == id) return entity;
        return null;
    }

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
        for (Entity entity : entities) if (type.isInstance(entity) && box.contains(entity.position()) && filter.test(type.cast(entity))) out.add(type.cast(entity));
        return out;
    }

    @Override
    public List<net.minecraft.world.entity.player.Player> players() {
        List<net.minecraft.world.entity.player.Player> players = new ArrayList<>();
        for (Entity entity : entities) if (entity instanceof net.minecraft.world.entity.player.Player player) players.add(player);
        return players;
    }

    /** The recipes the server sends on joining: the same data, read on first use. */
    @Override
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        if (recipes == null) recipes = new net.minecraft.world.item.crafting.RecipeManager();
        return recipes;
    }
}
