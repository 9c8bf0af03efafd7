// Stand-in for Minecraft's Gui: the in-game HUD; keeps the last action-bar message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class Gui {
    protected final Minecraft minecraft;
    protected Component overlayMessage;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setOverlayMessage(Component message) {
        overlayMessage = message;
    }
}
