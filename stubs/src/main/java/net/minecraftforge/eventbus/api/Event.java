// Stand-in for Forge's event base class (net.minecraftforge.eventbus.api.Event): a plain cancel flag.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Any event can be cancelled here, unlike Forge, which throws for events not marked
     * cancelable.
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
