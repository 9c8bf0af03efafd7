// Stand-in for Minecraft's ComponentContents: what a component says, as a plain string.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
