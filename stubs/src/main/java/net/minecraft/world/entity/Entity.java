// Stand-in for Minecraft's Entity: position, motion, rotation, box and a plain move with block collision.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private final Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.f_82478_;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround;
    private boolean removed;
    private Entity vehicle;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    public boolean f_19864_;
    public float f_19789_;
    public boolean f_19798_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        m_6034_(0, 0, 0);
    }

    public int m_19879_() { return id; }

    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    public MinecraftServer m_20194_() { return level.m_7654_(); }

    public RandomSource m_217043_() { return f_19796_; }

    public Component m_7755_() { return type.m_20676_(); }

    public Component m_5446_() { return m_7755_(); }

    public Vec3 m_20182_() { return position; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public void m_6034_(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = m_20205_() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** Teleport: the old positions jump along, so nothing is interpolated. */
    public void m_6021_(double x, double y, double z) {
        // This moves on client levels too, unlike Minecraft, whose plain Entity teleport acts only
        // in a server level.
        m_6034_(x, y, z);
        f_19790_ = f_19854_ = x;
        f_19791_ = f_19855_ = y;
        f_19792_ = f_19856_ = z;
    }

    /** moveTo: teleport with rotation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6021_(x, y, z);
        f_19859_ = this.yRot = yRot;
        f_19860_ = this.xRot = xRot;
    }

    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (m_20185_() - f_19854_) * partial, f_19855_ + (m_20186_() - f_19855_) * partial,
                f_19856_ + (m_20189_() - f_19856_) * partial);
    }

    public AABB m_20191_() { return bb; }

    public float m_20205_() { return type.m_20678_(); }

    public float m_20206_() { return type.m_20679_(); }

    public float m_20192_() { return m_20206_() * 0.85f; }

    public Vec3 m_146892_() { return position.m_82520_(0, m_20192_(), 0); }

    public Vec3 m_20299_(float partial) { return m_20318_(partial).m_82520_(0, m_20192_(), 0); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 delta) { deltaMovement = delta; }

    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    public void m_146926_(float xRot) { this.xRot = xRot; }

    public void m_5616_(float yHeadRot) {
    }

    public Vec3 m_20154_() { return viewVector(xRot, yRot); }

    public Vec3 m_20252_(float partial) {
        return viewVector(f_19860_ + (xRot - f_19860_) * partial, f_19859_ + (yRot - f_19859_) * partial);
    }

    protected static Vec3 viewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** The block hit along the view, up to {@code distance}. */
    public HitResult m_19907_(double distance, float partial, boolean fluids) {
        Vec3 eye = m_20299_(partial);
        return level.m_45547_(new ClipContext(eye, eye.m_82549_(m_20252_(partial).m_82490_(distance)),
                ClipContext.Block.OUTLINE, fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public double m_20238_(Vec3 pos) { return position.m_82557_(pos); }

    public double m_20280_(Entity other) { return position.m_82557_(other.position); }

    public boolean m_20096_() { return onGround; }

    public boolean m_20069_() { return f_19798_; }

    public Entity m_245714_() { return vehicle; }

    public boolean m_20329_(Entity vehicle) {
        // This always succeeds and sets only this side, unlike Minecraft, which can refuse and
        // also adds this entity to the vehicle's passengers.
        this.vehicle = vehicle;
        return true;
    }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    public void m_146850_(GameEvent event) { level.gameEvents.add(new Level.EmittedGameEvent(this, event, position)); }

    /** Saves the old position and rotation, then moves by the delta movement against solid blocks (no gravity). */
    public void m_8119_() {
        // Unlike Minecraft, whose plain Entity tick never applies the delta movement, this stub
        // moves the entity here by a bare block-only collision, with onGround and fall distance
        // kept only as shown below.
        f_19790_ = f_19854_ = m_20185_();
        f_19791_ = f_19855_ = m_20186_();
        f_19792_ = f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        Vec3 delta = deltaMovement;
        if (delta.m_82556_() == 0) return;
        Vec3 moved = m_198894_(this, delta, bb, level, List.of());
        m_146884_(position.m_82549_(moved));
        if (delta.f_82480_ != 0) onGround = delta.f_82480_ < 0 && moved.f_82480_ != delta.f_82480_;
        if (onGround) f_19789_ = 0;
        else if (moved.f_82480_ < 0) f_19789_ -= (float) moved.f_82480_;
        deltaMovement = new Vec3(moved.f_82479_ != delta.f_82479_ ? 0 : delta.f_82479_,
                moved.f_82480_ != delta.f_82480_ ? 0 : delta.f_82480_, moved.f_82481_ != delta.f_82481_ ? 0 : delta.f_82481_);
    }

    /** The part of {@code move} the box can make before hitting solid blocks or the given boxes: y first, then the larger of x and z. */
    public static Vec3 m_198894_(Entity entity, Vec3 move, AABB box, Level level, List<AABB> boxes) {
        // The entity argument is unused here, while Minecraft uses it to add the world border's
        // shapes.
        List<AABB> shapes = new ArrayList<>(boxes);
        shapes.addAll(level.blockBoxes(box.m_82369_(move)));
        double dy = collide(1, box, shapes, move.f_82480_);
        box = box.m_82386_(0, dy, 0);
        double dx, dz;
        if (Math.abs(move.f_82479_) >= Math.abs(move.f_82481_)) {
            dx = collide(0, box, shapes, move.f_82479_);
            dz = collide(2, box.m_82386_(dx, 0, 0), shapes, move.f_82481_);
        } else {
            dz = collide(2, box, shapes, move.f_82481_);
            dx = collide(0, box.m_82386_(0, 0, dz), shapes, move.f_82479_);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double collide(int axis, AABB box, List<AABB> shapes, double d) {
        for (AABB s : shapes) {
            if (!overlaps((axis + 1) % 3, box, s) || !overlaps((axis + 2) % 3, box, s)) continue;
            if (d > 0 && min(s, axis) >= max(box, axis) - 1.0E-7) d = Math.min(d, min(s, axis) - max(box, axis));
            else if (d < 0 && max(s, axis) <= min(box, axis) + 1.0E-7) d = Math.max(d, max(s, axis) - min(box, axis));
        }
        return d;
    }

    private static boolean overlaps(int axis, AABB a, AABB b) {
        return min(a, axis) < max(b, axis) - 1.0E-7 && max(a, axis) > min(b, axis) + 1.0E-7;
    }

    private static double min(AABB b, int axis) { return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_; }

    private static double max(AABB b, int axis) { return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + m_7755_().getString() + "'/" + id + ", x=" + m_20185_() + ", y=" + m_20186_()
                + ", z=" + m_20189_() + "]";
    }
}
