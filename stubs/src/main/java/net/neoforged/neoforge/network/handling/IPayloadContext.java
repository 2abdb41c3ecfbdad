// Stand-in for NeoForge's IPayloadContext: where a payload arrived and how to run work on that side's main thread.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.LogicalSide;

public interface IPayloadContext {
    Connection connection();

    /** The sending player on the server; the local player on the client. */
    Player player();

    LogicalSide flow();

    CompletableFuture<Void> enqueueWork(Runnable task);
}
