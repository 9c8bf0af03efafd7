// Stand-in for Minecraft's Packet: something sent over a connection (here only Architectury's message packets).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
