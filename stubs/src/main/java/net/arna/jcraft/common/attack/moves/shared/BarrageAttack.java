// Stand-in for JCraft's BarrageAttack: a fist barrage.
package net.arna.jcraft.common.attack.moves.shared;

import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.stand.StandEntity;

public class BarrageAttack<A extends StandEntity<?, ?>> extends AbstractBarrageAttack<BarrageAttack<A>, A> {
    public BarrageAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach, int interval) {
        super(cooldown, windupPoint, duration, moveDistance, damage, reach, interval);
    }
}
