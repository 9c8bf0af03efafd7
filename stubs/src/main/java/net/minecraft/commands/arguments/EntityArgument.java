// Stand-in for Minecraft's EntityArgument (players form): a player name or @a, @s, @p.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class EntityArgument implements ArgumentType<String> {
    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    /** getPlayers: the players the selector names; none is an error. */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        ServerPlayer self = source.m_230896_();
        List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        // A non-player source measures @p from the origin; Minecraft uses the source's own
        // position.
        Vec3 origin = self == null ? Vec3.f_82478_ : self.m_20182_();
        // Only @a, @s, @p and names; Minecraft also takes @r, UUIDs and bracketed filters.
        List<ServerPlayer> found = switch (selector) {
            case "@a" -> List.copyOf(all);
            case "@s" -> self == null ? List.of() : List.of(self);
            case "@p" -> all.stream().min(Comparator.comparingDouble(p -> p.m_20238_(origin))).stream().toList();
            default -> all.stream().filter(p -> p.m_7755_().getString().equalsIgnoreCase(selector)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        if (word.startsWith("@") && !List.of("@a", "@s", "@p").contains(word)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        return word;
    }
}
