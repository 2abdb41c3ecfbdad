package com.raltetra.flourishing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetra.TestHost;
import com.raltetra.config.TravailConfig;
import com.raltetra.registry.ModRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The Flourishing jobs, each as the host runs it. */
class FlourishingJobsTest {
    @Test
    void sprintingUnderFlourishingMaliceTiresFaster() throws Exception {
        ServerPlayer player = TestHost.host().player();
        double increase = TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.get();
        TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.set(0.5);
        ItemStack diary = new ItemStack(ModRegistry.LONG_TRAVAIL.get());
        try {
            float before = player.getFoodData().getExhaustionLevel();
            TestHost.act("sprint 10");
            // No diary: vanilla's 0.1 a block.
            assertEquals(before + 1.0F, player.getFoodData().getExhaustionLevel(), 1e-4);
            CuriosApi.equip(player, "travel_diary", diary);
            before = player.getFoodData().getExhaustionLevel();
            TestHost.act("sprint 10");
            // A new journey is under Flourishing Malice: half as much again.
            assertEquals(before + 1.5F, player.getFoodData().getExhaustionLevel(), 1e-4);
        } finally {
            TravailConfig.FLOURISHING_EXHAUSTION_INCREASE.set(increase);
            diary.setCount(0);
        }
    }
}
