// Stand-in for Minecraft's ClientLevel: the client's view of a server level (same blocks and entities, its own local player).
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final Level serverLevel;
    private LocalPlayer localPlayer;

    public ClientLevel(Level serverLevel) {
        super(serverLevel.m_46472_(), true, serverLevel.solidBlocks());
        this.serverLevel = serverLevel;
    }

    /** Sets the player shown in place of the server's entity with the same id (host use). */
    public void setLocalPlayer(LocalPlayer player) {
        localPlayer = player;
    }

    @Override
    public Entity m_6815_(int id) {
        return localPlayer != null && localPlayer.m_19879_() == id ? localPlayer : serverLevel.m_6815_(id);
    }

    @Override
    public List<Entity> entityList() {
        List<Entity> entities = serverLevel.entityList();
        entities.replaceAll(e -> m_6815_(e.m_19879_()));
        return entities;
    }
}
