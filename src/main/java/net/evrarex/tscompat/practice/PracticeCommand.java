/*
 * Builds and registers the /tscompat command tree, whose practice and blood branches read and
 * write the per-player records in PracticeData. The bare practice form reports the caller's own
 * progress, repeating the checks a time stop makes in PracticeHandler.onTimestop so the message
 * matches the outcome. The set form and the whole blood branch need permission level 2. Both write
 * forms act on every selected player and return how many were handled.
 */
package net.evrarex.tscompat.practice;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import net.arna.jcraft.api.stand.StandType;
import net.evrarex.tscompat.TSConfig;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /tscompat practice [<players> <uses>]} and {@code /tscompat blood <players> yes|no}.
 * A player checks their own progress with the bare form; setting use counts or toggling
 * Joestar blood is gated at op level 2.
 */
public final class PracticeCommand {

    /**
     * Builds the tree again each time the registration event fires, using whichever dispatcher
     * that event supplies.
     */
    public static void register() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) ->
                register(dispatcher));
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The level-2 requirement sits on the players node rather than on practice, so anyone can
        // run the bare form while only ops reach the set form. integer(0) rejects negative use
        // counts while the command is parsed.
        dispatcher.register(Commands.m_82127_("tscompat")
                .then(Commands.m_82127_("practice")
                        .executes(PracticeCommand::show)
                        .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .requires(source -> source.m_6761_(2))
                                .then(Commands.m_82129_("uses", IntegerArgumentType.integer(0))
                                        .executes(PracticeCommand::set))))
                .then(Commands.m_82127_("blood")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("players", EntityArgument.m_91470_())
                                .then(Commands.m_82127_("yes").executes(ctx -> setBlood(ctx, true)))
                                .then(Commands.m_82127_("no").executes(ctx -> setBlood(ctx, false))))));
    }

    /** Shows the caller's practice progress on the stand they currently wear. */
    private static int show(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        StandType type = PracticeHandler.standOf(player);
        if (type == null) {
            ctx.getSource().m_81352_(Component.m_237115_("tscompat.practice.no_stand"));
            return 0;
        }
        Component name = type.getData().getInfo().getName();
        // These checks follow those in onTimestop, so the message matches what a time
        // stop would do. Each informative outcome returns 1; only the missing-stand case returns
        // 0.
        if (PracticeHandler.isExcluded(type)) {
            ctx.getSource().m_288197_(() -> Component.m_237110_("tscompat.practice.excluded", name), false);
            return 1;
        }
        if (!TSConfig.practiceEnabled() || !TSConfig.growsWithPractice(type.getId().toString())) {
            ctx.getSource().m_288197_(() -> Component.m_237110_("tscompat.practice.fixed", name), false);
            return 1;
        }
        PracticeData data = PracticeData.get(player.f_8924_);
        if (PracticeHandler.needsJoestarBlood(type.getId().toString(), player, data)) {
            ctx.getSource().m_288197_(
                    () -> Component.m_237110_("tscompat.practice.needs_blood", name), false);
            return 1;
        }
        int master = TSConfig.practiceUsesToMaster();
        // The stored count is capped at master for display, so an op-set count of 15 with master
        // 10 shows as 10/10 and 100%.
        int uses = Math.min(data.getUses(player.m_20148_(), type.getId().toString()), master);
        // For example, with practice_start 0.5, 4 uses and master 10, factor is 0.5 + 0.5 × 4 / 10
        // = 0.7, which prints 70.
        int percent = (int) Math.round(PracticeHandler.factor(uses, master) * 100);
        ctx.getSource().m_288197_(() -> Component.m_237110_(
                "tscompat.practice.show", name, uses, master, percent), false);
        return 1;
    }

    /** An op: sets each player's use count on whatever stand they currently wear. */
    private static int set(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        int uses = IntegerArgumentType.getInteger(ctx, "uses");
        int count = 0;
        // Selected players without a stand are skipped and not counted, so the result can be lower
        // than the selection size or zero.
        for (ServerPlayer player : EntityArgument.m_91477_(ctx, "players")) {
            StandType type = PracticeHandler.standOf(player);
            if (type == null) {
                continue;
            }
            // The raw value is stored, clamped only at zero. A count above master is kept, but
            // factor and the messages treat it as master.
            PracticeData.get(player.f_8924_).setUses(player.m_20148_(), type.getId().toString(), uses);
            Component name = type.getData().getInfo().getName();
            // Passes true, where show passes false, so the change is also broadcast as well as
            // echoed to the caller.
            ctx.getSource().m_288197_(() -> Component.m_237110_(
                    "tscompat.practice.set", player.m_5446_(), name,
                    Math.min(uses, TSConfig.practiceUsesToMaster()),
                    TSConfig.practiceUsesToMaster()), true);
            count++;
        }
        return count;
    }

    /** An op: marks {@code players} as having drunk (or not) Joestar blood. */
    private static int setBlood(CommandContext<CommandSourceStack> ctx, boolean drank)
            throws CommandSyntaxException {
        int count = 0;
        for (ServerPlayer player : EntityArgument.m_91477_(ctx, "players")) {
            // The data is only marked dirty when the flag actually changes, but the message and
            // the count still cover players who were already in that state.
            PracticeData.get(player.f_8924_).setJoestarBlood(player.m_20148_(), drank);
            ctx.getSource().m_288197_(() -> Component.m_237110_(
                    drank ? "tscompat.joestar_blood.set_on" : "tscompat.joestar_blood.set_off",
                    player.m_5446_()), true);
            count++;
        }
        return count;
    }

    /**
     * Not instantiable; the class is only reached through its static register entry point.
     */
    private PracticeCommand() {
    }
}
