// The start: an integrated server on the world folder args[0] with one local op player ("Dev") and a client;
// runs each line of standard input as that player's command and prints the chat and action-bar messages it gets.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws IOException {
        Server server = Server.start(Path.of(args[0]));
        ServerPlayer player = server.addPlayer("Dev", true);
        Client client = Client.connect(server, player);
        int chat = 0;
        int actionBar = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line = "";
        while (line != null && !line.trim().equals("stop")) {
            if (!line.isBlank()) server.runCommand(player, line.trim());
            // Five server-then-client ticks run for each input line, and also once before the
            // first line is read, because line starts empty.
            for (int i = 0; i < 5; i++) {
                server.tick();
                client.tick();
            }
            chat = print(player.chat, chat, "[chat] ");
            actionBar = print(player.actionBar, actionBar, "[action bar] ");
            line = in.readLine();
        }
        client.leave();
        server.removePlayer(player);
        server.stop();
    }

    private static int print(List<Component> messages, int from, String prefix) {
        for (Component message : messages.subList(from, messages.size())) System.out.println(prefix + message.getString());
        return messages.size();
    }
}
