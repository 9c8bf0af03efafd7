// Stand-in for a JCraft time-stop ultimate whose length is a server config option.
package net.arna.jcraft.common.attack.moves.shared;

import net.arna.jcraft.api.attack.moves.AbstractTimeStopMove;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.api.stand.StandEntity;

public class TimeStopMove<A extends StandEntity<?, ?>> extends AbstractTimeStopMove<TimeStopMove<A>, A> {
    public TimeStopMove(int cooldown, int windupPoint, int duration, IntOption timeStopDuration) {
        super(cooldown, windupPoint, duration, timeStopDuration);
    }
}
