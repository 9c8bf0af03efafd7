// Stand-in for JCraft's KnockdownBarrageAttack: a fist barrage ending in a knockdown (plain here: hits like any fist barrage).
package net.arna.jcraft.common.attack.moves.shared;

import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.stand.StandEntity;

public class KnockdownBarrageAttack<A extends StandEntity<?, ?>> extends AbstractBarrageAttack<KnockdownBarrageAttack<A>, A> {
    public KnockdownBarrageAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach, int interval) {
        super(cooldown, windupPoint, duration, moveDistance, damage, reach, interval);
    }
}
