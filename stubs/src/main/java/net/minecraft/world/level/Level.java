// Stand-in for Minecraft's Level: a world of solid full blocks and entities, recording sounds and game events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level implements BlockGetter {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Set<BlockPos> solidBlocks;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final LevelChunk chunk = new LevelChunk(this);
    /** Sounds played through m_6263_, in order. */
    public final List<PlayedSound> sounds = new ArrayList<>();
    /** Game events emitted by entities, in order. */
    public final List<EmittedGameEvent> gameEvents = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide, Set<BlockPos> solidBlocks) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        this.solidBlocks = solidBlocks;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public boolean m_5776_() { return clientSide; }

    public MinecraftServer m_7654_() { return null; }

    /**
     * Every position gives the one shared chunk, unlike Minecraft, which gives the chunk holding
     * that position.
     */
    public LevelChunk m_46745_(BlockPos pos) { return chunk; }

    /** The solid blocks, shared with a client level of the same world. */
    public Set<BlockPos> solidBlocks() { return solidBlocks; }

    public void setBlock(BlockPos pos, boolean solid) {
        if (solid) solidBlocks.add(pos);
        else solidBlocks.remove(pos);
    }

    /** Boxes of the solid blocks that meet {@code area}. */
    public List<AABB> blockBoxes(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        int x0 = (int) Math.floor(area.f_82288_), y0 = (int) Math.floor(area.f_82289_), z0 = (int) Math.floor(area.f_82290_);
        int x1 = (int) Math.floor(area.f_82291_), y1 = (int) Math.floor(area.f_82292_), z1 = (int) Math.floor(area.f_82293_);
        if ((long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1) > solidBlocks.size()) {
            for (BlockPos p : solidBlocks) {
                AABB box = new AABB(p);
                if (box.f_82288_ <= area.f_82291_ && box.f_82291_ >= area.f_82288_ && box.f_82289_ <= area.f_82292_
                        && box.f_82292_ >= area.f_82289_ && box.f_82290_ <= area.f_82293_ && box.f_82293_ >= area.f_82290_)
                    boxes.add(box);
            }
        } else {
            for (int x = x0; x <= x1; x++)
                for (int y = y0; y <= y1; y++)
                    for (int z = z0; z <= z1; z++)
                        if (solidBlocks.contains(new BlockPos(x, y, z))) boxes.add(new AABB(new BlockPos(x, y, z)));
        }
        return boxes;
    }

    /** The first solid block along the ray, or a miss at its end. */
    @Override
    public BlockHitResult m_45547_(ClipContext context) {
        // Only full solid blocks are tested and fluids never stop the ray, unlike Minecraft, whose
        // hit also carries the struck face.
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        Vec3 best = null;
        AABB bestBox = null;
        for (AABB box : blockBoxes(new AABB(from, to))) {
            Optional<Vec3> hit = box.m_82371_(from, to);
            if (hit.isPresent() && (best == null || from.m_82557_(hit.get()) < from.m_82557_(best))) {
                best = hit.get();
                bestBox = box;
            }
        }
        return best == null ? new BlockHitResult(to, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_), true)
                : new BlockHitResult(best, BlockPos.m_274561_(bestBox.f_82288_, bestBox.f_82289_, bestBox.f_82290_), false);
    }

    /** Whether no solid block meets the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only blocks count here, while Minecraft also counts colliding entities and the world
        // border.
        for (AABB b : blockBoxes(box)) if (b.m_82381_(box)) return false;
        return true;
    }

    public boolean m_7967_(Entity entity) {
        // This always gives true and keys by id, so a second entity with the same id replaces the
        // first; Minecraft's server level refuses an entity whose UUID is already present.
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_(), entity); }

    public Entity m_6815_(int id) { return entities.get(id); }

    /** A snapshot of the level's entities. */
    public List<Entity> entityList() { return new ArrayList<>(entities.values()); }

    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entityList())
            if (e != except && e.m_20191_().m_82381_(area) && filter.test(e)) found.add(e);
        return found;
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(new Vec3(x, y, z), sound, source, volume, pitch));
    }

    public record PlayedSound(Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record EmittedGameEvent(Entity entity, GameEvent event, Vec3 pos) {
    }
}
