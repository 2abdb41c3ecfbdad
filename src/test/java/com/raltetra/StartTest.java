/*
 * Boots the mod in a test host and checks that it loads, that its boot output reports the expected
 * attribute and mixin counts, and that every event subscriber uses the mod's id. It then spawns a
 * zombie, checks the mod's attributes on every living entity, and runs a few host actions on their
 * expected replies. A second test checks the aspect order, an aspect's bit mask, and how a theme
 * name's marker maps back to its theme.
 */
package com.raltetra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.registry.ModAttributes;
import java.util.Arrays;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.StandInLauncher;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theHostStartsTheModWhichGivesEveryLivingEntityItsAttributes() throws Exception {
        StandInLauncher.Host host = TestHost.host();
        assertInstanceOf(RalteTra.class, host.mod());
        assertTrue(ModList.get().isLoaded("the_long_travail"));
        assertTrue(TestHost.bootOutput().contains("registry attribute: 4 registered"));
        // The boot output must begin with the mixin line; passing it as the message shows the
        // whole output when the check fails.
        assertTrue(TestHost.bootOutput().startsWith("mixins: 98 applied from 3 config(s)"), TestHost.bootOutput());
        for (Class<?> subscriber : host.subscribers()) {
            assertEquals("the_long_travail", subscriber.getAnnotation(EventBusSubscriber.class).modid());
        }

        String spawned = TestHost.act("spawn zombie");
        assertTrue(spawned.startsWith("spawned minecraft:zombie"), spawned);
        // Every living entity in the overworld is checked, including the zombie just spawned.
        for (var entity : host.server().overworld().getAllEntities()) {
            if (!(entity instanceof LivingEntity living)) continue;
            // Sanitizing 5 to 1.0 shows the critical chance attribute is capped at 1.0; this check
            // does not depend on the loop's entity.
            assertEquals(1.0, ModAttributes.CRITICAL_CHANCE.value().sanitizeValue(5));
            assertEquals(0.0, living.getAttributeValue(ModAttributes.INSIGHT));
            assertTrue(living.getAttributes().hasAttribute(ModAttributes.GROUND_SPEED_BONUS));
        }
        String state = TestHost.act("state");
        assertTrue(state.contains("player Player: health 20.0/20.0") && state.contains("the_long_travail:overlord=0.0"), state);
        assertTrue(TestHost.act("give the_long_travail:the_long_travail").startsWith("gave 1 the_long_travail:the_long_travail"));
        assertTrue(TestHost.act("command").startsWith("not yet"));
    }

    @Test
    void aspectsAndThemesKeepTheirOrderAndMarkers() {
        assertEquals(List.of("flourishing", "abyss", "far_reach", "deep_valley", "underworld", "boundless"),
                Arrays.stream(TravailAspect.values()).map(TravailAspect::id).toList());
        // 0b100 is bit 2, which matches far_reach's index 2 in the order above.
        assertEquals(0b100, TravailAspect.FAR_REACH.mask());
        Component name = AspectTheme.forAspect(TravailAspect.DEEP_VALLEY).name(Component.literal("Velvet"));
        assertEquals("Velvet", name.getString());
        // The theme's marker is stored as the style's insertion text, and fromMarker maps it back
        // to the same theme.
        assertSame(AspectTheme.DEEP_VALLEY, AspectTheme.fromMarker(name.getStyle().getInsertion()));
        assertNull(AspectTheme.fromMarker(null));
        assertNull(AspectTheme.fromMarker("the_long_travail:name"));
    }
}
