// Stand-in for Minecraft's Camera: placed at the entity's eye, pulled back in third person and clipped by blocks.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private static final double THIRD_PERSON_DISTANCE = 4.0;
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot, xRot;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean mirror, float partialTick) {
        m_90572_(entity.m_146908_(), entity.m_146909_());
        m_90581_(entity.m_20299_(partialTick));
        if (detached) {
            if (mirror) m_90572_(yRot + 180.0f, -xRot);
            Vec3 back = forwards().m_82490_(-THIRD_PERSON_DISTANCE);
            HitResult hit = level.m_45547_(new ClipContext(position, position.m_82549_(back),
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, entity));
            // One ray stops 0.1 short of the hit; Minecraft casts eight slightly offset rays and
            // keeps the shortest hit distance.
            double distance = hit.m_6662_() == HitResult.Type.MISS ? THIRD_PERSON_DISTANCE
                    : Math.max(0.0, hit.m_82450_().m_82554_(position) - 0.1);
            m_90581_(position.m_82549_(back.m_82490_(distance / THIRD_PERSON_DISTANCE)));
        }
    }

    protected void m_90581_(Vec3 position) {
        this.position = position;
    }

    protected void m_90572_(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90590_() {
        return yRot;
    }

    public float m_90589_() {
        return xRot;
    }

    private Vec3 forwards() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }
}
