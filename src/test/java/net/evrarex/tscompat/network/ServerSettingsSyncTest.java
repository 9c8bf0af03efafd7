/*
 * Checks that common-config values reach players as ServerSettingsPacket on joining and again
 * after a common reload, and that a client-config reload sends nothing. The test writes a partial
 * common TOML before the server starts and cleanUp deletes it. Packets are read back from each
 * player's recorded sent list.
 */
package net.evrarex.tscompat.network;

import static org.junit.jupiter.api.Assertions.*;

import host.Client;
import host.Loader;
import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.evrarex.tscompat.client.ClientSettings;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ServerSettingsSyncTest {
    static final Path CFG = Path.of("config", "jcraft_tscompat-common.toml");
    @TempDir static Path dir;

    static List<Object> settings(ServerPlayer p) {
        return p.f_8906_.sent.stream().filter(ServerSettingsPacket.class::isInstance).toList();
    }

    @AfterAll
    static void cleanUp() throws Exception { Files.delete(CFG); }

    @Test
    void joiningPlayersAndEveryPlayerAfterACommonReloadGetTheServerValues() throws Exception {
        Files.createDirectories(CFG.getParent());
        // Only two keys are written; the expected 96 and the later replace of "vertical = 96" rely
        // on loading filling in the missing defaults and writing them to the file.
        Files.writeString(CFG, "[range]\nhorizontal = 30\n[grab]\nreach = 4.0\n");
        Server s = Server.start(dir);
        ServerPlayer a = s.addPlayer("Alice", false), b = s.addPlayer("Bob", false);
        Client.connect(s, a);
        assertEquals(List.of(new ServerSettingsPacket(30, 96, true, 4.0, true)), settings(a));
        // b never got a Client yet receives the same packets as a.
        assertEquals(settings(a), settings(b));
        assertEquals(30, ClientSettings.rangeHorizontal());
        assertEquals(4.0, ClientSettings.grabReach());

        Files.writeString(CFG, Files.readString(CFG).replace("horizontal = 30", "horizontal = 50").replace("vertical = 96", "vertical = 40"));
        Loader.reloadConfig("jcraft_tscompat-common.toml");
        // The resend happens on the next server tick; each player then holds both packets, old
        // first.
        s.tick();
        for (ServerPlayer p : List.of(a, b)) {
            assertEquals(List.of(new ServerSettingsPacket(30, 96, true, 4.0, true), new ServerSettingsPacket(50, 40, true, 4.0, true)), settings(p));
        }
        assertEquals(50, ClientSettings.rangeHorizontal());
        assertEquals(40, ClientSettings.rangeVertical());

        // Counts taken so the client-config reload can be shown to send no packets.
        int sentA = a.f_8906_.sent.size(), sentB = b.f_8906_.sent.size();
        Loader.reloadConfig("jcraft_tscompat-client.toml");
        s.tick();
        assertEquals(sentA, a.f_8906_.sent.size());
        assertEquals(sentB, b.f_8906_.sent.size());
        s.stop();
        // A common reload after the server has stopped must not throw.
        assertDoesNotThrow(() -> Loader.reloadConfig("jcraft_tscompat-common.toml"));
    }
}
