// Stand-in for Minecraft's Screen: an open GUI screen; it pauses a singleplayer game unless it says otherwise.
package net.minecraft.client.gui.screens;

public class Screen {
    public boolean m_7043_() {
        return true;
    }
}
