// Stand-in for a JCraft single-hit attack: at its windup point, one hit on what is in front of the stand.
package net.arna.jcraft.common.attack.moves.shared;

import net.arna.jcraft.api.attack.moves.AbstractMove;
import net.arna.jcraft.api.stand.StandEntity;
import net.minecraft.world.entity.LivingEntity;

public class PunchAttack<A extends StandEntity<?, ?>> extends AbstractMove<PunchAttack<A>, A> {
    private final float damage;
    private final double reach;

    public PunchAttack(int cooldown, int windupPoint, int duration, float moveDistance, float damage, double reach) {
        super(cooldown, windupPoint, duration, moveDistance);
        this.damage = damage;
        this.reach = reach;
    }

    @Override
    public void doPerform(A attacker) {
        for (LivingEntity target : targetsInFront(attacker, reach)) hit(attacker, target, damage);
    }
}
