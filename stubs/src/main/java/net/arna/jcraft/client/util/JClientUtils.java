// Stand-in for JCraft's client utilities: the client's copy of the running time stops and range checks on it.
package net.arna.jcraft.client.util;

import java.util.ArrayList;
import java.util.List;
import net.arna.jcraft.client.rendering.handler.ZaWarudoShaderHandler;
import net.arna.jcraft.common.network.s2c.ShaderActivationPacket;
import net.arna.jcraft.common.util.DimensionData;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class JClientUtils {
    /** Time stops the client was told of, counted down by JClientEvents.tickClient. */
    public static final List<DimensionData> activeTimestops = new ArrayList<>();

    /** A time stop began around the local player: keep a copy (user resolved in the client level) and start the shader. */
    public static void onTimestopBegin(ShaderActivationPacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return;
        LivingEntity user = mc.f_91073_.m_6815_(packet.userId()) instanceof LivingEntity living ? living : null;
        activeTimestops.add(new DimensionData(user, packet.duration(), packet.pos(), mc.f_91073_.m_46472_()));
        ZaWarudoShaderHandler.INSTANCE.activate(user, packet.duration());
    }

    public static boolean isInTSRange(Vec3 pos) {
        return ticksAt(pos.f_82479_, pos.f_82480_, pos.f_82481_) > 0;
    }

    public static boolean isInTSRange(BlockPos pos) {
        return ticksAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) > 0;
    }

    public static boolean isInTSRange(Entity entity) {
        return isInTSRange(entity.m_20182_());
    }

    public static int getTicksIfInTSRange(BlockPos pos) {
        return ticksAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The timer of the first running stop of the client's dimension whose box (96 blocks each way) holds the point, or 0. */
    private static int ticksAt(double x, double y, double z) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91073_ == null) return 0;
        for (DimensionData data : activeTimestops) {
            Vec3 p = data.getPos();
            if (data.getTimer() > 0 && data.getWorldKey().equals(mc.f_91073_.m_46472_())
                    && new AABB(p.f_82479_ - 96.0, p.f_82480_ - 96.0, p.f_82481_ - 96.0, p.f_82479_ + 96.0, p.f_82480_ + 96.0,
                    p.f_82481_ + 96.0).m_82393_(x, y, z)) {
                return data.getTimer();
            }
        }
        return 0;
    }

    private JClientUtils() {
    }
}
