// Stand-in for the loader's mixin launch: a Java agent that boots Mixin with StandInMixinService, adds the mods' mixin configs and passes loaded classes through Mixin's transformer.
package net.neoforged.fml.loading;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {
    /** The JDK's, Mixin's and ASM's own classes are never targets. */
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/");
    /** Classes a transformation loads (Mixin reading its configs, say) pass unchanged. */
    private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);
    private static final List<String> FAILURES = Collections.synchronizedList(new ArrayList<>());
    /** The configs added; Mixin lets go of its own list once it has selected them. */
    private static final List<org.spongepowered.asm.mixin.transformer.Config> CONFIGS = new ArrayList<>();
    private static MixinEnvironment.Side side;

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        // The launcher's --client starts the client side, whose mixins then apply too; tests of the
        // client side ask for it with -Dstandin.client=true.
        side = Arrays.asList(System.getProperty("sun.java.command", "").split(" ")).contains("--client")
                || Boolean.getBoolean("standin.client") ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER;
        MixinEnvironment.getDefaultEnvironment().setSide(side);
        for (String config : configs()) Mixins.addConfiguration(config);
        CONFIGS.addAll(Mixins.getConfigs());
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.enterDefaultPhase();
        IMixinTransformer transformer = service.transformerFactory().createTransformer();
        // The mods' @WrapMethod and @WrapOperation injectors come from MixinExtras, which the loader starts once Mixin's transformer exists.
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null || TRANSFORMING.get()
                        || SKIPPED.stream().anyMatch(name::startsWith)) return null;
                TRANSFORMING.set(true);
                try {
                    byte[] result = transformer.transformClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'), bytes);
                    return result == bytes ? null : result;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception and loads the class as it was; say so.
                    FAILURES.add(name.replace('/', '.') + ": " + t);
                    System.err.println("[mixin] " + name + " could not be transformed");
                    t.printStackTrace();
                    return null;
                } finally {
                    TRANSFORMING.set(false);
                }
            }
        });
    }

    /** The stand-in mods' own mixin configs, by mod id, as their manifests would name them. */
    private static final java.util.Map<String, String> STAND_IN_CONFIGS = java.util.Map.of("apotheosis", "apotheosis.mixins.json");

    /**
     * Every config named by a [[mixins]] entry of a mod's META-INF/neoforge.mods.toml on the class path, then those of
     * the stand-in mods in the loading mod list (a mod started without adds none).
     */
    private static List<String> configs() throws Exception {
        List<String> configs = new ArrayList<>();
        for (URL toml : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = toml.openStream()) {
                List<Config> entries = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getOrElse("mixins", List.of());
                for (Config entry : entries) configs.add(entry.get("config"));
            }
        }
        for (var mod : FMLLoader.getLoadingModList().getMods())
            if (STAND_IN_CONFIGS.containsKey(mod.getModId())) configs.add(STAND_IN_CONFIGS.get(mod.getModId()));
        return configs;
    }

    /** Whether the host was started with the agent. */
    public static boolean attached() { return side != null; }

    /** Whether the class lies in a mixin config's package: such classes are never loaded as they are. */
    public static boolean isMixinClass(String className) {
        return CONFIGS.stream().anyMatch(config -> className.startsWith(config.getConfig().getMixinPackage()));
    }

    /**
     * The launcher's boot line: the configs added and the mixins applied. Each config's targets are
     * loaded (not initialised) first, so that every mixin has met its target.
     */
    public static String summary() {
        if (!attached()) return "mixins: none applied (started without -javaagent)";
        for (var config : CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                try {
                    Class.forName(target.replace('/', '.'), false, ClassLoader.getSystemClassLoader());
                } catch (ClassNotFoundException e) {
                    FAILURES.add(target + ": not found");
                }
            }
        }
        int applied = ((StandInMixinService) MixinService.getService()).applied.size();
        return "mixins: " + applied + " applied from " + CONFIGS.size() + " config(s) " + CONFIGS + " (" + side + " side)"
                + (FAILURES.isEmpty() ? "" : "; failed: " + String.join(", ", FAILURES));
    }

    private MixinAgent() {}
}
