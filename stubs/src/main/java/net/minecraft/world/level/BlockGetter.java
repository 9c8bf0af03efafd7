// Stand-in for Minecraft's BlockGetter: something rays can be cast through.
package net.minecraft.world.level;

import net.minecraft.world.phys.BlockHitResult;

public interface BlockGetter {
    BlockHitResult m_45547_(ClipContext context);
}
