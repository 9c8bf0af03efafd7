// Stand-in for Architectury's NetworkChannel: messages encoded to bytes, decoded and handed to their handler on the other side.
package dev.architectury.networking;

import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class NetworkChannel {
    private final ResourceLocation id;
    private final List<Entry<?>> entries = new ArrayList<>();

    private NetworkChannel(ResourceLocation id) {
        this.id = id;
    }

    public static NetworkChannel create(ResourceLocation id) {
        return new NetworkChannel(id);
    }

    public <T> void register(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                             BiConsumer<T, Supplier<NetworkManager.PacketContext>> handler) {
        entries.add(new Entry<>(type, encoder, decoder, handler));
    }

    /** Encodes the message (its index, then its fields) and decodes it again into the packet. */
    public Packet<?> toPacket(NetworkManager.Side side, Object message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        int index = 0;
        while (index < entries.size() && !entries.get(index).type.isInstance(message)) index++;
        if (index == entries.size()) throw new IllegalArgumentException("Message not registered on " + id + ": " + message.getClass());
        buf.m_130130_(index);
        entries.get(index).encode(message, buf);
        Entry<?> entry = entries.get(buf.m_130242_());
        // The bytes are read back at once and the packet carries the decoded message; no bytes
        // cross a connection.
        return new MessagePacket(side, entry.decoder.apply(buf), entry);
    }

    public void sendToPlayer(ServerPlayer player, Object message) {
        player.f_8906_.m_9829_(toPacket(NetworkManager.Side.S2C, message));
    }

    public void sendToPlayers(Iterable<ServerPlayer> players, Object message) {
        for (ServerPlayer player : players) sendToPlayer(player, message);
    }

    /** To the integrated server, as the local client's player; nothing when no client is connected. */
    public void sendToServer(Object message) {
        host.Client client = host.Client.current();
        host.Server server = host.Server.current();
        if (client == null || server == null) return;
        ServerPlayer player = server.server().m_6846_().m_11259_(client.player().m_20148_());
        // Runs the server handler directly on the calling thread, where Architectury sends the
        // message over the client connection.
        if (player != null) ((MessagePacket) toPacket(NetworkManager.Side.C2S, message)).handle(Env.SERVER, player);
    }

    private record Entry<T>(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                            BiConsumer<T, Supplier<NetworkManager.PacketContext>> handler) {
        void encode(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        void handle(Object message, NetworkManager.PacketContext context) {
            handler.accept(type.cast(message), () -> context);
        }
    }

    /** A decoded message on its way to the side its handler runs on. */
    public record MessagePacket(NetworkManager.Side side, Object message, Entry<?> entry) implements Packet<Object> {
        public void handle(Env env, Player player) {
            entry.handle(message, new NetworkManager.PacketContext() {
                @Override
                public Player getPlayer() {
                    return player;
                }

                @Override
                public void queue(Runnable runnable) {
                    // Runs the task at once; Architectury queues it on the game thread.
                    runnable.run();
                }

                @Override
                public Env getEnvironment() {
                    return env;
                }
            });
        }
    }
}
