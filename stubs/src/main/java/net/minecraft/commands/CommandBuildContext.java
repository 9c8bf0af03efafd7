// Stand-in for Minecraft's CommandBuildContext: the registry access given to command registration (empty here).
package net.minecraft.commands;

public final class CommandBuildContext {
}
