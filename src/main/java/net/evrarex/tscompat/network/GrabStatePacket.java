/*
 * Sends one boolean from the server, which the client passes to ClientGrabState.setHolding through
 * the context queue. Other sides drop it.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.function.Supplier;

import net.evrarex.tscompat.client.ClientGrabState;
import net.minecraft.network.FriendlyByteBuf;

/** Server to client: whether the player is now holding something. */
public record GrabStatePacket(boolean holding)
{
	public void encode(FriendlyByteBuf buf)
	{
		buf.writeBoolean(this.holding);
	}

	public static GrabStatePacket decode(FriendlyByteBuf buf)
	{
		return new GrabStatePacket(buf.readBoolean());
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		// Server-side delivery returns here, so the flag is applied only on the client.
		if (ctx.get().getEnvironment() != Env.CLIENT) {
			return;
		}
		ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT,
			() -> () -> ClientGrabState.setHolding(this.holding)));
	}
}
