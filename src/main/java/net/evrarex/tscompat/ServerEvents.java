/*
 * Connects server lifecycle events to the mod's handlers. After each server tick it runs the
 * tick-driven managers in a fixed order. On join it sends the current server settings, on quit it
 * drops the player's grab, practice and clash records, and when the server stops it clears the
 * handlers' static state.
 */
package net.evrarex.tscompat;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.evrarex.tscompat.clash.ClashManager;
import net.evrarex.tscompat.grab.GrabManager;
import net.evrarex.tscompat.network.ServerSettingsPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.evrarex.tscompat.practice.PracticeHandler;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Tick del servidor, login/logout y limpieza al cerrar el mundo.
 */
public final class ServerEvents {

    public static void register() {
        // SERVER_POST fires at the end of each server tick, so the handlers below run once per
        // tick on the server thread.
        TickEvent.SERVER_POST.register(ServerEvents::onServerTick);
        PlayerEvent.PLAYER_JOIN.register(ServerEvents::onLogin);
        PlayerEvent.PLAYER_QUIT.register(ServerEvents::onLogout);
        LifecycleEvent.SERVER_STOPPED.register(ServerEvents::onServerStopped);
    }

    private static void onServerTick(MinecraftServer server) {
        TimeStopHelper.tick();
        // Runs the mob escapes queued by effect events since the previous tick, then empties that
        // pending set.
        MobEscapeHandler.tick();
        // Recomputes slowdown speed modifiers from JCraft's active time stops and removes them
        // from users who no longer qualify.
        SlowdownHandler.tick();
        GrabManager.tick(server);
        PracticeHandler.tick(server);
        ClashManager.tick();
        debugPlayers(server);
    }

    private static final Map<UUID, Boolean> DEBUG_FROZEN = new HashMap<>();
    private static int debugTicks;

    private static void debugPlayers(MinecraftServer server) {
    }

    private static void onLogin(ServerPlayer player) {
        // Each joining player receives settings built from the config as it is now.
        TSNetwork.sendTo(player, ServerSettingsPacket.fromConfig());
    }

    private static void onLogout(ServerPlayer player) {
        // Any grab held under the quitting player's UUID is released before the per-player records
        // are dropped.
        GrabManager.release(player.m_20148_(), null);
        GrabManager.forget(player);
        PracticeHandler.forget(player);
        ClashManager.forget(player);
    }

    private static void onServerStopped(MinecraftServer server) {
        // These handlers keep static collections that outlive a world in the same JVM, so they are
        // emptied here rather than carried into the next server.
        GrabManager.clear();
        TimeStopHelper.clear();
        SlowdownHandler.clear();
        MobEscapeHandler.clear();
        PracticeHandler.clear();
        ClashManager.clear();
    }

    private ServerEvents() {
    }
}
