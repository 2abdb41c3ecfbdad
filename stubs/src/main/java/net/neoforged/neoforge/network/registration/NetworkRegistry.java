// Stand-in for NeoForge's NetworkRegistry: holds the registered payloads and carries each one to the other side
// in this process: encoded to bytes, decoded, and handed to that side's handler. No real network.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.Connection;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.LogicalSide;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public final class NetworkRegistry {
    private record Entry(StreamCodec<? super RegistryFriendlyByteBuf, ?> codec, IPayloadHandler<?> toClient,
                         IPayloadHandler<?> toServer) {}

    private static final Map<ResourceLocation, Entry> PAYLOADS = new LinkedHashMap<>();
    /** The client's main thread: client-side work runs there, one task at a time. */
    private static final ExecutorService CLIENT = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Render thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final Connection CLIENT_CONNECTION = new Connection("client");
    private static volatile Player clientPlayer;
    private static final java.util.List<String> DELIVERED = new java.util.ArrayList<>();

    static synchronized void register(CustomPacketPayload.Type<?> type, StreamCodec<? super RegistryFriendlyByteBuf, ?> codec,
            IPayloadHandler<?> toClient, IPayloadHandler<?> toServer) {
        if (PAYLOADS.putIfAbsent(type.id(), new Entry(codec, toClient, toServer)) != null)
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
    }

    public static synchronized int registeredCount() { return PAYLOADS.size(); }

    /** The host sets the player the client plays as, or null without a client. */
    public static void setClientPlayer(Player player) { clientPlayer = player; }

    /** Waits until the client has run all the work sent to it so far. */
    public static void awaitClient() { runOnClient(() -> {}); }

    /** Runs a task on the client's thread and waits for it. */
    public static void runOnClient(Runnable task) {
        try {
            CLIENT.submit(task).get();
        } catch (InterruptedException | ExecutionException failure) {
            throw new IllegalStateException(failure);
        }
    }

    /** The client's one connection to the server. */
    public static Connection clientConnection() { return CLIENT_CONNECTION; }

    /** The payloads delivered since the last call, for the host to print. */
    public static java.util.List<String> drainDelivered() {
        synchronized (DELIVERED) {
            var delivered = java.util.List.copyOf(DELIVERED);
            DELIVERED.clear();
            return delivered;
        }
    }

    public static void sendToClient(ServerPlayer player, CustomPacketPayload payload) {
        // The player argument is not used: every payload goes to the one in-process client, with
        // the host-set client player (null without a client) as context, where NeoForge sends to
        // that player's own connection.
        deliver(payload, true, new Context(CLIENT_CONNECTION, clientPlayer, LogicalSide.CLIENT, null));
    }

    public static void sendToServer(ServerPlayer sender, CustomPacketPayload payload) {
        deliver(payload, false, new Context(sender.connection.getConnection(), sender, LogicalSide.SERVER, sender.getServer()));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void deliver(CustomPacketPayload payload, boolean toClient, Context context) {
        Entry entry;
        synchronized (NetworkRegistry.class) {
            entry = PAYLOADS.get(payload.type().id());
        }
        if (entry == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        IPayloadHandler handler = toClient ? entry.toClient() : entry.toServer();
        if (handler == null) throw new IllegalStateException("Payload " + payload.type().id() + " may not be sent " + (toClient ? "to clients" : "to the server"));
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(server == null ? RegistryAccess.EMPTY : server.registryAccess());
        ((StreamCodec) entry.codec()).encode(buffer, payload);
        Object decoded = ((StreamCodec) entry.codec()).decode(buffer);
        if (buffer.isReadable()) throw new IllegalStateException("Payload " + payload.type().id() + " left " + buffer.readableBytes() + " bytes unread");
        buffer.release();
        synchronized (DELIVERED) {
            DELIVERED.add(payload.type().id() + (toClient ? " -> client" : " -> server"));
        }
        // The handler runs at once on the sending thread, while NeoForge's registrar by default
        // runs handlers on the receiving side's main thread.
        handler.handle(decoded, context);
    }

    private record Context(Connection connection, Player player, LogicalSide flow, MinecraftServer server) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            if (flow == LogicalSide.CLIENT) return CompletableFuture.runAsync(task, CLIENT);
            CompletableFuture<Void> done = new CompletableFuture<>();
            server.execute(() -> {
                task.run();
                done.complete(null);
            });
            return done;
        }
    }

    private NetworkRegistry() {}
}
