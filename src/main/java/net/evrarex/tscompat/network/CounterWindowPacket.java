/*
 * A server-to-client message that names an entity id and a tick count. On the client, the handler
 * queues ClientImmunity.startCounterWindow with both values, and delivery on any other side is
 * ignored. encode and decode use the same field order.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.function.Supplier;

import net.evrarex.tscompat.client.ClientImmunity;
import net.minecraft.network.FriendlyByteBuf;

public record CounterWindowPacket(int userId, int ticks)
{
	public void encode(FriendlyByteBuf buf)
	{
		buf.m_130130_(this.userId);
		buf.m_130130_(this.ticks);
	}

	public static CounterWindowPacket decode(FriendlyByteBuf buf)
	{
		return new CounterWindowPacket(buf.m_130242_(), buf.m_130242_());
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		if (ctx.get().getEnvironment() != Env.CLIENT) {
			return;
		}
		// queue hands the call to the context rather than running it inline, and runInEnv limits
		// it to the client environment.
		ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT,
			() -> () -> ClientImmunity.startCounterWindow(this.userId, this.ticks)));
	}
}
