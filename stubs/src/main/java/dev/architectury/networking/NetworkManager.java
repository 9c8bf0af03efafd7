// Stand-in for Architectury's NetworkManager: packet sides and the context a handler gets.
package dev.architectury.networking;

import dev.architectury.utils.Env;

import net.minecraft.world.entity.player.Player;

public final class NetworkManager {
    private NetworkManager() {
    }

    public enum Side {
        S2C, C2S
    }

    public interface PacketContext {
        Player getPlayer();

        /** Runs at once: the host is single-threaded. */
        void queue(Runnable runnable);

        Env getEnvironment();
    }
}
