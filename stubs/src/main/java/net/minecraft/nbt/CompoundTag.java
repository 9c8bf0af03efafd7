// Stand-in for Minecraft's CompoundTag: named tags.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public void m_128405_(String key, int value) { tags.put(key, IntTag.m_128679_(value)); }

    /** Whether the key holds a tag of that type id (99: any number). */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        // Here 99 matches only IntTag; in Minecraft it matches any numeric tag.
        return t != null && (t.m_7060_() == type || type == 99 && t instanceof IntTag);
    }

    public Set<String> m_128431_() { return tags.keySet(); }

    /**
     * Reads only IntTag; Minecraft converts any numeric tag and gives 0 otherwise.
     */
    public int m_128451_(String key) { return tags.get(key) instanceof IntTag t ? t.m_7047_() : 0; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type) ? l : new ListTag();
    }

    @Override
    public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public String m_7916_() { return tags.toString(); }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().m_6434_(out);
        }
        out.writeByte(0);
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }
}
