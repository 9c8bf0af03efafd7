package net.evrarex.tscompat.practice;

import dev.architectury.platform.Platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.tscompat.TSConfig;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;

public final class PracticeHandler {

    /**
     * Stands left out of practice scaling while JCraft Additions is loaded.
     */
    private static final Set<String> ADDITIONS_TRAINED = Set.of(
            "jcraft:star_platinum",
            "jcraft:star_platinum_the_world"
    );

    public static final String THE_WORLD = "jcraft:the_world";

    /**
     * Server ticks until the Joestar-blood hint is shown a second time.
     */
    private static final int BLOOD_HINT_RESEND_TICKS = 40;

    /**
     * Players with a pending repeat of the Joestar-blood hint, mapped to the server
     * ticks left until it is resent.
     */
    private static final Map<UUID, Integer> BLOOD_HINTS = new HashMap<>();

    /**
     * Players the blood hint has already been shown to, so it is not repeated on
     * every time stop.
     */
    private static final Set<UUID> BLOOD_HINT_SHOWN = new HashSet<>();

    /**
     * Returns the time-stop duration scaled by the player's practice with their current stand.
     *
     * <p>Also counts the use towards mastery and shows the progress message, or the
     * Joestar-blood hint when The World still needs it.</p>
     */
    public static int onTimestop(LivingEntity timestopper, int duration) {
        // The stand is read before the player check, so the component is fetched for any
        // timestopper.
        StandType type = JComponentPlatformUtils.getStandComponent(timestopper).getType();
        // When practice is disabled, or the timestopper is not a player, the full duration is
        // returned unchanged.
        if (!TSConfig.practiceEnabled() || !(timestopper instanceof ServerPlayer player)) {
            return duration;
        }
        // Only practice stands that are on the grow-with-practice list.
        if (type == null || isExcluded(type) || !TSConfig.growsWithPractice(type.getId().toString())) {
            return duration;
        }

        String standId = type.getId().toString();
        PracticeData data = PracticeData.get(player.f_8924_);
        int master = TSConfig.practiceUsesToMaster();

        // The World without blood stays at the starting factor and gains no uses until blood is
        // recorded.
        if (needsJoestarBlood(standId, player, data)) {
            // Show the blood hint only the first time, not on every later cast.
            if (BLOOD_HINT_SHOWN.add(player.m_20148_())) {
                player.m_5661_(
                        Component.m_237115_("tscompat.joestar_blood.needed"), true);
                // Show the hint once more after a short delay.
                BLOOD_HINTS.put(player.m_20148_(), BLOOD_HINT_RESEND_TICKS);
            }
            // Example: duration 100 with start 0.3 gives 30 ticks. The 20-tick floor never exceeds
            // the duration itself, so a duration of 10 stays at 10.
            return Math.min(duration, Math.max(20, (int) Math.round(duration * TSConfig.practiceStart())));
        }

        int uses = data.getUses(player.m_20148_(), standId);

        // Example: duration 200, start 0.5, 50 of 100 uses gives a factor of 0.75, so 150 ticks.
        int scaled = Math.min(duration, Math.max(20, (int) Math.round(duration * factor(uses, master))));

        // Each time stop below mastery counts as one more use.
        if (uses < master) {
            data.setUses(player.m_20148_(), standId, uses + 1);
            // The mastered message replaces progress on the cast that reaches master.
            player.m_5661_(uses + 1 >= master
                    ? Component.m_237115_("tscompat.practice.mastered")
                    : Component.m_237110_("tscompat.practice.progress",
                            uses + 1, master, seconds(scaled)), true);
        }
        return scaled;
    }

    /**
     * Counts down pending Joestar-blood hints each server tick and resends each one
     * when its countdown runs out, if the player is still online.
     */
    public static void tick(MinecraftServer server) {
        if (BLOOD_HINTS.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<UUID, Integer>> it = BLOOD_HINTS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            // A value of 40 is resent on the 40th tick call after it was queued.
            int left = entry.getValue() - 1;
            if (left > 0) {
                entry.setValue(left);
                continue;
            }
            // The entry is removed before the player lookup, so a player who is offline at that
            // moment loses the pending hint.
            it.remove();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            if (player != null) {
                player.m_5661_(Component.m_237115_("tscompat.joestar_blood.needed"), true);
            }
        }
    }

    /**
     * Drop all tracked Joestar-blood hint state (resend countdowns and shown markers).
     */
    public static void clear() {
        BLOOD_HINTS.clear();
        BLOOD_HINT_SHOWN.clear();
    }

    /**
     * Stop tracking {@code player}'s Joestar-blood hint state.
     */
    public static void forget(ServerPlayer player) {
        BLOOD_HINTS.remove(player.m_20148_());
        BLOOD_HINT_SHOWN.remove(player.m_20148_());
    }

    /** Whether the stand is The World, the config requires Joestar blood, and {@code player} has not drunk it. */
    public static boolean needsJoestarBlood(String standId, ServerPlayer player, PracticeData data) {
        return TSConfig.theWorldNeedsJoestarBlood()
                && THE_WORLD.equals(standId)
                && !data.hasJoestarBlood(player.m_20148_());
    }

    /** The practice curve: {@code practice_start} at zero uses, rising linearly to 1.0 at master. */
    public static double factor(int uses, int master) {
        double start = TSConfig.practiceStart();
        // Example: start 0.4 with 30 of 60 uses gives 0.4 + 0.6 × 0.5 = 0.7. Uses above master
        // stay at 1.0.
        return start + (1.0 - start) * Math.min(uses, master) / master;
    }

    @Nullable
    public static StandType standOf(ServerPlayer player) {
        return JComponentPlatformUtils.getStandComponent(player).getType();
    }

    public static boolean isExcluded(StandType type) {
        // These stands are excluded only while that mod is loaded; otherwise they scale like any
        // other stand.
        return Platform.isModLoaded("jcraft_additions")
                && ADDITIONS_TRAINED.contains(type.getId().toString());
    }

    private static String seconds(int ticks) {
        // This uses 20 ticks per second, and Locale.ROOT keeps a dot as the decimal mark. For
        // example, 150 ticks gives "7.5".
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0);
    }

    private PracticeHandler() {
    }
}
