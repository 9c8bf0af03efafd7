// Stand-in for JCraft's utilities: a user's stand and whether an entity is frozen in a time stop.
package net.arna.jcraft.common.util;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class JUtils {
    public static StandEntity<?, ?> getStand(LivingEntity user) {
        return JComponentPlatformUtils.getStandComponent(user).getStand();
    }

    public static boolean isAffectedByTimeStop(Entity entity) {
        return JComponentPlatformUtils.getTimeStopData(entity).get().getTicks() > 0;
    }

    private JUtils() {
    }
}
