// Stand-in for Mojang's Window: a fixed window size and GUI scale.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Size and scale are fixed here; Minecraft's Window changes them at runtime.
     */
    private final int width, height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85445_() {
        return (width + guiScale - 1) / guiScale;
    }

    public int m_85446_() {
        return (height + guiScale - 1) / guiScale;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    public int guiScale() {
        return guiScale;
    }
}
