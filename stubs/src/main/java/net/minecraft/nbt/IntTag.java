// Stand-in for Minecraft's IntTag: an int value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag implements Tag {
    private final int value;

    private IntTag(int value) { this.value = value; }

    /**
     * Always a new object here, whereas Minecraft's IntTag hands out cached instances for small
     * values.
     */
    public static IntTag m_128679_(int value) { return new IntTag(value); }

    public int m_7047_() { return value; }

    @Override
    public byte m_7060_() { return TAG_INT; }

    @Override
    public String m_7916_() { return Integer.toString(value); }

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeInt(value); }

    @Override
    public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }

    @Override
    public int hashCode() { return value; }
}
