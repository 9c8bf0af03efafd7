// Stand-in for JCraft's client tick: counts the client's time stops down and marks which entities it shows stopped.
package net.arna.jcraft.client.events;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.tickable.Timestops;
import net.arna.jcraft.common.util.DimensionData;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class JClientEvents {
    private static final Set<Entity> STOPPED = Collections.newSetFromMap(new WeakHashMap<>());

    public static void tickClient(Minecraft client) {
        STOPPED.clear();
        JClientUtils.activeTimestops.removeIf(data -> data.tick() <= 0);
        if (client.f_91073_ == null) return;
        Predicate<Entity> predicate = Timestops.TIMESTOP_PREDICATE;
        for (DimensionData data : JClientUtils.activeTimestops) {
            if (!data.getWorldKey().equals(client.f_91073_.m_46472_())) continue;
            Vec3 p = data.getPos();
            AABB box = new AABB(p.f_82479_ - 96.0, p.f_82480_ - 96.0, p.f_82481_ - 96.0, p.f_82479_ + 96.0, p.f_82480_ + 96.0, p.f_82481_ + 96.0);
            STOPPED.addAll(client.f_91073_.m_6249_(null, box, predicate));
        }
    }

    /** Whether the last client tick showed the entity stopped. */
    public static boolean isStopped(Entity entity) {
        return STOPPED.contains(entity);
    }

    private JClientEvents() {
    }
}
