// Stand-in for Architectury's ClientPlayerEvent: the local player joins or leaves the world.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.player.LocalPlayer;

public interface ClientPlayerEvent {
    Event<ClientPlayerJoin> CLIENT_PLAYER_JOIN = EventFactory.createLoop(ClientPlayerJoin.class);
    /**
     * Architectury also has CLIENT_PLAYER_RESPAWN, which is missing here.
     */
    Event<ClientPlayerQuit> CLIENT_PLAYER_QUIT = EventFactory.createLoop(ClientPlayerQuit.class);

    interface ClientPlayerJoin {
        void join(LocalPlayer player);
    }

    interface ClientPlayerQuit {
        void quit(LocalPlayer player);
    }
}
