// Stand-in for JCraft's command that sets the caller's stand: /stand <id> or /stand none (op level 2).
package net.arna.jcraft.common.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class StandCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("stand").requires(source -> source.m_6761_(2));
        root.then(Commands.m_82127_("none").executes(ctx -> {
            StandType.remove(ctx.getSource().m_81375_());
            ctx.getSource().m_288197_(() -> Component.m_237113_("Your stand is gone"), false);
            return 1;
        }));
        for (StandType type : StandType.all()) {
            root.then(Commands.m_82127_(type.getId().toString()).executes(ctx -> {
                type.summon(ctx.getSource().m_81375_());
                ctx.getSource().m_288197_(() -> Component.m_237113_("Your stand is now " + type.getData().getInfo().getName().getString()), false);
                return 1;
            }));
        }
        dispatcher.register(root);
    }

    private StandCommand() {
    }
}
