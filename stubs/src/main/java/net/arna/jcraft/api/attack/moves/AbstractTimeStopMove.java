// Stand-in for JCraft's time-stop move: at its windup point the user stops time around itself.
package net.arna.jcraft.api.attack.moves;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.api.stand.StandEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public abstract class AbstractTimeStopMove<T extends AbstractTimeStopMove<T, A>, A extends StandEntity<?, ?>> extends AbstractMove<T, A> {
    private final IntOption timeStopDuration;

    /** @param timeStopDuration the server config option giving the stop's length in ticks */
    protected AbstractTimeStopMove(int cooldown, int windupPoint, int duration, IntOption timeStopDuration) {
        super(cooldown, windupPoint, duration, 0.0f);
        this.timeStopDuration = timeStopDuration;
    }

    /** The stand's stop time comes from the config when the move starts; setTsTime may change it before it performs. */
    @Override
    public void onInit(A attacker) {
        attacker.setTsTime(timeStopDuration.getValue());
        super.onInit(attacker);
    }

    @Override
    public void doPerform(A attacker) {
        LivingEntity user = attacker.getUser();
        if (user != null && !user.m_9236_().m_5776_()) {
            JCraft.beginTimestop(user, user.m_20182_(), (ServerLevel) user.m_9236_(), attacker.getTsTime());
        }
    }
}
