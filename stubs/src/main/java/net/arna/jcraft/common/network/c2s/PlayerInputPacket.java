// Stand-in for JCraft's move-key input on the server: starts the pressed move class on the player's stand.
package net.arna.jcraft.common.network.c2s;

import java.util.concurrent.CompletableFuture;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerInputPacket {
    /** Whether a move started (false without a stand); done at once, as the host is single-threaded. */
    public static CompletableFuture<Boolean> handleMoveInput(MinecraftServer server, ServerPlayer player, MoveInputType type) {
        StandEntity<?, ?> stand = JUtils.getStand(player);
        return CompletableFuture.completedFuture(stand != null && initStandMove(stand, type));
    }

    /** A Dazed user starts nothing. */
    public static boolean initStandMove(StandEntity<?, ?> stand, MoveInputType type) {
        if (stand.getUser().m_21023_(JStatusRegistry.DAZED.get())) return false;
        return stand.initMove(type.getMoveClass());
    }

    private PlayerInputPacket() {
    }
}
