// Stand-in for Minecraft's AbstractContainerScreen: a container screen, which does not pause the game.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;

public class AbstractContainerScreen<T> extends Screen {
    @Override
    public boolean m_7043_() {
        return false;
    }
}
