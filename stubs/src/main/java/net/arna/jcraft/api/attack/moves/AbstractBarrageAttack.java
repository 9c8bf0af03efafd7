// Stand-in for JCraft's barrage: from its windup point down to the end, hits what is in front of the stand every interval.
package net.arna.jcraft.api.attack.moves;

import java.util.HashSet;
import java.util.Set;
import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractBarrageAttack<T extends AbstractBarrageAttack<T, A>, A extends StandEntity<?, ?>> extends AbstractMove<T, A> {
    private final float damage;
    private final double reach;
    private final int interval;

    protected AbstractBarrageAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach, int interval) {
        super(cooldown, windupPoint, duration, moveDistance);
        this.damage = damage;
        this.reach = reach;
        this.interval = interval;
    }

    public int getInterval() {
        return interval;
    }

    @Override
    public boolean isBarrage() {
        return true;
    }

    @Override
    public void tick(A attacker, int moveStun) {
        if (moveStun <= getWindupPoint() && (getWindupPoint() - moveStun) % interval == 0) doPerform(attacker);
    }

    /** One barrage hit on the valid targets in reach. */
    @Override
    public void doPerform(A attacker) {
        for (LivingEntity target : validateTargets(attacker, targetsInFront(attacker, reach))) hit(attacker, target, damage);
    }

    /** A barrage does not land on entities caught in a time stop. */
    protected Set<LivingEntity> validateTargets(IAttacker<?, ?> attacker, Set<LivingEntity> targets) {
        Set<LivingEntity> valid = new HashSet<>(targets);
        valid.removeIf(JUtils::isAffectedByTimeStop);
        return valid;
    }
}
