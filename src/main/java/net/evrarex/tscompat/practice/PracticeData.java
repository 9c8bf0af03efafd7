package net.evrarex.tscompat.practice;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Server-side (overworld) store of how many time stops each player has practiced
 * with each stand, and of which players have drunk Joestar blood.
 *
 * <p>Persisted across restarts as saved data.</p>
 */
public final class PracticeData extends SavedData {

    /**
     * Existing progress is stored under this name, so renaming it would stop that data from
     * loading.
     */
    private static final String NAME = "jcraft_tscompat_practice";

    /** player UUID -> (stand id -> practiced time-stop uses). */
    private final Map<UUID, Map<String, Integer>> uses = new HashMap<>();
    /** Players who have drunk Joestar blood (needed for The World to grow when configured). */
    private final Set<UUID> joestarBlood = new HashSet<>();

    /**
     * This is looked up through the server, so every caller shares one store regardless of the
     * player's dimension.
     */
    public static PracticeData get(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(PracticeData::load, PracticeData::new, NAME);
    }

    private static PracticeData load(CompoundTag tag) {
        PracticeData data = new PracticeData();
        // Current format nests counts under "uses" (compound tag, id 10); older data wrote them flat at the root.
        CompoundTag players = tag.m_128425_("uses", 10) ? tag.m_128469_("uses") : tag;
        for (String playerKey : players.m_128431_()) {
            // Flat data also holds the blood list at the root; only compounds are players.
            if (!players.m_128425_(playerKey, 10)) continue;
            CompoundTag standTag = players.m_128469_(playerKey);
            Map<String, Integer> perStand = new HashMap<>();
            for (String standId : standTag.m_128431_()) {
                perStand.put(standId, standTag.m_128451_(standId));
            }
            // UUID.fromString throws on a key that is not a UUID, which aborts the whole load.
            data.uses.put(UUID.fromString(playerKey), perStand);
        }
        // List of string tags (id 8).
        ListTag bloodList = tag.m_128437_("joestar_blood", 8);
        for (Tag entry : bloodList) {
            data.joestarBlood.add(UUID.fromString(entry.m_7916_()));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Use counts nest under "uses", apart from the other keys on the root.
        CompoundTag counts = new CompoundTag();
        uses.forEach((player, perStand) -> {
            CompoundTag standTag = new CompoundTag();
            // Each stand id becomes an int entry under the player's compound.
            perStand.forEach(standTag::m_128405_);
            counts.m_128365_(player.toString(), standTag);
        });
        // Saving always writes the nested form, so data read in the flat form is rewritten nested
        // on the next save.
        tag.m_128365_("uses", counts);

        ListTag bloodList = new ListTag();
        for (UUID player : joestarBlood) {
            bloodList.add(StringTag.m_129297_(player.toString()));
        }
        tag.m_128365_("joestar_blood", bloodList);
        return tag;
    }

    public int getUses(UUID player, String standId) {
        // A missing player or stand reads as 0 without creating any entry.
        return uses.getOrDefault(player, Map.of()).getOrDefault(standId, 0);
    }

    /** Sets an exact use count, clamped at zero; marks the data dirty. */
    public void setUses(UUID player, String standId, int count) {
        // The value is clamped at zero but not at master. The data is marked dirty even when the
        // value is unchanged.
        uses.computeIfAbsent(player, p -> new HashMap<>()).put(standId, Math.max(0, count));
        m_77762_();
    }

    public boolean hasJoestarBlood(UUID player) {
        return joestarBlood.contains(player);
    }

    /** Records (or clears) whether {@code player} has drunk Joestar blood; marks the data dirty on change. */
    public void setJoestarBlood(UUID player, boolean drank) {
        // Set.add and Set.remove report whether the set changed, so repeating the same toggle does
        // not mark the data dirty.
        boolean changed = drank ? joestarBlood.add(player) : joestarBlood.remove(player);
        if (changed) {
            m_77762_();
        }
    }
}
