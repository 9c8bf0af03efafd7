// Stand-in for Architectury's ClientTickEvent: the client tick event.
package dev.architectury.event.events.client;

import dev.architectury.event.Event;
import dev.architectury.event.EventFactory;

import net.minecraft.client.Minecraft;

public interface ClientTickEvent {
    /**
     * Only CLIENT_POST; Architectury also has CLIENT_PRE.
     */
    Event<Client> CLIENT_POST = EventFactory.createLoop(Client.class);

    interface Client {
        void tick(Minecraft instance);
    }
}
