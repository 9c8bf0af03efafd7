// Stand-in for JCraft's move action: something a move does at a given moment of its run.
package net.arna.jcraft.api.attack.core;

import net.arna.jcraft.api.stand.StandEntity;

public abstract class MoveAction<T extends MoveAction<T, A>, A extends StandEntity<?, ?>> {
    private final RunMoment runMoment;

    protected MoveAction(RunMoment runMoment) {
        this.runMoment = runMoment;
    }

    public RunMoment getRunMoment() {
        return runMoment;
    }

    public abstract void perform(A attacker);
}
