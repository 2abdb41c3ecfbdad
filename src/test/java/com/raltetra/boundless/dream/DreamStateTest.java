package com.raltetra.boundless.dream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raltetra.TestHost;
import com.raltetra.registry.ModRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

class DreamStateTest {
    @Test
    void theWornWanderingStartsADreamOnceThenWaitsOutItsCooldown() throws Exception {
        var host = TestHost.host();
        ServerPlayer dreamer = new ServerPlayer(host.server(), host.server().overworld(), "Dreamer");
        host.server().overworld().addFreshEntity(dreamer);
        try {
            dreamer.setPos(3, 70, -5);
            CuriosApi.equip(dreamer, "travel_diary", new ItemStack(ModRegistry.LONG_TRAVAIL.get()));
            CuriosApi.equip(dreamer, "curio", new ItemStack(ModRegistry.FREE_AND_EASY_WANDERING.get()));
            DreamState.cast(dreamer);
            assertTrue(dreamer.isSpectator() && DreamState.active(dreamer));
            CompoundTag record = dreamer.getPersistentData().getCompound("LongTravailDream");
            assertEquals("SURVIVAL", record.getString("gameMode"));
            assertEquals(-5, record.getDouble("anchorZ"));
            // Defaults: a 10 s dream and a 60 s cooldown.
            assertEquals(200, record.getInt("remaining"));
            assertEquals(1200, dreamer.getPersistentData().getInt("LongTravailDreamCooldown"));

            // Awake again but still cooling down: no second dream.
            dreamer.getPersistentData().remove("LongTravailDream");
            dreamer.setGameMode(GameType.SURVIVAL);
            DreamState.cast(dreamer);
            assertFalse(dreamer.isSpectator() || DreamState.active(dreamer));
        } finally {
            dreamer.discard();
        }
    }
}
