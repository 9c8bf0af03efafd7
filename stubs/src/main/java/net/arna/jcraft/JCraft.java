// Stand-in for JCraft's main class: its start (packets, config, /stand, cleanup on leaving) and starting and ending time stops.
package net.arna.jcraft;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.networking.NetworkChannel;
import net.arna.jcraft.client.rendering.handler.ZaWarudoShaderHandler;
import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.command.StandCommand;
import net.arna.jcraft.common.config.JServerConfig;
import net.arna.jcraft.common.network.s2c.ShaderActivationPacket;
import net.arna.jcraft.common.network.s2c.ShaderDeactivationPacket;
import net.arna.jcraft.common.tickable.Timestops;
import net.arna.jcraft.common.util.DimensionData;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class JCraft {
    public static final NetworkChannel CHANNEL = NetworkChannel.create(new ResourceLocation("jcraft", "main"));

    public static void init() {
        CHANNEL.register(ShaderActivationPacket.class, ShaderActivationPacket::encode, ShaderActivationPacket::decode,
                ShaderActivationPacket::handle);
        CHANNEL.register(ShaderDeactivationPacket.class, ShaderDeactivationPacket::encode, ShaderDeactivationPacket::decode,
                ShaderDeactivationPacket::handle);
        JServerConfig.init();
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> StandCommand.register(dispatcher));
        LifecycleEvent.SERVER_STOPPED.register(server -> Timestops.timestops.clear());
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> {
            JClientUtils.activeTimestops.clear();
            ZaWarudoShaderHandler.INSTANCE.deactivate();
        });
    }

    /**
     * Starts the user's time stop (replacing one it already runs): puts the held item of each player in the box on
     * cooldown for the stop and sends them the shader. Freezing is left to {@link Timestops#tick()} in the same tick.
     */
    public static void beginTimestop(LivingEntity timestopper, Vec3 position, ServerLevel world, int duration) {
        double x = position.f_82479_, y = position.f_82480_, z = position.f_82481_;
        AABB box = new AABB(x - 96.0, y - 96.0, z - 96.0, x + 96.0, y + 96.0, z + 96.0);
        Timestops.timestops.remove(Timestops.getTimestop(timestopper));
        Timestops.timestops.add(new DimensionData(timestopper, duration, position, world.m_46472_()));
        for (ServerPlayer serverPlayer : world.m_6907_()) {
            if (!box.m_82390_(serverPlayer.m_20182_())) continue;
            ItemStack held = serverPlayer.m_21205_();
            if (!held.m_41619_()) serverPlayer.getCooldowns().m_41524_(held.m_41720_(), duration);
            CHANNEL.sendToPlayer(serverPlayer, new ShaderActivationPacket(timestopper.m_19879_(), position, duration,
                    ShaderActivationPacket.Type.ZA_WARUDO));
        }
    }

    /** Ends the user's time stop: unfreezes everything in its box and ends the shader of the players in it. */
    public static void stopTimestop(Entity timestopper) {
        DimensionData data = timestopper instanceof LivingEntity user ? Timestops.getTimestop(user) : null;
        if (data == null) return;
        Timestops.timestops.remove(data);
        ServerLevel level = Timestops.levelOf(data);
        if (level == null) return;
        Vec3 p = data.getPos();
        AABB box = new AABB(p.f_82479_ - 96.0, p.f_82480_ - 96.0, p.f_82481_ - 96.0, p.f_82479_ + 96.0, p.f_82480_ + 96.0, p.f_82481_ + 96.0);
        for (Entity entity : level.m_6249_(null, box, e -> true)) {
            JComponentPlatformUtils.getTimeStopData(entity).ifPresent(c -> c.setTicks(0));
        }
        for (ServerPlayer player : level.m_6907_()) {
            if (box.m_82390_(player.m_20182_())) ShaderDeactivationPacket.send(player, ShaderActivationPacket.Type.ZA_WARUDO);
        }
    }

    private JCraft() {
    }
}
