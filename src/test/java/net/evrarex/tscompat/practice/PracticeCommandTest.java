/*
 * Runs the tscompat practice and blood commands on a fresh host server per test, with Op as
 * operator and Dio holding The World. Each test checks the command's return value and the last
 * chat line it leaves. The return values match the number of players a command changed. The
 * replies clamp the stored use count to 20 for display.
 */
package net.evrarex.tscompat.practice;

import static org.junit.jupiter.api.Assertions.*;

import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import net.arna.jcraft.api.stand.StandType;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class PracticeCommandTest {
    Server s;
    ServerPlayer op, dio;

    @BeforeEach
    void start(@TempDir Path dir) {
        s = Server.start(dir);
        op = s.addPlayer("Op", true);
        dio = s.addPlayer("Dio", false);
        StandType.THE_WORLD.summon(dio);
    }

    /**
     * Checks the return value, with the line as the failure message, then reads the player's
     * newest chat line; that lookup throws if the player has received none.
     */
    String said(ServerPlayer p, String line, int result) {
        assertEquals(result, s.runCommand(p, line), line);
        return p.chat.get(p.chat.size() - 1).getString();
    }

    @Test
    void opSetsBloodAndUsesAndThePlayerSeesProgress() {
        assertEquals("Dio now has Joestar blood.", said(op, "/tscompat blood Dio yes", 1));
        assertEquals("Set Dio's practice with The World to 5/20 uses.", said(op, "/tscompat practice Dio 5", 1));
        // The duration grows linearly from half to full, so 5 uses give 50% + 5/20 × 50% = 62.5%,
        // shown as 63%.
        assertEquals("The World: 5/20 practice uses, time stop at 63% of its duration.", said(dio, "/tscompat practice", 1));
    }

    @Test
    void practiceExplainsWhyAStandDoesNotGrow() throws Exception {
        ServerPlayer p = s.addPlayer("Kid", false);
        assertEquals("You have no stand.", said(p, "/tscompat practice", 0));
        StandType.THE_WORLD.summon(p);
        assertEquals("The World needs Joestar blood before its time stop can grow.", said(p, "/tscompat practice", 1));
        String toml = Files.readString(PracticeTest.CFG);
        int i = toml.indexOf("[practice]");
        // Only text from the [practice] header onward is edited, so enabled keys in earlier
        // sections keep their values.
        PracticeTest.reload(toml.substring(0, i) + toml.substring(i).replace("enabled = true", "enabled = false"));
        try {
            assertEquals("The World's time stop does not grow with practice.", said(p, "/tscompat practice", 1));
        } finally {
            PracticeTest.reload(toml);
        }
        StandType.STAR_PLATINUM.summon(p);
        assertEquals("Star Platinum's time stop does not grow with practice.", said(p, "/tscompat practice", 1));
        // host.mods is a JVM-wide system property, so it is cleared in finally; with
        // jcraft_additions named, the reply says the stand has no practice at all.
        System.setProperty("host.mods", "jcraft_additions");
        try {
            assertEquals("Star Platinum has no time-stop practice.", said(p, "/tscompat practice", 1));
        } finally {
            System.clearProperty("host.mods");
        }
    }

    @Test
    void settingIsForOpsClampsForDisplayAndRefusesNegatives() {
        ServerPlayer p = s.addPlayer("Pucci", false);
        StandType.THE_WORLD.summon(p);
        PracticeData d = PracticeData.get(s.server());
        // @a matches three players, but only Dio and Pucci have a stand, hence 2; the reply shows
        // 20/20 while 150 is stored as given.
        assertEquals("Set Pucci's practice with The World to 20/20 uses.", said(op, "/tscompat practice @a 150", 2));
        assertEquals(150, d.getUses(p.m_20148_(), PracticeHandler.THE_WORLD));
        // A negative count, and any change made by a non-operator, returns 0 and leaves the stored
        // data as it was.
        said(op, "/tscompat practice Pucci -1", 0);
        said(p, "/tscompat practice Pucci 3", 0);
        said(p, "/tscompat blood Pucci yes", 0);
        assertEquals(150, d.getUses(p.m_20148_(), PracticeHandler.THE_WORLD));
        assertFalse(d.hasJoestarBlood(p.m_20148_()));
        d.setJoestarBlood(op.m_20148_(), true);
        // Blood needs no stand, so all three players count.
        assertEquals("Pucci no longer has Joestar blood.", said(op, "/tscompat blood @a no", 3));
        assertFalse(d.hasJoestarBlood(op.m_20148_()));
    }
}
