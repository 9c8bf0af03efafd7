// Stand-in for Minecraft's KeyMapping: a named key binding with a queue of clicks.
package net.minecraft.client;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final String key;
    private int clickCount;

    public KeyMapping(String name, String key) {
        this.name = name;
        this.key = key;
    }

    public String m_90860_() {
        return name;
    }

    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public Component m_90863_() {
        return Component.m_237113_(key);
    }

    /** Queues one click, as a key press does (host use). */
    public void click() {
        clickCount++;
    }
}
