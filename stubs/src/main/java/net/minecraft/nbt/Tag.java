// Stand-in for Minecraft's NBT Tag: a typed value that writes itself in binary.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte TAG_INT = 3;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte m_7060_();

    String m_7916_();

    void m_6434_(DataOutput out) throws IOException;
}
