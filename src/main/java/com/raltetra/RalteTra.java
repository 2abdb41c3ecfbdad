/*
 * Builds the mod when the loader constructs it: registries, attributes, the cursed-book
 * ingredient, network payloads and config files are attached to the mod bus first, then the compat
 * bootstrap runs and two optional integrations are probed by reading other mods' classes as
 * bytecode. Compat defaults are hooked twice, once on the mod bus and once on the game bus for
 * server start. A player who logs in on the server is sent the tooltip config, and only the client
 * side registers the config screen.
 */
package com.raltetra;

import com.raltetra.client.config.TravailConfigScreen;
import com.raltetra.compat.CompatBootstrap;
import com.raltetra.compat.OptionalCompatChecks;
import com.raltetra.compat.OptionalCompatState;
import com.raltetra.compat.maid.MaidFluidDefaults;
import com.raltetra.compat.maidspell.MaidSpellStructureDefaults;
import com.raltetra.config.DeepValleyItemsConfig;
import com.raltetra.config.defaults.BiomeCompatDefaults;
import com.raltetra.config.defaults.EffectCompatDefaults;
import com.raltetra.config.defaults.GoldenAgeCompatDefaults;
import com.raltetra.config.defaults.PerfectFluidCompatDefaults;
import com.raltetra.config.storage.ConfigFiles;
import com.raltetra.network.TooltipConfigSync;
import com.raltetra.network.TravailNetwork;
import com.raltetra.registry.ModAttributes;
import com.raltetra.registry.ModRegistry;
import com.raltetra.underworld.CursedBookIngredient;

import java.io.IOException;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.service.MixinService;

/**
 * The mod's entry point: registers its content on the mod bus.
 */
@Mod("the_long_travail")
public final class RalteTra {
    /**
     * One shared logger named after the mod id, so every class logs under the same name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("the_long_travail");

    /**
     * The loader passes the mod bus, this mod's container and the physical side; most lines only
     * add listeners, and their work runs later when the buses post the events.
     */
    public RalteTra(IEventBus modBus, ModContainer container, Dist dist) {
        ModRegistry.register(modBus);
        ModAttributes.register(modBus);
        CursedBookIngredient.register(modBus);
        modBus.addListener(TravailNetwork::register);
        ConfigFiles.register(container);
        // The fluid storage adapters, and the maid part when Touhou Little Maid is loaded.
        CompatBootstrap.initialize();
        // The one-shot probes of the integrations that read other mods' classes as bytecode.
        OptionalCompatState.GRAVESTONE.check(ModList.get().isLoaded("gravestone"), () -> OptionalCompatChecks.gravestone(RalteTra::classNode));
        // The probe is handed over as a lambda rather than run here, so check decides if and when
        // it runs; classNode lets it inspect the target classes without loading them.
        OptionalCompatState.CAELUS.check(ModList.get().isLoaded("caelus"), () -> OptionalCompatChecks.caelus(RalteTra::classNode));
        // A method reference lets addListener infer the event type from the method's parameter.
        modBus.addListener(BiomeCompatDefaults::loaded);
        modBus.addListener(EffectCompatDefaults::loaded);
        modBus.addListener(GoldenAgeCompatDefaults::loaded);
        modBus.addListener(PerfectFluidCompatDefaults::loaded);
        // Blocks are registered and the config loaded by common setup.
        modBus.addListener(FMLCommonSetupEvent.class, event -> DeepValleyItemsConfig.checkTremorBlacklist());
        // These starting listeners go on the game bus (NeoForge.EVENT_BUS), where server events
        // are posted, not on the mod bus.
        NeoForge.EVENT_BUS.addListener(BiomeCompatDefaults::starting);
        NeoForge.EVENT_BUS.addListener(EffectCompatDefaults::starting);
        NeoForge.EVENT_BUS.addListener(GoldenAgeCompatDefaults::starting);
        NeoForge.EVENT_BUS.addListener(MaidSpellStructureDefaults::starting);
        NeoForge.EVENT_BUS.addListener(MaidFluidDefaults::starting);
        // initialize takes no event, so the event class is named explicitly and the lambda ignores
        // its argument.
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, event -> PerfectFluidCompatDefaults.initialize());
        // The pattern check drops any entity that is not a server-side player, so only server
        // players are sent the config.
        NeoForge.EVENT_BUS.addListener(PlayerEvent.PlayerLoggedInEvent.class, event -> {
            if (event.getEntity() instanceof ServerPlayer player) TooltipConfigSync.send(player);
        });
        // The client's screens: the mods list's Config button opens the editor.
        if (dist == Dist.CLIENT) TravailConfigScreen.register(container);
    }

    /** A class read as bytecode, without loading it. */
    private static ClassNode classNode(String name) throws ClassNotFoundException, IOException {
        // Mixin's bytecode provider returns the class's ASM tree; a missing class throws
        // ClassNotFoundException and a failed read throws IOException, both passed on to the
        // probe.
        return MixinService.getService().getBytecodeProvider().getClassNode(name);
    }
}
