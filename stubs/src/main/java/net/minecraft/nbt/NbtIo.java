// Stand-in for Minecraft's NbtIo: gzip-compressed binary NBT files.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class NbtIo {
    private NbtIo() {
    }

    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file.toPath())))) {
            out.writeByte(Tag.TAG_COMPOUND);
            out.writeUTF("");
            tag.m_6434_(out);
        }
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file.toPath())))) {
            if (in.readByte() != Tag.TAG_COMPOUND) throw new IOException("Root tag must be a compound tag");
            in.readUTF();
            return (CompoundTag) read(Tag.TAG_COMPOUND, in);
        }
    }

    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case Tag.TAG_INT:
                return IntTag.m_128679_(in.readInt());
            case Tag.TAG_STRING:
                return StringTag.m_129297_(in.readUTF());
            case Tag.TAG_LIST: {
                byte element = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(element, in));
                return list;
            }
            case Tag.TAG_COMPOUND: {
                CompoundTag tag = new CompoundTag();
                for (byte t; (t = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.m_128365_(key, read(t, in));
                }
                return tag;
            }
            // Only int, string, list and compound tags are read here, and any other type id fails
            // with an IOException, whereas Minecraft's NbtIo reads every NBT tag type.
            default:
                throw new IOException("Unsupported tag type " + type);
        }
    }
}
