package com.raltetra;

import com.raltetra.registry.ModAttributes;
import com.raltetra.registry.ModRegistry;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point: registers its content on the mod bus.
 */
@Mod("the_long_travail")
public final class RalteTra {
    public static final Logger LOGGER = LoggerFactory.getLogger("the_long_travail");

    public RalteTra(IEventBus modBus, ModContainer container, Dist dist) {
        ModRegistry.register(modBus);
        ModAttributes.register(modBus);
    }
}
