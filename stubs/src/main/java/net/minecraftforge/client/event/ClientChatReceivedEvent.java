// Stand-in for Forge's ClientChatReceivedEvent: a chat or action-bar message reaching the client; cancelling hides it.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Event;

/**
 * Lacks setMessage, so a listener cannot replace the message as it can in Forge.
 */
public class ClientChatReceivedEvent extends Event {
    private final Component message;
    private final boolean overlay;

    public ClientChatReceivedEvent(Component message, boolean overlay) {
        this.message = message;
        this.overlay = overlay;
    }

    public Component getMessage() {
        return message;
    }

    public boolean isOverlay() {
        return overlay;
    }
}
