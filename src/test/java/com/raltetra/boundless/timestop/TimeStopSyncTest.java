package com.raltetra.boundless.timestop;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltetra.TestHost;
import com.raltetra.network.TimeStopPacket;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;

class TimeStopSyncTest {
    @Test
    void eachConnectedPlayerGetsTheLevelsFieldsOnceUntilTheyChange() throws Exception {
        var host = TestHost.host();
        ServerLevel level = host.server().overworld();
        ServerPlayer watcher = new ServerPlayer(host.server(), level, "Watcher");
        level.addFreshEntity(watcher);
        List<TimeStopPacket> received = new ArrayList<>();
        var previous = TimeStopPacket.receiver;
        TimeStopPacket.receiver = received::add;
        try {
            TimeStopSync.forget(host.player());
            // No field is running, so every player's view is the empty list.
            TimeStopPacket.send(level);
            TimeStopPacket.send(level);
            NetworkRegistry.awaitClient();
            // Only the host's player has a connection, and the unchanged second send is skipped.
            assertEquals(List.of(new TimeStopPacket(ResourceLocation.withDefaultNamespace("overworld"), List.of())), received);
            // The player skipped for want of a connection was not cached, so it gets the next send.
            watcher.connection = new ServerGamePacketListenerImpl(watcher);
            TimeStopPacket.send(level);
            NetworkRegistry.awaitClient();
            assertEquals(2, received.size());
        } finally {
            TimeStopPacket.receiver = previous;
            watcher.discard();
        }
    }
}
