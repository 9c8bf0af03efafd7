/*
 * Carries one clash action from client to server. On the server, the handler queues
 * ClashManager.onInput with the sending player. It does nothing on other sides or when the
 * context's player is not a ServerPlayer.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;

import java.util.function.Supplier;

import net.evrarex.tscompat.clash.ClashManager;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/** Client to server clash input. MASH is the button mash tap. */
public record ClashInputPacket(int action)
{
	public static final int MASH = -1;

	public void encode(FriendlyByteBuf buf)
	{
		// The action is written as one byte and read back signed, so MASH (-1) survives the round
		// trip, while values outside -128..127 wrap, for example 200 comes back as -56.
		buf.writeByte(this.action);
	}

	public static ClashInputPacket decode(FriendlyByteBuf buf)
	{
		return new ClashInputPacket(buf.readByte());
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		if (ctx.get().getEnvironment() != Env.SERVER) {
			return;
		}
		ctx.get().queue(() -> {
			final Player candidate = ctx.get().getPlayer();
			if (candidate instanceof ServerPlayer player) {
				ClashManager.onInput(player, this.action);
			}
		});
	}
}
