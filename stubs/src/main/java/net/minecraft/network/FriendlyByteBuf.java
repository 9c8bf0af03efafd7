// Stand-in for Minecraft's FriendlyByteBuf: a growable big-endian byte buffer with a read index.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int b) {
        if (writerIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writerIndex++] = (byte) b;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + 1 exceeds writerIndex(" + writerIndex + ")");
        return bytes[readerIndex++];
    }

    public FriendlyByteBuf writeBoolean(boolean b) { return writeByte(b ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeInt(int v) {
        for (int shift = 24; shift >= 0; shift -= 8) writeByte(v >>> shift);
        return this;
    }

    public int readInt() {
        int v = 0;
        for (int i = 0; i < 4; i++) v = v << 8 | readByte() & 0xFF;
        return v;
    }

    public FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() { return (long) readInt() << 32 | readInt() & 0xFFFFFFFFL; }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }

    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    /** writeVarInt: 7 bits per byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte(v & 0x7F | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }

    /** readVarInt. */
    public int m_130242_() {
        int v = 0;
        for (int i = 0; ; i++) {
            if (i == 5) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            v |= (b & 0x7F) << 7 * i;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeUtf with a maximum length in characters. */
    public FriendlyByteBuf m_130072_(String s, int max) {
        // Throws IllegalArgumentException here, where Minecraft's FriendlyByteBuf throws Netty's
        // EncoderException.
        if (s.length() > max)
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        for (byte b : utf) writeByte(b);
        return this;
    }

    /** readUtf with a maximum length in characters. */
    public String m_130136_(int max) {
        int length = m_130242_();
        // These length failures are IllegalStateException here, where Minecraft's FriendlyByteBuf
        // throws Netty's DecoderException.
        if (length > max * 3)
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + length + " > " + max * 3 + ")");
        if (length < 0 || length > readableBytes())
            throw new IllegalStateException("The received encoded string buffer length is invalid: " + length);
        String s = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        if (s.length() > max)
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + max + ")");
        return s;
    }
}
