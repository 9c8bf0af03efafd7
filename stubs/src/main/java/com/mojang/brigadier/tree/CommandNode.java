// Stand-in for brigadier's CommandNode: a literal (type null) or argument node with its children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final List<CommandNode<S>> children = new ArrayList<>();

    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
    }

    public Command<S> getCommand() {
        return command;
    }

    public void addChild(CommandNode<S> node) {
        // Appends even when a child of that name exists; brigadier merges same-named children.
        children.add(node);
    }

    /** Consumes the next word with the first usable child that parses it; arguments go into {@code arguments}. */
    public CommandNode<S> parseChild(StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : children) {
            if (!child.requirement.test(source)) continue;
            try {
                if (child.type == null) {
                    if (!reader.readUnquotedString().equals(child.name)) throw new CommandSyntaxException("Unknown or incomplete command");
                } else {
                    arguments.put(child.name, child.type.parse(reader));
                }
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument");
                return child;
            } catch (CommandSyntaxException e) {
                reader.setCursor(start);
                if (child.type != null) error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command");
    }
}
