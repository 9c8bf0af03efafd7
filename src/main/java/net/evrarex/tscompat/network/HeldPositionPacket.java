/*
 * Sends an entity id and three coordinates to the client, which queues
 * ClientGrabState.applyHeldPosition with them. The coordinates travel as full doubles in x, y, z
 * order, matching decode.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.function.Supplier;

import net.evrarex.tscompat.client.ClientGrabState;
import net.minecraft.network.FriendlyByteBuf;

/** Server position of a held entity, applied on the client. */
public record HeldPositionPacket(int entityId, double x, double y, double z)
{
	public void encode(FriendlyByteBuf buf)
	{
		buf.m_130130_(this.entityId);
		buf.writeDouble(this.x);
		buf.writeDouble(this.y);
		buf.writeDouble(this.z);
	}

	public static HeldPositionPacket decode(FriendlyByteBuf buf)
	{
		return new HeldPositionPacket(buf.m_130242_(), buf.readDouble(), buf.readDouble(), buf.readDouble());
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		// Handling stops outside the client environment, and EnvExecutor.runInEnv additionally
		// keeps the client-only call from running elsewhere.
		if (ctx.get().getEnvironment() != Env.CLIENT) {
			return;
		}
		ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT,
			() -> () -> ClientGrabState.applyHeldPosition(this.entityId, this.x, this.y, this.z)));
	}
}
