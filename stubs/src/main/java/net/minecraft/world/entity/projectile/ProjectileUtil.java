// Stand-in for Minecraft's ProjectileUtil: the entity a segment hits first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** Nearest entity in {@code area} accepted by {@code filter} whose box the segment from..to enters, within sqrt(maxDistSqr). */
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, area, filter)) {
            // Boxes are not grown by a pick radius and a shared vehicle gets no special case here,
            // unlike Minecraft.
            AABB box = e.m_20191_();
            Optional<Vec3> clip = box.m_82371_(from, to);
            if (box.m_82390_(from)) {
                if (best >= 0) {
                    hit = e;
                    at = clip.orElse(from);
                    best = 0;
                }
            } else if (clip.isPresent() && from.m_82557_(clip.get()) < best) {
                hit = e;
                at = clip.get();
                best = from.m_82557_(at);
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }
}
