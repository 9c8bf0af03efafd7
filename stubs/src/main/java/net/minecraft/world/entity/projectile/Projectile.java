// Stand-in for Minecraft's Projectile: an entity flying straight by its delta movement.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Projectile extends Entity {
    public Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /** Launches along (x, y, z) at {@code velocity}, spread by {@code inaccuracy}, facing the flight. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 v = new Vec3(x, y, z).m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075 * inaccuracy,
                f_19796_.m_188583_() * 0.0075 * inaccuracy, f_19796_.m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
        // Old rotations keep their values here, unlike Minecraft, which sets them to the new
        // facing.
        m_20256_(v);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(v.f_82480_, v.m_165924_())));
    }
}
