// Stand-in for Minecraft's MinecraftServer: one overworld, its players, a tick counter and work queued for its thread.
package net.minecraft.server;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.RegistryAccess;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this, VanillaRegistries.createAccess());
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final boolean singleplayer;
    private int tickCount;
    private volatile Thread serverThread;

    public MinecraftServer(boolean singleplayer) { this.singleplayer = singleplayer; }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    /** Every level of the server: the stand-in has only the overworld. */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }
    public boolean isSingleplayer() { return singleplayer; }
    public boolean isPvpAllowed() { return true; }
    public int getTickCount() { return tickCount; }
    public RegistryAccess registryAccess() { return overworld.registryAccess(); }

    /** Queues work for the server thread; it runs at the start of the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** True on the thread that runs the server's ticks (the one that created the server until it first ticks). */
    public boolean isSameThread() { return Thread.currentThread() == (serverThread != null ? serverThread : creator); }

    private final Thread creator = Thread.currentThread();

    /** One server tick: runs the queued work, ticks the level's time, scheduled block ticks and entities (between LevelTickEvent.Pre and Post), then advances the counter. */
    public void tickServer() {
        serverThread = Thread.currentThread();
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        overworld.tickTime();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(overworld));
        overworld.tickBlocks();
        overworld.tickEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(overworld));
        tickCount++;
    }

    // Used by the Flourishing part.
    private net.minecraft.world.item.crafting.RecipeManager recipes;
    /** Loaded on first use, once the serializers are registered. */
    public net.minecraft.world.item.crafting.RecipeManager getRecipeManager() {
        if (recipes == null) recipes = new net.minecraft.world.item.crafting.RecipeManager();
        return recipes;
    }

    // Used by the Final Execution (the Deep Valley part).
    /** The level of that dimension: the stand-in has only the overworld. */
    public ServerLevel getLevel(net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> dimension) {
        return dimension.equals(overworld.dimension()) ? overworld : null;
    }

    // Used by the Underworld part (and the Final Execution).
    private ReloadableServerRegistries.Holder reloadableRegistries;

    /** The server's loot tables, read from data when first needed. */
    public ReloadableServerRegistries.Holder reloadableRegistries() {
        if (reloadableRegistries == null) reloadableRegistries = ReloadableServerRegistries.load(registryAccess());
        return reloadableRegistries;
    }

    // Used by the Abyss part (Liquefied Abundance's brewing recipe).
    private net.minecraft.world.item.alchemy.PotionBrewing potionBrewing;
    /** Built on first use, once the mods' subscribers are registered. */
    public net.minecraft.world.item.alchemy.PotionBrewing potionBrewing() {
        if (potionBrewing == null) potionBrewing = net.minecraft.world.item.alchemy.PotionBrewing.bootstrap();
        return potionBrewing;
    }
}
