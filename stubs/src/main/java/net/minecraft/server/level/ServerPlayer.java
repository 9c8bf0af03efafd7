// Stand-in for Minecraft's ServerPlayer: the server's player, recording the chat and action-bar messages it gets.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;
    /** Chat (system) messages received, in order. */
    public final List<Component> chat = new ArrayList<>();
    /** Action-bar messages received, in order. */
    public final List<Component> actionBar = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ItemCooldowns getCooldowns() { return m_36335_(); }

    @Override
    public void m_5661_(Component message, boolean onActionBar) {
        if (!onActionBar) {
            m_213846_(message);
            return;
        }
        actionBar.add(message);
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.f_91074_ != null && mc.f_91074_.m_19879_() == m_19879_())
            MinecraftForge.EVENT_BUS.post(new ClientChatReceivedEvent(message, true));
    }

    /**
     * Stored in chat here rather than sent to the client as a packet, as Minecraft does.
     */
    public void m_213846_(Component message) { chat.add(message); }

    public CommandSourceStack m_20203_() {
        // Ops always get level 4 here, whereas Minecraft reads each op's own permission level from
        // the ops list.
        return new CommandSourceStack(this, f_8924_, f_8924_.m_6846_().isOp(m_20148_()) ? 4 : 0);
    }
}
