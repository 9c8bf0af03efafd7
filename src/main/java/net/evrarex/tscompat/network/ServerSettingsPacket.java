/*
 * Snapshots the server's TSConfig values, two timestop ranges and three grab options, into a
 * record that the client stores through ClientSettings.set. fromConfig reads each value when it is
 * called, so a packet built before a config change carries the old values.
 */
package net.evrarex.tscompat.network;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;

import java.util.function.Supplier;

import net.evrarex.tscompat.TSConfig;
import net.evrarex.tscompat.client.ClientSettings;
import net.minecraft.network.FriendlyByteBuf;

/** Server config values synced to the client. */
public record ServerSettingsPacket(double rangeHorizontal, double rangeVertical,
                                   boolean grabEnabled, double grabReach, boolean grabProjectiles)
{
	public static ServerSettingsPacket fromConfig()
	{
		return new ServerSettingsPacket(
			TSConfig.rangeHorizontal(), TSConfig.rangeVertical(),
			TSConfig.grabEnabled(), TSConfig.grabReach(), TSConfig.grabProjectiles());
	}

	public void encode(FriendlyByteBuf buf)
	{
		// The order here must match decode exactly: three doubles and two booleans interleaved,
		// with no length or version marker, so adding a field means changing both methods
		// together.
		buf.writeDouble(this.rangeHorizontal);
		buf.writeDouble(this.rangeVertical);
		buf.writeBoolean(this.grabEnabled);
		buf.writeDouble(this.grabReach);
		buf.writeBoolean(this.grabProjectiles);
	}

	public static ServerSettingsPacket decode(FriendlyByteBuf buf)
	{
		return new ServerSettingsPacket(buf.readDouble(), buf.readDouble(),
			buf.readBoolean(), buf.readDouble(), buf.readBoolean());
	}

	public void handle(Supplier<NetworkManager.PacketContext> ctx)
	{
		if (ctx.get().getEnvironment() != Env.CLIENT) {
			return;
		}
		ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT, () -> () -> ClientSettings.set(this)));
	}
}
