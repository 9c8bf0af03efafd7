// Stand-in for JCraft's move action that plays a sound from the stand.
package net.arna.jcraft.common.attack.actions;

import java.util.function.Supplier;
import net.arna.jcraft.api.attack.core.MoveAction;
import net.arna.jcraft.api.attack.core.RunMoment;
import net.arna.jcraft.api.stand.StandEntity;
import net.minecraft.sounds.SoundEvent;

public class PlaySoundAction<A extends StandEntity<?, ?>> extends MoveAction<PlaySoundAction<A>, A> {
    private final Supplier<SoundEvent> sound;

    public PlaySoundAction(RunMoment runMoment, Supplier<SoundEvent> sound) {
        super(runMoment);
        this.sound = sound;
    }

    public Supplier<SoundEvent> getSound() {
        return sound;
    }

    @Override
    public void perform(A attacker) {
        attacker.playAttackerSound(sound.get(), 1.0f, 1.0f, true, false);
    }
}
