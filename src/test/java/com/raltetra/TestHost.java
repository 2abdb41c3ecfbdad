package com.raltetra;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.config.AzraelConfig;
import com.raltetra.registry.ModRegistry;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import top.theillusivec4.curios.api.CuriosApi;

/** Boots the mod once per test run, as the stand-in host's launcher does, and keeps what it printed. */
public final class TestHost {
    private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();
    private static StandInLauncher.Host host;
    private static String bootOutput;

    public static synchronized StandInLauncher.Host host() throws Exception {
        if (host == null) {
            // A first start: no config folder yet, except that the operator has switched one theme
            // item off.
            Path config = FMLPaths.CONFIGDIR.get();
            if (Files.exists(config)) {
                try (var files = Files.walk(config)) {
                    files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                }
            }
            Path switches = FMLPaths.CONFIGDIR.get().resolve("the_long_travail/item-registration.toml");
            Files.createDirectories(switches.getParent());
            Files.writeString(switches, "[underworld]\nbook_of_the_dead = false\n");
            // Every diary wearer is under each aspect's Malice: the other parts' tests take hits and heals at face value
            // and never turn Stiff (the aspect rules' own tests set these back).
            Files.createDirectories(switches.resolveSibling("aspects"));
            Files.writeString(switches.resolveSibling("aspects/flourishing.toml"), "[travail.malice]\nhealingReduction = 0.0\nincomingDamageMultiplier = 1.0\n");
            Files.writeString(switches.resolveSibling("aspects/underworld.toml"), "[travail.malice]\noutgoingDamageReduction = 0.0\n");
            Files.writeString(switches.resolveSibling("aspects/deep_valley.toml"), "[travail.malice]\nstiffChanceOnAttack = 0.0\n");
            // The client tests' run asks for the client side too, as the launcher's --client does.
            host = StandInLauncher.boot(Boolean.getBoolean("standin.client"), new PrintStream(OUTPUT, true, StandardCharsets.UTF_8));
            bootOutput = OUTPUT.toString(StandardCharsets.UTF_8);
        }
        return host;
    }

    /** Runs one player action and returns what the host printed for it. */
    public static synchronized String act(String line) throws Exception {
        host();
        OUTPUT.reset();
        StandInLauncher.act(host, line.split(" "));
        return OUTPUT.toString(StandardCharsets.UTF_8);
    }

    /** The plain server tick: the server's own tick, then the post-tick event, ticks times. */
    public static void tick(int ticks) throws Exception {
        var server = host().server();
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        }
    }

    /** A hit of the given type dealt and caused by from (null for none), from the level's damage sources. */
    public static DamageSource source(ResourceKey<DamageType> key, Entity from) throws Exception {
        return host().server().overworld().damageSources().source(key, from, from);
    }

    /** A player at (x, 64, z) wearing the diary, its journey drawn: every aspect under Malice. */
    public static ServerPlayer diaryWearer(String name, int x, int z) throws Exception {
        ServerPlayer player = new ServerPlayer(host().server(), host().server().overworld(), name);
        player.setPos(x, 64, z);
        host().server().overworld().addFreshEntity(player);
        CuriosApi.equip(player, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
        tick(1);
        return player;
    }

    /** A second host process in its own run folder, with the given JVM flags and launcher args: the lines typed, then its output. */
    public static String launch(String run, List<String> flags, String lines, List<String> args) throws Exception {
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElseThrow()));
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(arg -> arg.startsWith("-javaagent:")).forEach(command::add);
        command.addAll(flags);
        command.addAll(List.of("-Dstandin.gameDir=" + FMLPaths.GAMEDIR.get().resolveSibling(run),
                "-cp", System.getProperty("java.class.path"), "net.neoforged.fml.loading.StandInLauncher"));
        command.addAll(args);
        Process host = new ProcessBuilder(command).redirectErrorStream(true).start();
        host.getOutputStream().write(lines.getBytes(StandardCharsets.UTF_8));
        host.getOutputStream().close();
        String out = new String(host.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(host.waitFor(60, TimeUnit.SECONDS) && host.exitValue() == 0, out);
        return out;
    }

    public interface Action { void run() throws Exception; }

    /** Runs body with Azrael's Witness roll pinned on the target (TARGET 1, SELF 0), then puts both back. */
    public static void azraelPinned(Action body) throws Exception {
        double target = AzraelConfig.TARGET.get(), self = AzraelConfig.SELF.get();
        AzraelConfig.TARGET.set(1.0);
        AzraelConfig.SELF.set(0.0);
        try {
            body.run();
        } finally {
            AzraelConfig.TARGET.set(target);
            AzraelConfig.SELF.set(self);
        }
    }

    /** Runs body with the given settings at their defaults (TestHost's config files switch some aspect rules off), then puts them back. */
    public static void atDefaults(List<? extends ModConfigSpec.ConfigValue<?>> values, Action body) throws Exception {
        List<Runnable> restores = values.stream().map(TestHost::toDefault).toList();
        try {
            body.run();
        } finally {
            restores.forEach(Runnable::run);
        }
    }

    /** Sets the value to its default; the returned action puts back what it held. */
    private static <T> Runnable toDefault(ModConfigSpec.ConfigValue<T> value) {
        T saved = value.get();
        value.set(value.getDefault());
        return () -> value.set(saved);
    }

    public static synchronized String bootOutput() throws Exception {
        host();
        return bootOutput;
    }

    private TestHost() {}
}
