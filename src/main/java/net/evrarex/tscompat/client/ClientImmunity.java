package net.evrarex.tscompat.client;

import java.util.HashMap;
import java.util.Map;

import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.util.DimensionData;
import net.evrarex.tscompat.TimeStopHelper;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side timestop immunity: an entity is immune while its owner has an
 * open counter window or a running timestop of its own.
 */
public final class ClientImmunity {
    private ClientImmunity() {
    }

    /** User entity id -> remaining counter window ticks. */
    private static final Map<Integer, Integer> COUNTER_WINDOWS = new HashMap<>();

    public static void startCounterWindow(int userId, int ticks) {
        // Zero or fewer ticks closes the window at once.
        if (ticks <= 0) {
            COUNTER_WINDOWS.remove(userId);
        } else {
            COUNTER_WINDOWS.put(userId, ticks);
        }
    }

    public static boolean isImmune(Entity entity) {
        // the immunity is decided by the resolved owner of the entity
        LivingEntity owner = TimeStopHelper.owner(entity);
        // An entity whose owner cannot be resolved is never immune.
        if (owner == null) {
            return false;
        }
        // tick() removes entries at 0, so any remaining entry is an open window.
        if (COUNTER_WINDOWS.containsKey(owner.m_19879_())) {
            return true;
        }
        for (DimensionData data : JClientUtils.activeTimestops) {
            if (data.getUser() == owner && data.getTimer() > 0) {
                return true;
            }
        }
        return false;
    }

    public static void tick() {
        // Once per client tick. A window started with 3 reads 2, 1, then 0 and is removed, so it
        // covers three ticks.
        COUNTER_WINDOWS.entrySet().removeIf(entry -> {
            entry.setValue(entry.getValue() - 1);
            return entry.getValue() <= 0;
        });
    }

    public static void clear() {
        COUNTER_WINDOWS.clear();
    }
}
