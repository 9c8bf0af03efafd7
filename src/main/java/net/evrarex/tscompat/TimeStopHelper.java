/*
 * Tracks per-user counter windows that let a user frozen in another's timestop, or Dazed, start a
 * time stop move, and answers range and immunity questions about running timestops.
 * tryCounterTimestop opens a window and marks it as awaiting init. afterMoveInit then either
 * closes the window and restores Dazed, or fires the time stop at once and keeps the user held.
 * tick counts windows down once per server tick and closes them, and onTimestopBegin closes a
 * window when the user's own timestop starts. Both static concurrent collections are keyed by the
 * user's UUID and emptied by clear().
 */
package net.evrarex.tscompat;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.arna.jcraft.api.attack.MoveMap;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.attack.moves.AbstractTimeStopMove;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.tickable.Timestops;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.DimensionData;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.tscompat.compat.AdditionsCompat;
import net.evrarex.tscompat.mixin.TimestopsAccessor;
import net.evrarex.tscompat.network.CounterWindowPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class TimeStopHelper {
    /**
     * Cap, in ticks, on every counter window, counted from when it opens; it is also sent to
     * clients as the window length once a move starts.
     */
    public static final int MAX_WINDOW_TICKS = 100;
    /**
     * Minimum hold used when the counter comes from the Additions Star Platinum fallback rather
     * than from a time stop move in the move map.
     */
    private static final int ADDITIONS_SP_WINDOW = 60;

    /**
     * State of one open window: the user, a copy of any Dazed effect removed on opening, and two
     * countdowns that tick() decrements.
     */
    private static final class CounterWindow {
        final LivingEntity user;
        @Nullable
        MobEffectInstance removedDaze;
        /**
         * Ticks the user stays held even when not charging; it starts from the configured extra
         * ticks or ADDITIONS_SP_WINDOW, and it only counts down after the move has initialized.
         */
        int minTicks;
        int maxTicks = MAX_WINDOW_TICKS;

        CounterWindow(LivingEntity user, int minTicks) {
            this.user = user;
            this.minTicks = minTicks;
        }
    }

    /**
     * Open windows keyed by user UUID; a key here makes isImmune and inCounterWindow true.
     */
    private static final Map<UUID, CounterWindow> COUNTER_WINDOWS = new ConcurrentHashMap<>();
    /**
     * UUIDs whose window is open but whose move has not yet reported through afterMoveInit; tick()
     * holds their minTicks until this entry clears or maxTicks runs out.
     */
    private static final Set<UUID> AWAITING_INIT = ConcurrentHashMap.newKeySet();

    /**
     * Resolves a Stand to its user and a living entity to itself; anything else gives null, which
     * callers treat as having no timestop.
     */
    @Nullable
    public static LivingEntity owner(Entity entity) {
        if (entity instanceof StandEntity<?, ?> stand)
            return stand.getUser();
        return entity instanceof LivingEntity living ? living : null;
    }

    /**
     * Maps a Stand to its user and a living entity to its Stand, giving the other half of the pair
     * from either side.
     */
    @Nullable
    public static Entity partner(Entity entity) {
        if (entity instanceof StandEntity<?, ?> stand)
            return stand.getUser();
        return entity instanceof LivingEntity living ? JUtils.getStand(living) : null;
    }

    public static boolean hasOwnActiveTimestop(Entity entity) {
        LivingEntity owner = owner(entity);
        if (owner == null)
            return false;
        DimensionData timestop = Timestops.getTimestop(owner);
        return timestop != null && timestop.getTimer() > 0;
    }

    /**
     * True for both the user and its Stand during a counter window, or while the owner's own
     * timestop still has time left.
     */
    public static boolean isImmune(Entity entity) {
        LivingEntity owner = owner(entity);
        if (owner == null)
            return false;
        return COUNTER_WINDOWS.containsKey(owner.m_20148_()) || hasOwnActiveTimestop(owner);
    }

    public static boolean isInsideOtherTimestop(LivingEntity entity) {
        return isInsideOtherTimestop(entity, null);
    }

    /** Whether the entity is inside a running timestop of someone other than itself or {@code excluded}. */
    public static boolean isInsideOtherTimestop(LivingEntity entity, @Nullable Entity excluded) {
        // Returns on the first timestop that has a user, whose user is neither the entity nor
        // excluded, that still has time, and that covers the entity.
        for (DimensionData timestop : TimestopsAccessor.tscompat$getTimestops()) {
            if (timestop.getUser() != null && timestop.getUser() != entity && timestop.getUser() != excluded
                && timestop.getTimer() > 0 && isInRange(entity, timestop)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isInRange(Entity entity, DimensionData timestop) {
        Vec3 center = timestop.getPos();
        // A timestop with no position, or in another dimension, never covers the entity.
        if (center == null || !timestop.getWorldKey().equals(entity.m_9236_().m_46472_()))
            return false;
        return inBox(center, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), TSConfig.rangeHorizontal(),
            TSConfig.rangeVertical());
    }

    public static final ThreadLocal<Level> TICKING_LEVEL = new ThreadLocal<>();

    /**
     * The timestop timer in effect at the given location, or {@code 0} when none.
     * With a level, only timestops of that dimension count; {@code null} ignores
     * the dimension.
     * Index-based; returns {@code 0} if the list shrinks during the scan.
     */
    public static int timerAt(@Nullable Level level, double x, double y, double z) {
        List<DimensionData> timestops = TimestopsAccessor.tscompat$getTimestops();
        double horizontal = TSConfig.rangeHorizontal();
        double vertical = TSConfig.rangeVertical();
        // The first matching timestop wins, so where timestops overlap the result depends on list
        // order.
        for (int i = 0; i < timestops.size(); i++) {
            DimensionData timestop;
            try {
                timestop = timestops.get(i);
            } catch (IndexOutOfBoundsException e) {
                return 0;
            }
            if (timestop != null && timestop.getPos() != null && timestop.getTimer() > 0
                && (level == null || level.m_46472_().equals(timestop.getWorldKey()))
                && inBox(timestop.getPos(), x, y, z, horizontal, vertical)) {
                return timestop.getTimer();
            }
        }
        return 0;
    }

    /**
     * Axis-aligned box check with inclusive bounds: x and z within horizontal of the center, y
     * within vertical. With center (0, 64, 0), horizontal 10 and vertical 5, the point (10, 69,
     * -3) is inside and (10.1, 64, 0) is not.
     */
    public static boolean inBox(Vec3 center, double x, double y, double z,
                                double horizontal, double vertical) {
        return Math.abs(x - center.f_82479_) <= horizontal
            && Math.abs(z - center.f_82481_) <= horizontal
            && Math.abs(y - center.f_82480_) <= vertical;
    }

    public static boolean inCounterWindow(Entity entity) {
        LivingEntity owner = owner(entity);
        return owner != null && COUNTER_WINDOWS.containsKey(owner.m_20148_());
    }

    /**
     * Server only. Opens a window when the user is frozen in someone else's timestop, or Dazed
     * with dazed escape enabled, and the Stand has a usable time stop for this move class. It does
     * nothing if a window is already open or the user's own timestop is running.
     */
    public static void tryCounterTimestop(StandEntity<?, ?> stand, @Nullable MoveClass moveClass) {
        if (moveClass == null || !TSConfig.counterEnabled() || stand.m_9236_().m_5776_())
            return;
        LivingEntity user = stand.getUser();
        if (user == null || COUNTER_WINDOWS.containsKey(user.m_20148_()) || hasOwnActiveTimestop(user))
            return;

        boolean frozen = isInsideOtherTimestop(user);
        MobEffectInstance daze = TSConfig.dazedEscape()
            ? user.m_21124_(JStatusRegistry.DAZED.get()) : null;
        if (!frozen && daze == null)
            return;

        int minTicks = counterMinTicks(stand, user, moveClass);
        // Negative means there is no time stop move for this class, or it is on cooldown.
        if (minTicks < 0)
            return;

        DebugLog.log("S", "tryCounter {} move={} minTicks={} frozen={} dazed={} | {}",
            user.m_7755_().getString(), moveClass, minTicks, frozen, daze != null, DebugLog.state(user));
        CounterWindow window = new CounterWindow(user, minTicks);
        if (daze != null) {
            // Remove Dazed so the Stand can start the move; it is restored
            // if no move starts.
            window.removedDaze = new MobEffectInstance(daze);
            user.m_21195_(JStatusRegistry.DAZED.get());
        }
        // The window is registered before unfreezing, so the user is already immune when the move
        // starts; afterMoveInit is expected next.
        COUNTER_WINDOWS.put(user.m_20148_(), window);
        AWAITING_INIT.add(user.m_20148_());
        unfreeze(user);
        unfreeze(stand);
    }

    /**
     * Completes a window opened by tryCounterTimestop; only the first call per window acts,
     * because the AWAITING_INIT entry is removed here. If no move started, the window closes and
     * the saved Dazed effect is applied again.
     */
    public static void afterMoveInit(StandEntity<?, ?> stand, boolean started) {
        LivingEntity user = stand.getUser();
        if (user == null || !AWAITING_INIT.remove(user.m_20148_()))
            return;
        DebugLog.log("S", "afterMoveInit {} started={} currentMove={} moveStun={} blocking={}",
            user.m_7755_().getString(), started,
            stand.getCurrentMove() == null ? null : stand.getCurrentMove().getClass().getSimpleName(),
            stand.getMoveStun(), stand.blocking);
        if (!started) {
            CounterWindow window = COUNTER_WINDOWS.remove(user.m_20148_());
            if (window != null && window.removedDaze != null)
                user.m_7292_(window.removedDaze);
            return;
        }

        if (stand.getCurrentMove() instanceof AbstractTimeStopMove) {
            // Perform the time stop right away instead of waiting for the move's own timing.
            performNow(stand);
            stand.cancelMove();
            // A successful perform goes through onTimestopBegin, which has already closed the
            // window, so nothing more is needed.
            if (hasOwnActiveTimestop(user))
                return;
            DebugLog.log("S", "el time stop instantaneo de {} no arranco; se usa la carga protegida",
                user.m_7755_().getString());
        }
        // Otherwise the window stays open: the user is held and clients are told it lasts
        // MAX_WINDOW_TICKS.
        holdUser(user);
        TSNetwork.sendToTrackingAndSelf(user,
            new CounterWindowPacket(user.m_19879_(), MAX_WINDOW_TICKS));
    }

    /**
     * Called when a timestop begins: closes the timestopper's counter window,
     * if any, and unfreezes the timestopper and its Stand.
     */
    public static void onTimestopBegin(LivingEntity timestopper) {
        // Clients are told to close the window only when one was actually open.
        boolean wasCounter = COUNTER_WINDOWS.remove(timestopper.m_20148_()) != null;
        DebugLog.log("S", "beginTimestop {} counter={} | {}",
            timestopper.m_7755_().getString(), wasCounter, DebugLog.state(timestopper));
        if (wasCounter) {
            TSNetwork.sendToTrackingAndSelf(timestopper,
                new CounterWindowPacket(timestopper.m_19879_(), 0));
        }
        unfreeze(timestopper);
        unfreeze(JUtils.getStand(timestopper));
    }

    /**
     * Returns the window's minimum ticks, or -1 when no counter is allowed. The first time stop
     * move among the class's entries decides alone, even when it is on cooldown; the Star Platinum
     * fallback applies only to ULTIMATE.
     */
    private static int counterMinTicks(StandEntity<?, ?> stand, LivingEntity user, MoveClass moveClass) {
        for (MoveMap.Entry<?, ?> entry : stand.getMoveMap().getEntries(moveClass)) {
            AbstractMove<?, ?> move = entry.getMove();
            if (move instanceof AbstractTimeStopMove) {
                return isOnCooldown(user, entry.getCooldownType(), move.getCooldown())
                    ? -1 : TSConfig.counterExtraTicks();
            }
        }

        // Fallback: Star Platinum's timestop through the Additions compat.
        if (moveClass == MoveClass.ULTIMATE && AdditionsCompat.canStarPlatinumTimestop(stand, user)
            && !isOnCooldown(user, CooldownType.STAND_ULTIMATE, 1)) {
            return ADDITIONS_SP_WINDOW;
        }
        return -1;
    }

    private static void performNow(StandEntity<?, ?> stand) {
        // Calls the move's perform directly.
        @SuppressWarnings({"rawtypes", "unchecked"})
        AbstractMove move = stand.getCurrentMove();
        // The raw type lets the current move be performed with this stand without matching its
        // generic parameters; a current move must be set, which afterMoveInit checks first.
        move.doPerform(stand);
    }

    private static boolean isChargingTimestop(LivingEntity user) {
        StandEntity<?, ?> stand = JUtils.getStand(user);
        return stand != null && stand.getCurrentMove() instanceof AbstractTimeStopMove;
    }

    /**
     * A move with no cooldown type, or a cooldown of 0, never counts as on cooldown, whatever
     * value is stored.
     */
    private static boolean isOnCooldown(LivingEntity user, @Nullable CooldownType type, int moveCooldown) {
        return type != null && moveCooldown > 0
            && JComponentPlatformUtils.getCooldowns(user).getCooldown(type) > 0;
    }

    /**
     * Raises the remaining time stop ticks to 2 when they are at 1 or less, so calling it each
     * tick keeps the count from reaching 0; higher values are left alone.
     */
    private static void holdUser(LivingEntity user) {
        JComponentPlatformUtils.getTimeStopData(user).ifPresent(data -> {
            if (data.getTicks() <= 1)
                data.setTicks(2);
        });
    }

    /** Clears the entity's remaining time stop ticks, if any. */
    public static void unfreeze(@Nullable Entity entity) {
        if (entity == null)
            return;
        JComponentPlatformUtils.getTimeStopData(entity).ifPresent(data -> {
            if (data.getTicks() > 0)
                data.setTicks(0);
        });
    }

    /** Once per server tick. */
    public static void tick() {
        // Iterating a ConcurrentHashMap view lets it.remove() run mid-loop, and windows added
        // meanwhile do not cause a ConcurrentModificationException.
        for (Iterator<Map.Entry<UUID, CounterWindow>> it = COUNTER_WINDOWS.entrySet().iterator(); it.hasNext();) {
            CounterWindow window = it.next().getValue();
            // maxTicks drops on every tick from opening, including while the window awaits init.
            // Example: with minTicks 20 and init reported before the 5th tick, a non-charging
            // user's window closes 20 ticks after init, well before the 100-tick cap.
            window.maxTicks--;
            if (AWAITING_INIT.contains(window.user.m_20148_())) {
                if (window.maxTicks > 0)
                    continue; // still waiting for the move to initialize
                // Init was never reported before the cap, so waiting stops and the window is
                // closed below.
                AWAITING_INIT.remove(window.user.m_20148_());
            }
            window.minTicks--;

            // Hold the user while charging or until minTicks runs out;
            // maxTicks caps the window.
            boolean charging = isChargingTimestop(window.user);
            // The window ends on death, at the cap, or when minTicks is used up and the Stand is
            // not charging a time stop move; clients then get a zero-length window.
            if (!window.user.m_6084_() || window.maxTicks <= 0 || !charging && window.minTicks <= 0) {
                DebugLog.log("S", "counter window ended {} charging={} maxLeft={}",
                    window.user.m_7755_().getString(), charging, window.maxTicks);
                it.remove();
                TSNetwork.sendToTrackingAndSelf(window.user,
                    new CounterWindowPacket(window.user.m_19879_(), 0));
                continue;
            }
            holdUser(window.user);
        }
    }

    /**
     * Drops all windows and pending inits without restoring Dazed or notifying clients.
     */
    public static void clear() {
        COUNTER_WINDOWS.clear();
        AWAITING_INIT.clear();
    }

    private TimeStopHelper() {
    }
}
