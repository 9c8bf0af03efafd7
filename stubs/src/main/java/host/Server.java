// The server host: an integrated server on a world folder, with players, spawning, blocks, item use, commands and ticking.
package host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.architectury.event.events.common.LifecycleEvent;
import dev.architectury.event.events.common.LootEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;
import net.arna.jcraft.common.config.JServerConfig;
import net.arna.jcraft.common.tickable.Timestops;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.phys.Vec3;

public final class Server {
    /** The loot tables loaded at start, each through LootEvent.MODIFY_LOOT_TABLE. */
    public static final List<ResourceLocation> LOOT_TABLES = List.of(
            new ResourceLocation("minecraft", "chests/simple_dungeon"),
            new ResourceLocation("minecraft", "chests/desert_pyramid"),
            new ResourceLocation("jcraft", "chests/vampire_lair/treasure"),
            new ResourceLocation("jcraft", "chests/vampire_lair/night_stand"));

    private static Server current;
    private final MinecraftServer server;
    /** Pools added to each loot table at load. */
    public final Map<ResourceLocation, List<LootPool.Builder>> lootPools = new LinkedHashMap<>();

    private Server(MinecraftServer server) { this.server = server; }

    /** Loads the mod, opens the world folder (reading its saved data on demand), loads config and loot tables. */
    public static Server start(Path worldDir) {
        Loader.load();
        Server s = new Server(new MinecraftServer(worldDir));
        current = s;
        JServerConfig.load(s.server);
        LootDataManager lootData = new LootDataManager();
        for (ResourceLocation id : LOOT_TABLES) {
            List<LootPool.Builder> pools = new ArrayList<>();
            s.lootPools.put(id, pools);
            // Each table's pools list starts empty and gets whatever the MODIFY_LOOT_TABLE
            // listeners add through pools::add, and the last argument marks the table as built-in.
            LootEvent.MODIFY_LOOT_TABLE.invoker().modifyLootTable(lootData, id, pools::add, true);
        }
        return s;
    }

    public static Server current() { return current; }

    public MinecraftServer server() { return server; }

    public ServerLevel overworld() { return server.m_129783_(); }

    /** A player at (0.5, 64, 0.5) in the overworld; fires PLAYER_JOIN. */
    public ServerPlayer addPlayer(String name, boolean op) {
        ServerPlayer player = new ServerPlayer(server, overworld(), name);
        player.m_6021_(0.5, 64, 0.5);
        overworld().m_7967_(player);
        server.m_6846_().add(player, op);
        PlayerEvent.PLAYER_JOIN.invoker().join(player);
        return player;
    }

    /** Fires PLAYER_QUIT, then takes the player off the server. */
    public void removePlayer(ServerPlayer player) {
        PlayerEvent.PLAYER_QUIT.invoker().quit(player);
        server.m_6846_().remove(player);
        player.m_9236_().removeEntity(player);
    }

    public Mob spawnMob(double x, double y, double z) {
        Mob mob = new Mob(EntityType.f_20501_, overworld());
        mob.m_6021_(x, y, z);
        overworld().m_7967_(mob);
        return mob;
    }

    public Projectile spawnProjectile(double x, double y, double z, Vec3 motion) {
        Projectile projectile = new Projectile(EntityType.f_20548_, overworld());
        projectile.m_6021_(x, y, z);
        projectile.m_20256_(motion);
        overworld().m_7967_(projectile);
        return projectile;
    }

    public void setBlock(BlockPos pos, boolean solid) { overworld().setBlock(pos, solid); }

    /** A block that ticks with the level while its chunk says so; its count is in overworld().blockTicks. */
    public void placeTickingBlock(BlockPos pos) { overworld().blockTicks.putIfAbsent(pos, 0); }

    /** Right-clicks the hand's item (Item.m_7203_) and puts the returned stack in the hand; a started use finishes over the next ticks. */
    public InteractionResultHolder<ItemStack> useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // An empty hand is passed back unchanged, and the item is not called.
        if (stack.m_41619_()) return InteractionResultHolder.m_19098_(stack);
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        // The returned stack replaces the hand's stack whatever the result, so a pass or fail that
        // returns the same stack leaves the hand as it was.
        player.m_21008_(hand, result.m_19095_());
        return result;
    }

    /** Queued tasks, SERVER_PRE, each level, Timestops.tick(), SERVER_POST. */
    public void tick() {
        server.runTasks();
        TickEvent.SERVER_PRE.invoker().tick(server);
        // Every level ticks with a time-left check that is always true.
        for (ServerLevel level : server.m_129785_()) level.tick(() -> true);
        Timestops.tick();
        TickEvent.SERVER_POST.invoker().tick(server);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    public int runCommand(ServerPlayer player, String line) { return server.m_129892_().m_230957_(player.m_20203_(), line); }

    /** Saves dirty saved data, fires SERVER_STOPPED and clears current(). */
    public void stop() {
        for (ServerLevel level : server.m_129785_()) level.m_8895_().m_78151_();
        LifecycleEvent.SERVER_STOPPED.invoker().stateChanged(server);
        current = null;
    }
}
