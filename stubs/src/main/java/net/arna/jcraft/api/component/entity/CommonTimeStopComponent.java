// Stand-in for JCraft's per-entity time-stop component: frozen while ticks > 0.
package net.arna.jcraft.api.component.entity;

public class CommonTimeStopComponent {
    private int ticks;

    public int getTicks() {
        return ticks;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }
}
