// Stand-in for Minecraft's ConsumeItemTrigger: records each trigger.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    /** Each trigger: the player and a copy of the stack as it was. */
    public final List<Fired> fired = new ArrayList<>();

    /**
     * Only records the call; Minecraft's trigger also tests the player's advancement criteria
     * against the stack.
     */
    public void m_23682_(ServerPlayer player, ItemStack stack) { fired.add(new Fired(player, stack.m_41777_())); }

    public record Fired(ServerPlayer player, ItemStack stack) {
    }
}
