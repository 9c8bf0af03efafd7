// Stand-in for Forge's ServerLifecycleHooks: the running integrated server of the stand-in host.
package net.minecraftforge.server;

import host.Server;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        Server current = Server.current();
        return current == null ? null : current.server();
    }
}
