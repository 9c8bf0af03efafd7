// Stand-in for Minecraft's Mob: a living entity with a navigation (no AI).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public PathNavigation m_21573_() { return navigation; }
}
