/*
 * Client-to-server grab request carrying an entity id, or RELEASE to let go. The server handler
 * queues GrabManager.handleRequest with the sending ServerPlayer and drops the request otherwise.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;

import java.util.function.Supplier;

import net.evrarex.tscompat.grab.GrabManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public record GrabRequestPacket(int entityId)
{
	public static final int RELEASE = -1;

	public void encode(FriendlyByteBuf buf)
	{
		// The id is shifted up by one before writing and down by one after reading. So RELEASE
		// (-1) goes out as 0 and returns as -1, and the written value stays non-negative for ids
		// of 0 and up.
		buf.m_130130_(this.entityId + 1);
	}

	public static GrabRequestPacket decode(FriendlyByteBuf buf)
	{
		return new GrabRequestPacket(buf.m_130242_() - 1);
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		if (ctx.get().getEnvironment() != Env.SERVER) {
			return;
		}
		ctx.get().queue(() -> {
			final Player candidate = ctx.get().getPlayer();
			if (candidate instanceof ServerPlayer player) {
				GrabManager.handleRequest(player, this.entityId);
			}
		});
	}
}
