// Stand-in for Minecraft's ServerLevel: ticks entities and host-placed ticking blocks, records particles, holds saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    /** Particles sent through m_8767_, in order. */
    public final List<SentParticles> particles = new ArrayList<>();
    /** Host-placed ticking blocks and how many ticks each has had. */
    public final Map<BlockPos, Integer> blockTicks = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false, new HashSet<>());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.m_129843_(LevelResource.f_78182_).resolve("data").toFile());
    }

    @Override
    public MinecraftServer m_7654_() { return server; }

    public ServerChunkCache m_7726_() { return chunkSource; }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entityList()) if (e instanceof ServerPlayer p) players.add(p);
        return players;
    }

    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new SentParticles(type, new Vec3(x, y, z), count, new Vec3(dx, dy, dz), speed));
        // Counts every player in the level, whereas Minecraft's sendParticles counts only the
        // players near enough to be sent the packet.
        return m_6907_().size();
    }

    /** Ticks each placed block whose chunk says it ticks, then every entity not frozen; drops removed entities and dead non-players. */
    public void tick(BooleanSupplier hasTimeLeft) {
        for (Map.Entry<BlockPos, Integer> e : blockTicks.entrySet())
            if (m_46745_(e.getKey()).isTicking(e.getKey())) e.setValue(e.getValue() + 1);
        for (Entity e : entityList()) {
            if (e.m_213877_()) continue;
            if (!JComponentPlatformUtils.tickComponents(e)) e.m_8119_();
        }
        for (Entity e : entityList())
            if (e.m_213877_() || !(e instanceof Player) && !e.m_6084_()) removeEntity(e);
    }

    public record SentParticles(ParticleOptions type, Vec3 pos, int count, Vec3 spread, double speed) {
    }
}
