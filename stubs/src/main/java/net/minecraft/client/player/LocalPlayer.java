// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    /** closeContainer: closes the open screen. */
    public void m_6915_() {
        // Sends no close packet, unlike Minecraft.
        Minecraft.m_91087_().f_91080_ = null;
    }
}
