// Stand-in for Minecraft's PathNavigation: counts stop requests (no path finding).
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public int stops;

    public void m_26573_() { stops++; }
}
