// Stand-in for Minecraft's ServerChunkCache: sends packets to the players tracking an entity (everyone in the level).
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    /** To every player in the level and to the entity itself when it is a player. */
    public void m_8394_(Entity entity, Packet<?> packet) {
        Set<ServerPlayer> to = new LinkedHashSet<>(level.m_6907_());
        if (entity instanceof ServerPlayer self) to.add(self);
        to.forEach(p -> p.f_8906_.m_9829_(packet));
    }

    /** To every player in the level except the entity itself. */
    public void m_8445_(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.m_6907_()) if (p != entity) p.f_8906_.m_9829_(packet);
    }
}
