// Stand-in for Minecraft's PlayerList: the online players and the ops.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<UUID> ops = new HashSet<>();

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    public void add(ServerPlayer player, boolean op) {
        players.add(player);
        if (op) ops.add(player.m_20148_());
    }

    /**
     * This only takes the player off the list, unlike Minecraft's remove, which also saves the
     * player and announces the departure.
     */
    public void remove(ServerPlayer player) { players.remove(player); }

    public boolean isOp(UUID id) { return ops.contains(id); }
}
