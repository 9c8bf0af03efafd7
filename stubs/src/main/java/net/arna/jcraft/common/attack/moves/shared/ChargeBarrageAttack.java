// Stand-in for JCraft's ChargeBarrageAttack: a charged fist barrage (plain here: hits like any fist barrage).
package net.arna.jcraft.common.attack.moves.shared;

import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.stand.StandEntity;

public class ChargeBarrageAttack<A extends StandEntity<?, ?>> extends AbstractBarrageAttack<ChargeBarrageAttack<A>, A> {
    public ChargeBarrageAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach, int interval) {
        super(cooldown, windupPoint, duration, moveDistance, damage, reach, interval);
    }
}
