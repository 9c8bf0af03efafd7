// Stand-in for JCraft's record of one running time stop: its user, remaining ticks, centre and dimension.
package net.arna.jcraft.common.util;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DimensionData {
    private final LivingEntity user;
    private final Vec3 pos;
    private final ResourceKey<Level> worldKey;
    private int timer;

    public DimensionData(LivingEntity user, int timer, Vec3 pos, ResourceKey<Level> worldKey) {
        this.user = user;
        this.timer = timer;
        this.pos = pos;
        this.worldKey = worldKey;
    }

    public LivingEntity getUser() {
        return user;
    }

    public int getTimer() {
        return timer;
    }

    public Vec3 getPos() {
        return pos;
    }

    public ResourceKey<Level> getWorldKey() {
        return worldKey;
    }

    /** Counts the timer down by one tick and returns what is left. */
    public int tick() {
        return --timer;
    }
}
