// Stand-in for Minecraft's AbstractContainerMenu: counts full syncs to the client.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public int remoteSyncs;

    public void m_150429_() { remoteSyncs++; }
}
