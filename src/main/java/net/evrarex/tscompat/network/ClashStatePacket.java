/*
 * Carries a clash's state from server to client, where the handler queues ClientClash.update with
 * the decoded record, on the client side only. encode and decode must keep the same field order.
 * prompt and result go as single signed bytes, and the other ints go through m_130130_ and
 * m_130242_. Both strings pass through m_130072_ and m_130136_ with a limit of 64.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.function.Supplier;

import net.evrarex.tscompat.client.ClientClash;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Server to client clash state. {@code active = false} carries the outcome in {@code result} instead.
 */
public record ClashStatePacket(boolean active, int opponentId, String opponent, String opponentStand,
                               float balance, int ticksLeft, int totalTicks,
                               int prompt, int promptTicks, int promptTotal, int result)
{
	/**
	 * These outcome codes travel in one signed byte, so any new code must stay within -128..127.
	 */
	public static final int RESULT_NONE = 0;
	public static final int RESULT_WIN = 1;
	public static final int RESULT_LOSE = 2;
	public static final int RESULT_DRAW = 3;
	public static final int RESULT_BROKEN = 4;

	/**
	 * Only result carries meaning here. The other fields get fixed values, with prompt at -1 and
	 * totalTicks and promptTotal at 1 rather than 0.
	 */
	public static ClashStatePacket ended(int result)
	{
		return new ClashStatePacket(false, -1, "", "", 0, 0, 1, -1, 0, 1, result);
	}

	public void encode(FriendlyByteBuf buf)
	{
		buf.writeBoolean(this.active);
		buf.m_130130_(this.opponentId);
		buf.m_130072_(this.opponent, 64);
		buf.m_130072_(this.opponentStand, 64);
		buf.writeFloat(this.balance);
		buf.m_130130_(this.ticksLeft);
		buf.m_130130_(this.totalTicks);
		// prompt is written as one byte and decoded signed, so the -1 from ended() comes back as
		// -1.
		buf.writeByte(this.prompt);
		buf.m_130130_(this.promptTicks);
		buf.m_130130_(this.promptTotal);
		buf.writeByte(this.result);
	}

	public static ClashStatePacket decode(FriendlyByteBuf buf)
	{
		return new ClashStatePacket(buf.readBoolean(), buf.m_130242_(), buf.m_130136_(64), buf.m_130136_(64),
			buf.readFloat(), buf.m_130242_(), buf.m_130242_(),
			buf.readByte(), buf.m_130242_(), buf.m_130242_(), buf.readByte());
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		if (ctx.get().getEnvironment() != Env.CLIENT) {
			return;
		}
		ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT, () -> () -> ClientClash.update(this)));
	}
}
