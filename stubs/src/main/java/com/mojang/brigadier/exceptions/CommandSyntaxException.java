// Stand-in for brigadier's CommandSyntaxException: a command that cannot parse or run, with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Message only; brigadier's also takes an exception type.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}
