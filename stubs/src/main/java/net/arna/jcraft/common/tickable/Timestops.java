// Stand-in for JCraft's running time stops: counts them down each server tick and freezes what each box holds.
package net.arna.jcraft.common.tickable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.DimensionData;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class Timestops {
    public static final List<DimensionData> timestops = new ArrayList<>();

    /** What a time stop freezes: living entities and projectiles not yet removed, except time stoppers and their stands. */
    public static final Predicate<Entity> TIMESTOP_PREDICATE = entity -> (entity instanceof LivingEntity || entity instanceof Projectile)
            && !entity.m_213877_() && !isTimestopper(entity instanceof StandEntity<?, ?> stand ? stand.getUser() : entity);

    private static boolean isTimestopper(Entity entity) {
        return entity instanceof LivingEntity living && getTimestop(living) != null;
    }

    /** Counts every timer down, ends the ones that ran out, then freezes what the predicate accepts in each box for its timer. */
    public static void tick() {
        for (DimensionData data : new ArrayList<>(timestops)) {
            if (data.tick() <= 0) JCraft.stopTimestop(data.getUser());
        }
        Predicate<Entity> predicate = TIMESTOP_PREDICATE;
        for (DimensionData data : new ArrayList<>(timestops)) {
            ServerLevel level = levelOf(data);
            if (level == null) continue;
            Vec3 p = data.getPos();
            AABB box = new AABB(p.f_82479_ - 96.0, p.f_82480_ - 96.0, p.f_82481_ - 96.0, p.f_82479_ + 96.0, p.f_82480_ + 96.0, p.f_82481_ + 96.0);
            for (Entity entity : level.m_6249_(null, box, predicate)) {
                JComponentPlatformUtils.getTimeStopData(entity).ifPresent(c -> c.setTicks(Math.max(c.getTicks(), data.getTimer())));
            }
        }
    }

    /** The level a time stop runs in. */
    public static ServerLevel levelOf(DimensionData data) {
        for (ServerLevel level : data.getUser().m_20194_().m_129785_()) {
            if (level.m_46472_().equals(data.getWorldKey())) return level;
        }
        return null;
    }

    /** The running time stop of this user, or null. */
    public static DimensionData getTimestop(LivingEntity user) {
        for (DimensionData data : timestops) {
            if (data.getUser().m_20148_().equals(user.m_20148_())) return data;
        }
        return null;
    }

    public static boolean isInTSRange(BlockPos pos) {
        return ticksAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) > 0;
    }

    public static boolean isInTSRange(Vec3 pos) {
        return ticksAt(pos.f_82479_, pos.f_82480_, pos.f_82481_) > 0;
    }

    public static int getTicksIfInTSRange(BlockPos pos) {
        return ticksAt(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The timer of the first time stop whose box (96 blocks each way) holds the point, or 0. */
    private static int ticksAt(double x, double y, double z) {
        for (DimensionData data : timestops) {
            Vec3 p = data.getPos();
            if (Math.abs(x - p.f_82479_) <= 96.0 && Math.abs(y - p.f_82480_) <= 96.0 && Math.abs(z - p.f_82481_) <= 96.0) {
                return data.getTimer();
            }
        }
        return 0;
    }

    private Timestops() {
    }
}
