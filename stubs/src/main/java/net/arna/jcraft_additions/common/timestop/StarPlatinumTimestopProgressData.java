// Stand-in for JCraft Additions' record of which players' Star Platinum has learned to stop time.
package net.arna.jcraft_additions.common.timestop;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.MinecraftServer;

public class StarPlatinumTimestopProgressData {
    private static final Map<MinecraftServer, StarPlatinumTimestopProgressData> DATA = new WeakHashMap<>();

    private final Set<UUID> learned = new HashSet<>();

    public static StarPlatinumTimestopProgressData get(MinecraftServer server) {
        return DATA.computeIfAbsent(server, s -> new StarPlatinumTimestopProgressData());
    }

    public boolean hasLearned(UUID player) {
        return learned.contains(player);
    }

    /** Host action: marks the player as having learned it. */
    public void setLearned(UUID player, boolean learned) {
        if (learned) this.learned.add(player);
        else this.learned.remove(player);
    }
}
