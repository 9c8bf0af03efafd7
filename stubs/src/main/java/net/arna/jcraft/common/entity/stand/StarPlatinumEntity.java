// Stand-in for JCraft's Star Platinum stand entity.
package net.arna.jcraft.common.entity.stand;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.world.entity.LivingEntity;

public class StarPlatinumEntity extends StandEntity<StarPlatinumEntity, Void> {
    public StarPlatinumEntity(StandType type, LivingEntity user) {
        super(type, user);
    }
}
