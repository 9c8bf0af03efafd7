// Stand-in for JCraft's packet that tells a client a time stop began around it (client copy + screen shader).
package net.arna.jcraft.common.network.s2c;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;
import java.util.function.Supplier;
import net.arna.jcraft.client.util.JClientUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

public record ShaderActivationPacket(int userId, Vec3 pos, int duration, Type type) {
    public enum Type {
        ZA_WARUDO
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(userId);
        buf.writeDouble(pos.f_82479_);
        buf.writeDouble(pos.f_82480_);
        buf.writeDouble(pos.f_82481_);
        buf.m_130130_(duration);
        buf.m_130130_(type.ordinal());
    }

    public static ShaderActivationPacket decode(FriendlyByteBuf buf) {
        return new ShaderActivationPacket(buf.m_130242_(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                buf.m_130242_(), Type.values()[buf.m_130242_()]);
    }

    public void handle(Supplier<NetworkManager.PacketContext> ctx) {
        if (ctx.get().getEnvironment() != Env.CLIENT) return;
        ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT, () -> () -> JClientUtils.onTimestopBegin(this)));
    }
}
