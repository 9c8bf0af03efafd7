// Stand-in for JCraft's component access: per-entity components kept here, keyed by the entity's UUID.
package net.arna.jcraft.platform;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import net.arna.jcraft.api.component.entity.CommonTimeStopComponent;
import net.arna.jcraft.api.component.living.CommonCooldownsComponent;
import net.arna.jcraft.api.component.living.CommonStandComponent;
import net.arna.jcraft.api.component.world.ShockwaveHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class JComponentPlatformUtils {
    private static final Map<UUID, CommonTimeStopComponent> TIME_STOP = new WeakHashMap<>();
    private static final Map<UUID, CommonCooldownsComponent> COOLDOWNS = new WeakHashMap<>();
    private static final Map<UUID, CommonStandComponent> STANDS = new WeakHashMap<>();
    private static final Map<ServerLevel, ShockwaveHandler> SHOCKWAVES = new WeakHashMap<>();

    public static Optional<CommonTimeStopComponent> getTimeStopData(Entity entity) {
        return Optional.of(TIME_STOP.computeIfAbsent(entity.m_20148_(), k -> new CommonTimeStopComponent()));
    }

    public static CommonCooldownsComponent getCooldowns(LivingEntity entity) {
        return COOLDOWNS.computeIfAbsent(entity.m_20148_(), k -> new CommonCooldownsComponent());
    }

    public static CommonStandComponent getStandComponent(LivingEntity entity) {
        return STANDS.computeIfAbsent(entity.m_20148_(), k -> new CommonStandComponent());
    }

    public static ShockwaveHandler getShockwaveHandler(ServerLevel level) {
        return SHOCKWAVES.computeIfAbsent(level, k -> new ShockwaveHandler());
    }

    /** Counts the entity's time-stop ticks down, or else its cooldowns; true when it was frozen this tick. */
    public static boolean tickComponents(Entity entity) {
        CommonTimeStopComponent timeStop = TIME_STOP.get(entity.m_20148_());
        if (timeStop != null && timeStop.getTicks() > 0) {
            timeStop.setTicks(timeStop.getTicks() - 1);
            return true;
        }
        CommonCooldownsComponent cooldowns = COOLDOWNS.get(entity.m_20148_());
        if (cooldowns != null) cooldowns.tick();
        return false;
    }

    private JComponentPlatformUtils() {
    }
}
