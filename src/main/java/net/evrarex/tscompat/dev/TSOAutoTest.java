/*
 * Logs, in a development client, whether each action-bar message from this mod resolves to a
 * translation. register arms the check when the local player joins. onActionBar must then be fed
 * each action-bar message, and it looks only at translatable ones whose key starts with tscompat.
 */
package net.evrarex.tscompat.dev;

import dev.architectury.event.events.client.ClientPlayerEvent;

import net.evrarex.tscompat.TSCompat;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Auto-test de desarrollo: comprueba en un cliente dev que los mensajes de la barra de acciones
 * del mod tienen traduccion.
 */
public final class TSOAutoTest {

    private static boolean armed;

    public static void register() {
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.register(player -> {
            armed = true;
            TSCompat.LOGGER.info("[TSOAutoTest] armado: se revisan los mensajes tscompat.* de la barra de acciones");
        });
    }

    public static void onActionBar(Component message) {
        // Before the first join, and for any message that is not a TranslatableContents with a
        // tscompat. key, nothing is logged.
        if (!armed || !(message.m_214077_() instanceof TranslatableContents contents)
                || !contents.m_237508_().startsWith("tscompat.")) return;
        String text = message.getString();
        // getString yields the key itself when no translation exists, so text equal to the key
        // means the entry is missing.
        if (text.equals(contents.m_237508_())) {
            TSCompat.LOGGER.error("[TSOAutoTest] FALLO: sin traduccion para {}", contents.m_237508_());
        } else {
            TSCompat.LOGGER.info("[TSOAutoTest] {} -> {}", contents.m_237508_(), text);
        }
    }

    private TSOAutoTest() {
    }
}
