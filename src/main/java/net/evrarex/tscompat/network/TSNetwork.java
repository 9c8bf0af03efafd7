/*
 * Owns the one channel that all seven packet records share and wraps its sending calls. register
 * binds each record's encode, decode and handle to the channel and has to run before any of these
 * packets is sent or received. The send helpers cover every player on the server, a single player,
 * the server from a client, and an entity's trackers with or without the entity itself.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkChannel;
import dev.architectury.networking.NetworkManager;

import net.evrarex.tscompat.TSCompat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class TSNetwork
{
	public static final NetworkChannel CHANNEL = NetworkChannel.create(TSCompat.id("main"));

	public static void register()
	{
		CHANNEL.register(GrabRequestPacket.class, GrabRequestPacket::encode,
			GrabRequestPacket::decode, GrabRequestPacket::handle);
		CHANNEL.register(GrabStatePacket.class, GrabStatePacket::encode,
			GrabStatePacket::decode, GrabStatePacket::handle);
		CHANNEL.register(HeldPositionPacket.class, HeldPositionPacket::encode,
			HeldPositionPacket::decode, HeldPositionPacket::handle);
		CHANNEL.register(CounterWindowPacket.class, CounterWindowPacket::encode,
			CounterWindowPacket::decode, CounterWindowPacket::handle);
		CHANNEL.register(ClashInputPacket.class, ClashInputPacket::encode,
			ClashInputPacket::decode, ClashInputPacket::handle);
		CHANNEL.register(ClashStatePacket.class, ClashStatePacket::encode,
			ClashStatePacket::decode, ClashStatePacket::handle);
		CHANNEL.register(ServerSettingsPacket.class, ServerSettingsPacket::encode,
			ServerSettingsPacket::decode, ServerSettingsPacket::handle);
	}

	public static void sendToAll(MinecraftServer server, Object packet)
	{
		// The player list from m_6846_().m_11314_() is read at call time, so players who join
		// later do not get this packet.
		CHANNEL.sendToPlayers(server.m_6846_().m_11314_(), packet);
	}

	/** Reaches the entity itself and everyone tracking it. */
	public static void sendToTrackingAndSelf(Entity entity, Object packet)
	{
		// Entities whose level is not a ServerLevel are skipped, so calling this from client code
		// sends nothing.
		if (entity.m_9236_() instanceof ServerLevel level) {
			// The record is first turned into a server-to-client packet through CHANNEL.toPacket,
			// because m_8394_ is handed that packet and not the record itself.
			level.m_7726_().m_8394_(entity, CHANNEL.toPacket(NetworkManager.Side.S2C, packet));
		}
	}

	/** Client side: send a packet to the server. */
	public static void sendToServer(Object packet)
	{
		CHANNEL.sendToServer(packet);
	}

	public static void sendTo(ServerPlayer player, Object packet)
	{
		CHANNEL.sendToPlayer(player, packet);
	}

	public static void sendToTracking(Entity entity, Object packet)
	{
		// Same level check and conversion as sendToTrackingAndSelf, but the packet goes through
		// m_8445_ instead of m_8394_.
		if (entity.m_9236_() instanceof ServerLevel level) {
			level.m_7726_().m_8445_(entity, CHANNEL.toPacket(NetworkManager.Side.S2C, packet));
		}
	}

	/**
	 * Private and empty, so the class cannot be instantiated and serves only as a holder for its
	 * static members.
	 */
	private TSNetwork()
	{
	}
}
