// Stand-in for JCraft's MainBarrageAttack: a stand's main fist barrage.
package net.arna.jcraft.common.attack.moves.shared;

import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.stand.StandEntity;

public class MainBarrageAttack<A extends StandEntity<?, ?>> extends AbstractBarrageAttack<MainBarrageAttack<A>, A> {
    public MainBarrageAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach, int interval) {
        super(cooldown, windupPoint, duration, moveDistance, damage, reach, interval);
    }
}
