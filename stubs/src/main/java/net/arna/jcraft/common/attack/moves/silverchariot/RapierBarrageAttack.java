// Stand-in for a JCraft sword barrage: a barrage that is not a fist barrage.
package net.arna.jcraft.common.attack.moves.silverchariot;

import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.stand.StandEntity;

public class RapierBarrageAttack<A extends StandEntity<?, ?>> extends AbstractBarrageAttack<RapierBarrageAttack<A>, A> {
    public RapierBarrageAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach, int interval) {
        super(cooldown, windupPoint, duration, moveDistance, damage, reach, interval);
    }
}
