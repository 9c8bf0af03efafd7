/*
 * Connects client tick and logout events to the mod's client-side state and turns use-key presses
 * into grab requests. Each tick that is not paused advances immunity, the timestop counter and the
 * clash, in that order. Logout resets the holding flag and clears every client state, so nothing
 * is carried into the next session. onUseKey sends a release while holding. Otherwise it can grab
 * a frozen entity picked within reach, but only during the player's own timestop.
 */
package net.evrarex.tscompat.client;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.util.DimensionData;
import net.arna.jcraft.common.util.JUtils;
import net.evrarex.tscompat.grab.GrabManager;
import net.evrarex.tscompat.network.GrabRequestPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Client parts of all mechanics. */
public final class ClientEvents {
    private ClientEvents() {
    }

    public static void register() {
        ClientTickEvent.CLIENT_POST.register(ClientEvents::onClientTick);
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.register(player -> onLogout());
    }

    /**
     * Returns true when the vanilla use action should be suppressed: a use click
     * releases a held entity, or grabs a frozen entity in reach during the
     * player's own timestop.
     */
    public static boolean onUseKey() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return false;
        }
        // Releasing takes priority: while holding, the click is always consumed, whatever the
        // player holds.
        if (ClientGrabState.isHolding()) {
            // RELEASE asks to release. Any other value is the id of the entity to grab.
            TSNetwork.sendToServer(new GrabRequestPacket(GrabRequestPacket.RELEASE));
            return true;
        }
        // If either check fails, false lets the vanilla use action run as usual.
        if (!player.m_21205_().m_41619_() || !ClientSettings.grabEnabled()) {
            return false;
        }
        if (!hasOwnTimestop(player)) {
            return false;
        }
        Entity target = pickFrozenEntity(player, ClientSettings.grabReach());
        if (target != null) {
            // The entity's numeric id doubles as the request value; RELEASE is the only reserved
            // value.
            TSNetwork.sendToServer(new GrabRequestPacket(target.m_19879_()));
            return true;
        }
        return false;
    }

    private static void onClientTick(Minecraft mc) {
        // A paused game freezes all of these counters, so no countdown runs during the pause.
        if (mc.m_91104_()) return;
        ClientImmunity.tick();
        TimeStopCounter.tick(mc);
        ClientClash.tick(mc);
        debugLocalPlayer(mc);
    }

    /** Debug hook for the local player; currently does nothing. */
    private static void debugLocalPlayer(Minecraft mc) {
    }

    private static void onLogout() {
        ClientGrabState.setHolding(false);
        ClientImmunity.clear();
        ClientSettings.clear();
        TimeStopCounter.clear();
        ClientClash.clear();
    }

    /** Whether a timestop started by the player itself is running. */
    private static boolean hasOwnTimestop(LocalPlayer player) {
        for (DimensionData data : JClientUtils.activeTimestops) {
            // Expired entries with timer 0 are ignored, and timestops started by other users never
            // count.
            if (data.getUser() == player && data.getTimer() > 0) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static Entity pickFrozenEntity(LocalPlayer player, double reach) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f);
        double maxDistance = reach;
        // When a block lies within reach, the ray and search box are cut to the block hit
        // distance, so entities behind walls cannot be picked. For example, with reach 5 and a
        // wall at 3, the limit becomes 3.
        HitResult blockHit = player.m_19907_(reach, 1.0f, false);
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            maxDistance = blockHit.m_82450_().m_82554_(eye);
        }
        Vec3 end = eye.m_82549_(look.m_82490_(maxDistance));
        // Broad phase: the player's box is stretched along the look ray and grown by 1 block on
        // each side.
        AABB searchBox = player.m_20191_().m_82369_(look.m_82490_(maxDistance)).m_82400_(1.0);
        StandEntity<?, ?> ownStand = JUtils.getStand(player);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, searchBox,
                entity -> entity != ownStand
                        && GrabManager.isGrabbableType(entity, ClientSettings.grabProjectiles())
                        && entity.m_6084_() && JUtils.isAffectedByTimeStop(entity),
                maxDistance * maxDistance);
        return hit == null ? null : hit.m_82443_();
    }
}
