package net.evrarex.tscompat.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

/** Client side of the grab: what the overlay, hooks and HUD need. */
public final class ClientGrabState {
    private ClientGrabState() {
    }

    /**
     * Only a flag; the held entity is not stored here, so a release asks the server with -1.
     */
    private static boolean holding;

    public static boolean isHolding() {
        return holding;
    }

    public static void setHolding(boolean value) {
        holding = value;
    }

    /**
     * Places the held entity at the given position and resets its previous
     * positions as well, so it is not interpolated from its old spot.
     */
    public static void applyHeldPosition(int entityId, double x, double y, double z) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // No level, e.g. between worlds: the position is dropped.
        if (level == null) {
            return;
        }
        Entity entity = level.m_6815_(entityId);
        // The local player is never moved by this, even if its own id arrives.
        if (entity == null || entity == Minecraft.m_91087_().f_91074_) {
            return;
        }
        entity.m_6034_(x, y, z);
        entity.f_19790_ = x;
        entity.f_19791_ = y;
        entity.f_19792_ = z;
        entity.f_19854_ = x;
        entity.f_19855_ = y;
        entity.f_19856_ = z;
    }
}
