// Stand-in for Minecraft's MinecraftServer: the world folder, the overworld, players, commands and queued tasks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    private final List<Runnable> tasks = new ArrayList<>();
    private final ServerLevel overworld;
    private final Commands commands;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel(this, Level.f_46428_);
        this.commands = new Commands();
    }

    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.m_78187_()).normalize(); }

    public PlayerList m_6846_() { return playerList; }

    public ServerLevel m_129783_() { return overworld; }

    /**
     * Only the overworld here, whereas Minecraft's server returns every loaded dimension.
     */
    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public Commands m_129892_() { return commands; }

    /** Queues the task for the start of the next server tick. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks queued so far. */
    public void runTasks() {
        List<Runnable> now = new ArrayList<>(tasks);
        tasks.clear();
        now.forEach(Runnable::run);
    }
}
