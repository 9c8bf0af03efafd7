// Stand-in for JCraft's stand move: timings, the actions it runs when it starts, and what it does at its windup point.
package net.arna.jcraft.api.attack.moves;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.arna.jcraft.api.attack.core.MoveAction;
import net.arna.jcraft.api.attack.core.RunMoment;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractMove<T extends AbstractMove<T, A>, A extends StandEntity<?, ?>> {
    /** Dazed ticks a hit gives. */
    public static final int HIT_DAZE_TICKS = 10;

    private final int cooldown;
    private final int windupPoint;
    private final int duration;
    private final float moveDistance;
    private final List<MoveAction<?, A>> actions = new ArrayList<>();

    /**
     * @param windupPoint the move stun left when the move performs
     * @param duration    the move stun it starts with
     * @param moveDistance how far in front of its user the stand stands while the move runs
     */
    protected AbstractMove(int cooldown, int windupPoint, int duration, float moveDistance) {
        this.cooldown = cooldown;
        this.windupPoint = windupPoint;
        this.duration = duration;
        this.moveDistance = moveDistance;
    }

    public int getCooldown() {
        return cooldown;
    }

    public int getWindupPoint() {
        return windupPoint;
    }

    public int getDuration() {
        return duration;
    }

    public float getMoveDistance() {
        return moveDistance;
    }

    public boolean isBarrage() {
        return false;
    }

    public List<MoveAction<?, A>> getActions() {
        return actions;
    }

    @SuppressWarnings("unchecked")
    public T withAction(MoveAction<?, A> action) {
        actions.add(action);
        return (T) this;
    }

    /** When the move starts: its AT_INIT actions. */
    public void onInit(A attacker) {
        for (MoveAction<?, A> action : actions) {
            if (action.getRunMoment() == RunMoment.AT_INIT) action.perform(attacker);
        }
    }

    /** Each stand tick of the move, with the move stun left: performs once at the windup point. */
    public void tick(A attacker, int moveStun) {
        if (moveStun == windupPoint) doPerform(attacker);
    }

    public abstract void doPerform(A attacker);

    /** Living entities within {@code reach} of the stand and in front of it, not the stand, its user or another stand. */
    protected static Set<LivingEntity> targetsInFront(StandEntity<?, ?> stand, double reach) {
        Vec3 from = stand.m_20182_();
        Vec3 look = stand.m_20154_().m_82542_(1.0, 0.0, 1.0);
        Set<LivingEntity> targets = new HashSet<>();
        for (Entity e : stand.m_9236_().m_6249_(stand, stand.m_20191_().m_82400_(reach), e -> true)) {
            Vec3 to = e.m_20182_().m_82546_(from);
            if (e instanceof LivingEntity living && !(e instanceof StandEntity) && e != stand.getUser() && living.m_6084_()
                    && to.m_82553_() <= reach && to.m_82526_(look) > 0) {
                targets.add(living);
            }
        }
        return targets;
    }

    /** A hit: damage from the stand and a short Dazed. */
    protected static void hit(StandEntity<?, ?> stand, LivingEntity target, float damage) {
        target.m_6469_(stand.getDamageSource(), damage);
        target.m_7292_(new MobEffectInstance(JStatusRegistry.DAZED.get(), HIT_DAZE_TICKS));
    }
}
