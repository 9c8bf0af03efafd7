// Stand-in for Minecraft's GameEvent: a named world event.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static final GameEvent f_223704_ = new GameEvent("drink");
    private final String name;

    public GameEvent(String name) { this.name = name; }

    @Override
    public String toString() { return "GameEvent{" + name + "}"; }
}
