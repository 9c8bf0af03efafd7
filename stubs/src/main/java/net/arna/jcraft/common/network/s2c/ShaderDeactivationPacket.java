// Stand-in for JCraft's packet that ends a client's time-stop screen shader.
package net.arna.jcraft.common.network.s2c;

import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import dev.architectury.utils.EnvExecutor;
import java.util.function.Supplier;
import net.arna.jcraft.JCraft;
import net.arna.jcraft.client.rendering.handler.ZaWarudoShaderHandler;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public record ShaderDeactivationPacket(ShaderActivationPacket.Type type) {
    public static void send(ServerPlayer player, ShaderActivationPacket.Type type) {
        JCraft.CHANNEL.sendToPlayer(player, new ShaderDeactivationPacket(type));
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(type.ordinal());
    }

    public static ShaderDeactivationPacket decode(FriendlyByteBuf buf) {
        return new ShaderDeactivationPacket(ShaderActivationPacket.Type.values()[buf.m_130242_()]);
    }

    public void handle(Supplier<NetworkManager.PacketContext> ctx) {
        if (ctx.get().getEnvironment() != Env.CLIENT) return;
        ctx.get().queue(() -> EnvExecutor.runInEnv(Env.CLIENT, () -> ZaWarudoShaderHandler.INSTANCE::deactivate));
    }
}
