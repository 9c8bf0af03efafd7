package net.evrarex.tscompat.grab;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.evrarex.tscompat.TSConfig;
import net.evrarex.tscompat.TimeStopHelper;
import net.evrarex.tscompat.network.GrabStatePacket;
import net.evrarex.tscompat.network.HeldPositionPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side grab state machine. While a player has their own active timestop, a request toggles hold/release:
 *
 * <ul>
 *   <li>First request → latches onto the requested entity. It may only be held if <em>it</em> is
 *       affected by the timestop. The held entity and its partner are repositioned every tick to
 *       sit in front of the look ray.</li>
 *   <li>Second request → it's released. A held projectile is optionally re-aimed along the
 *       wielder's look direction.</li>
 * </ul>
 *
 * <p>Keyed by holder UUID. Cleared on release, on timestop end, when the holder is gone, and when
 * the target is otherwise removed from the world. The server notifies the wielder of its grab state
 * via {@link GrabStatePacket}.</p>
 */
public final class GrabManager {
    /** Minimum hold distance in front of the wielder, added to the target's width. */
    private static final double MIN_HOLD_DISTANCE = 1.5;

    /**
     * The distance is fixed when the grab is made, so the target stays at that range while the
     * view turns. The partner may be null and is moved by the same delta as the target.
     */
    private record Hold(Entity target, @Nullable Entity partner, double distance) {}

    /**
     * Plain HashMap with no locking. tick removes entries only through its iterator; removing them
     * any other way during that loop would throw ConcurrentModificationException.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();

    public static boolean isGrabbableType(Entity e, boolean includesProjectiles) {
        return e instanceof LivingEntity || (e instanceof Projectile && includesProjectiles);
    }

    /** Handle one grab/release request. {@code targetEntityId} is only meaningful for a fresh grab. */
    public static void handleRequest(ServerPlayer player, int targetEntityId) {
        // An existing hold turns any request into a release, whatever targetEntityId is, so a
        // second request never switches to a new target.
        Hold current = HOLDS.get(player.m_20148_());
        if (current != null) {
            // The projectile is re-aimed before release, while it is still this hold's target.
            if (current.target() instanceof Projectile proj && proj.m_6084_() && TSConfig.redirectProjectiles()) {
                aimProjectile(proj, player);
            }
            release(player.m_20148_(), player);
            return;
        }

        // A negative id means there is no target. A fresh grab also needs the feature enabled and
        // the requester's own timestop running.
        if (targetEntityId < 0 || !TSConfig.grabEnabled() || !TimeStopHelper.hasOwnActiveTimestop(player)) return;
        Entity target = player.m_9236_().m_6815_(targetEntityId);
        if (!canGrab(player, target)) return;

        double reach = TSConfig.grabReach();
        double distance = player.m_146892_().m_82554_(target.m_20191_().m_82399_());
        // Two blocks of slack past the configured reach. For example, reach 5 accepts targets up
        // to 7 away from the eye.
        if (distance > reach + 2.0) return;

        // Line-of-sight: never grab a mob through a wall.
        Vec3 eye = player.m_146892_();
        Vec3 hit = player.m_9236_().m_45547_(new ClipContext(eye, target.m_20191_().m_82399_(),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_82450_();
        // The ray runs from the eye to the target's box centre. If a block stops it more than half
        // a block short of that centre, the target is treated as behind geometry.
        if (hit.m_82554_(eye) < distance - 0.5) return;

        // Hold it at whatever distance it's currently at (clamped).
        double holdDistance = Mth.m_14008_(distance, MIN_HOLD_DISTANCE + target.m_20205_(), reach);
        // The partner is captured only once, here; a later change of partner is not picked up.
        HOLDS.put(player.m_20148_(), new Hold(target, TimeStopHelper.partner(target), holdDistance));
        TSNetwork.sendTo(player, new GrabStatePacket(true));
    }

    private static boolean canGrab(ServerPlayer player, @Nullable Entity target) {
        // Rejects null targets, the wielder itself and its own stand. It also rejects entities
        // outside the timestop, entities already held by anyone, and player-owned entities when
        // grabbing players is off.
        if (target == null || !isGrabbableType(target, TSConfig.grabProjectiles()) || !target.m_6084_()) return false;
        if (target == player || target == JUtils.getStand(player)) return false;
        if (!JUtils.isAffectedByTimeStop(target)) return false; // only time-stopped entities can be caught
        if (isHeld(target)) return false;
        if (!TSConfig.grabPlayers() && TimeStopHelper.owner(target) instanceof Player) return false;
        return true;
    }

    private static boolean isHeld(Entity target) {
        // An entity counts as held whether it is the target or the partner of a hold, so it can
        // belong to at most one hold.
        for (Hold h : HOLDS.values()) if (h.target() == target || h.partner() == target) return true;
        return false;
    }

    // --- Per-tick hold: keep everything glued to the wielder ----------------

    public static void tick(MinecraftServer server) {
        for (var it = HOLDS.entrySet().iterator(); it.hasNext();) {
            var en = it.next();
            ServerPlayer holder = server.m_6846_().m_11259_(en.getKey());
            Hold h = en.getValue();
            Entity target = h.target();
            // Any of these conditions ends the hold. The client is told only when the holder could
            // still be found.
            if (holder == null || !holder.m_6084_() || !TimeStopHelper.hasOwnActiveTimestop(holder)
                    || !target.m_6084_() || target.m_9236_() != holder.m_9236_()
                    || !JUtils.isAffectedByTimeStop(target)) {
                it.remove();
                if (holder != null) TSNetwork.sendTo(holder, new GrabStatePacket(false));
                continue;
            }

            // The wanted point is eye plus look times distance. For example, eye (0,65,0), look
            // (1,0,0) and distance 3 give (3,65,0).
            Vec3 desired = holder.m_146892_().m_82549_(holder.m_20154_().m_82490_(h.distance()));
            Vec3 delta = desired.m_82546_(target.m_20191_().m_82399_());
            // Skipped when already within 0.01 blocks, since a squared length under 1e-4 means a
            // length under 0.01.
            if (delta.m_82556_() < 1.0e-4) continue;

            Entity partner = h.partner();
            // A partner that is the holder itself is never moved, so the wielder isn't dragged by
            // its own hold.
            boolean movePartner = partner != null && partner.m_6084_() && partner != holder
                    && partner.m_9236_() == target.m_9236_();

            // Stop short of walls/floors using their real hitboxes so holding never clips into geometry.
            delta = collide(target, delta);
            // The partner collides against the delta already shortened by the target. Both then
            // move by one vector and keep their relative offset.
            if (movePartner) delta = collide(partner, delta);
            if (delta.m_82556_() < 1.0e-6) continue;

            moveBy(target, delta);
            if (movePartner) moveBy(partner, delta);
        }
    }

    /** Resolve a movement delta against world collision for this entity's hitbox. */
    private static Vec3 collide(Entity e, Vec3 delta) {
        // Stands skip collision; only the other entities are blocked by geometry.
        if (e instanceof StandEntity) return delta;
        // The empty list means only world geometry blocks the move, never other entities.
        return Entity.m_198894_(e, delta, e.m_20191_(), e.m_9236_(), List.of());
    }

    /** Re-aim a held projectile along the wielder's view at its flight speed. */
    private static void aimProjectile(Projectile proj, ServerPlayer holder) {
        // Speed is floored at 1.5 so a projectile caught nearly at rest still leaves with some
        // speed.
        double speed = Math.max(proj.m_20184_().m_82553_(), 1.5);
        Vec3 look = holder.m_20154_();
        proj.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, (float) speed, 0);
        proj.f_19864_ = true;
    }

    private static void moveBy(Entity e, Vec3 delta) {
        double nx = e.m_20185_() + delta.f_82479_, ny = e.m_20186_() + delta.f_82480_, nz = e.m_20189_() + delta.f_82481_;
        e.f_19789_ = 0;
        if (e instanceof ServerPlayer sp) {
            // Players are moved through their connection's teleport instead of a plain position set.
            sp.f_8906_.m_9774_(nx, ny, nz, sp.m_146908_(), sp.m_146909_());
        } else {
            e.m_6034_(nx, ny, nz);
        }
        TSNetwork.sendToTracking(e, new HeldPositionPacket(e.m_19879_(), nx, ny, nz));
    }

    // --- Bookkeeping ---------------------------------------------------------

    public static void release(UUID holderId, @Nullable ServerPlayer holder) {
        // A packet is sent only if a hold really existed, so repeated releases stay silent.
        if (HOLDS.remove(holderId) != null && holder != null) TSNetwork.sendTo(holder, new GrabStatePacket(false));
    }

    /**
     * Drops every hold in which this entity is the target or the partner. Without a server to look
     * up the holder, the entry is still removed, just without notice.
     */
    public static void forget(Entity entity) {
        HOLDS.entrySet().removeIf(en -> {
            if (en.getValue().target() == entity || en.getValue().partner() == entity) {
                ServerPlayer holder = entity.m_20194_() == null ? null
                        : entity.m_20194_().m_6846_().m_11259_(en.getKey());
                if (holder != null) TSNetwork.sendTo(holder, new GrabStatePacket(false));
                return true;
            }
            return false;
        });
    }

    /**
     * Drops all holds without notifying any client.
     */
    public static void clear() { HOLDS.clear(); }

    private GrabManager() {}
}
