// Stand-in for Minecraft's SavedData: world data saved to a file when dirty.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    /** Writes {data: ...} to the file when dirty. */
    public void m_77757_(File file) {
        if (!dirty) return;
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            // Throws on a write failure, unlike Minecraft, which logs the error and still clears
            // the dirty flag.
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
