// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, recording what is sent to it.
package net.minecraft.server.network;

import dev.architectury.networking.NetworkChannel;
import dev.architectury.utils.Env;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    /** Everything sent to this player, in order: the decoded message of a message packet, else the packet. */
    public final List<Object> sent = new ArrayList<>();
    /** Messages sent before the local client connected; Client.connect hands them to it, as the integrated server's connection would. */
    public final List<NetworkChannel.MessagePacket> undelivered = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** The local client's twin of this player, or null. */
    private LocalPlayer clientPlayer() {
        host.Client client = host.Client.current();
        return client != null && client.player().m_20148_().equals(f_9743_.m_20148_()) ? client.player() : null;
    }

    /** send: records the packet and delivers it to the client when this is the local client's player. */
    public void m_9829_(Packet<?> packet) {
        sent.add(packet instanceof NetworkChannel.MessagePacket message ? message.message() : packet);
        LocalPlayer local = clientPlayer();
        if (packet instanceof NetworkChannel.MessagePacket message) {
            if (local != null) message.handle(Env.CLIENT, local);
            else undelivered.add(message);
        }
    }

    /** teleport: moves the player (and its client twin) to the position and rotation. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        // Sends nothing to the client here, whereas Minecraft's teleport also sends a position
        // packet and waits for the client to confirm it.
        f_9743_.m_7678_(x, y, z, yRot, xRot);
        LocalPlayer local = clientPlayer();
        if (local != null) local.m_7678_(x, y, z, yRot, xRot);
    }
}
