package com.raltetra.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * Farmer's Delight's food effect row in a themed food's tooltip (compat/farmersdelight), each in a
 * client host of its own that logs the classes it loads, so the tests see whether the mod was asked.
 */
class FarmersDelightTooltipTest {
    private static final String TEXT_UTILS = "vectorwing.farmersdelight.common.utility.TextUtils ";

    @Test
    void aFoodsEffectRowComesFromFarmersDelight() throws Exception {
        String out = pastryTooltip("run-farmersdelight");
        assertTrue(out.contains(TEXT_UTILS), out);
        // The pastry's four effects, each with its duration, once, and no failure reported.
        assertEquals(5, out.split("potion.withDuration", -1).length, out);
        assertFalse(out.contains("Farmer's Delight food tooltip"), out);
    }

    @Test
    void withoutFarmersDelightTheRowIsTheGamesOwnAndTheModIsNeverAsked() throws Exception {
        String out = pastryTooltip("run-without-farmersdelight", "--without", "farmersdelight");
        assertTrue(out.contains("(without farmersdelight)"), out);
        assertFalse(out.contains(TEXT_UTILS) || out.contains("Farmer's Delight food tooltip"), out);
        assertEquals(5, out.split("potion.withDuration", -1).length, out);
    }

    /** A client host in its own run folder: the pastry given, then its tooltip. */
    private static String pastryTooltip(String run, String... options) throws Exception {
        List<String> args = new ArrayList<>(List.of("--client"));
        args.addAll(List.of(options));
        return TestHost.launch(run, List.of("-Xlog:class+load=info"), "give the_long_travail:moon_toad_pastry\ntooltip 1\nquit\n", args);
    }
}
