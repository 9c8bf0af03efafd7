/*
 * Drives an in-process server and one connected client through HUD scenarios and checks rendered
 * frames pixel by pixel. start boots the server with two players and connects the client as
 * "tester". It also registers two overlay listeners that share the static mode and shift fields
 * with the tests: one cancels the record overlay or raises Forge's left bars before the mod runs,
 * the other records the pose translation afterwards. State carries from test to test: stands, the
 * clash and the time stop started in one test are what the next ones inspect.
 */
package net.evrarex.tscompat.client;

import static org.junit.jupiter.api.Assertions.*;

import host.*;
import java.awt.image.BufferedImage;
import java.nio.file.*;
import java.util.function.*;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.evrarex.tscompat.network.*;
import net.minecraft.client.*;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.*;
import net.minecraftforge.client.gui.overlay.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

/**
 * Name order runs actionBar*, clash*, timeStop*, timerRules; timerRules starts by expecting the
 * timer that timeStopTimerReplacesXpBar left running, so renaming a test can break the chain.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class ClientHudTest {
    static final Path TOML = Path.of("config", "jcraft_tscompat-client.toml");
    /**
     * Colours are 24-bit and compared after masking the alpha off; WHITE doubles as that mask in
     * several asserts.
     */
    static final int GOLD = 0xFFD24A, RIVAL = 0xFF9A8F, WHITE = 0xFFFFFF, FILL = 0x8B722A;
    @TempDir static Path dir;
    static Server s;
    static Client c;
    static ServerPlayer a, b;
    static Options o;
    /**
     * 0 leaves the record overlay alone; 1 to 3 select the cases in actionBarShiftRules and must
     * be reset to 0, since both listeners read it on every frame.
     */
    static int mode;
    /**
     * Y translation of the pose stack seen at the record overlay and at the title-text overlay; a
     * 0 at the title overlay shows the shift was undone before it.
     */
    static double shiftAtPre, shiftAtNext;

    @BeforeAll
    static void start() {
        s = Server.start(dir);
        a = s.addPlayer("tester", true);
        b = s.addPlayer("rival", false);
        c = Client.connect(s, a);
        o = c.minecraft().f_91066_;
        // NORMAL priority and not receiving cancelled events: mode 1 cancels before the mod's
        // LOWEST handling, and mode 3 sets the ForgeGui's leftHeight to 65 so the mod must shift
        // further.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, RenderGuiOverlayEvent.Pre.class, e -> {
            if (!e.getOverlay().id().equals(VanillaGuiOverlay.RECORD_OVERLAY.id())) return;
            if (mode == 1) e.setCanceled(true);
            if (mode == 3) ((ForgeGui) c.minecraft().f_91065_).leftHeight = 65;
        });
        // registered after the mod's, so it runs after its LOWEST listener
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, true, RenderGuiOverlayEvent.Pre.class, e -> {
            double y = e.getGuiGraphics().m_280168_().transform().getTranslateY();
            if (e.getOverlay().id().equals(VanillaGuiOverlay.TITLE_TEXT.id())) shiftAtNext = y;
            if (!e.getOverlay().id().equals(VanillaGuiOverlay.RECORD_OVERLAY.id())) return;
            shiftAtPre = y;
            if (mode == 2) e.setCanceled(true);
        });
    }

    /**
     * Keeps server and client in lock step, server first in each round.
     */
    static void both(int n) {
        for (int i = 0; i < n; i++) { s.tick(); c.tick(); }
    }

    /** Whether the box (GUI pixels) holds the colour. */
    static boolean has(BufferedImage f, int rgb, int x0, int y0, int x1, int y1) {
        // Frames are twice the GUI size, so each GUI pixel is a 2x2 block and the box is
        // half-open: 195..232 by 185..194 scans image x 390..463 and y 370..387.
        for (int y = 2 * y0; y < 2 * y1; y++)
            for (int x = 2 * x0; x < 2 * x1; x++) if ((f.getRGB(x, y) & 0xFFFFFF) == rgb) return true;
        return false;
    }

    /**
     * Edits the real client TOML by text replacement and reloads it by file name; a replace that
     * finds nothing changes nothing, so callers restore the old text in finally.
     */
    static void config(String from, String to) throws Exception {
        Files.writeString(TOML, Files.readString(TOML).replace(from, to));
        Loader.reloadConfig(TOML.getFileName().toString());
    }

    @Test
    void actionBarIsShiftedAboveForgeBars() {
        a.m_5661_(Component.m_237113_("hello"), true);
        BufferedImage f = c.renderFrame(0);
        // The text must be in the 185..194 band and not in 168..177, a band 17 GUI pixels higher.
        assertTrue(has(f, WHITE, 195, 185, 232, 194));
        assertFalse(has(f, WHITE, 195, 168, 232, 177));
    }

    @Test
    void actionBarShiftRules() {
        // mode 1: cancelled before the mod, 2: cancelled after its shift, 3: taller Forge bars
        for (int[] m : new int[][] {{1, 0}, {2, 17}, {3, 7}}) {
            mode = m[0];
            c.renderFrame(0);
            // Expected translations: 0 when cancelled before the mod, 17 when cancelled after it,
            // 7 with the 65-high bars.
            assertEquals(m[1], shiftAtPre, "mode " + mode);
            assertEquals(0, shiftAtNext, "mode " + mode);
        }
        // Reset, or every later frame would keep cancelling or resizing the record overlay.
        mode = 0;
    }

    @Test
    void clashFromServerShowsHudAndOrbits() {
        StandType.THE_WORLD.summon(a);
        StandType.THE_WORLD.summon(b);
        b.m_7678_(0.5, 64, 3.5, 180, 0);
        // A container screen and a barrage press exist before the clash starts; after 12 ticks the
        // screen must be closed and the camera in third person back.
        c.openScreen(new AbstractContainerScreen<>());
        c.pressBarrage();
        PlayerInputPacket.handleMoveInput(s.server(), a, MoveInputType.BARRAGE);
        PlayerInputPacket.handleMoveInput(s.server(), b, MoveInputType.BARRAGE);
        // Newest ClashStatePacket recorded as sent to a; orElseThrow fails if none has been sent
        // yet.
        Supplier<ClashStatePacket> last = () -> (ClashStatePacket) a.f_8906_.sent.stream()
                .filter(p -> p instanceof ClashStatePacket).reduce((x, y) -> y).orElseThrow();
        both(12);
        assertNull(c.minecraft().f_91080_);
        assertEquals(CameraType.THIRD_PERSON_BACK, o.m_92176_());
        // Ticks until the prompt turns non-negative, at most 60 rounds.
        for (int i = 0; i < 60 && last.get().prompt() < 0; i++) both(1);
        assertEquals(0, last.get().balance(), "a press queued before the clash counted");
        BufferedImage f = c.renderFrame(0);
        Client.savePng(f, Path.of("frames", "clash.png"));
        assertEquals(GOLD, f.getRGB(400, 156) & WHITE);
        assertTrue(has(f, WHITE, 203, 81, 223, 101));
        assertEquals(GOLD, f.getRGB(446, 212) & WHITE);
        assertTrue(has(f, WHITE, 215, 154, 218, 155));
        assertTrue(has(f, 0x9ED8FF, 103, 137, 121, 146) && has(f, WHITE, 201, 137, 227, 144));
        int own = f.getRGB(220, 308), rival = f.getRGB(620, 308);
        // On a's side blue exceeds red, on the rival's side red exceeds blue.
        assertTrue((own & 0xFF) > (own >> 16 & 0xFF) && (rival & 0xFF) < (rival >> 16 & 0xFF));
        // The prompt indexes these four key mappings in order; the right key plus barrage moves
        // the balance to 0.15 and the white mark from 215..218 to 231..233.
        c.press(new KeyMapping[] {o.f_92085_, o.f_92086_, o.f_92087_, o.f_92088_}[last.get().prompt()]);
        c.pressBarrage();
        both(8);
        assertEquals(0.15, last.get().balance(), 1e-6);
        f = c.renderFrame(0);
        assertTrue(has(f, WHITE, 231, 154, 233, 155));
        Vec3 focus = a.m_20182_().m_165921_(b.m_20182_(), 0.5), cam = c.camera().m_90583_();
        // The camera sits 5.5 from focus horizontally and 2.8 above it.
        assertEquals(5.5, Math.hypot(cam.f_82479_ - focus.f_82479_, cam.f_82481_ - focus.f_82481_), 1e-3);
        assertEquals(focus.f_82480_ + 2.8, cam.f_82480_, 1e-3);
        StandType.remove(b);
        both(1);
        // One round after b's stand is removed, no RIVAL colour is left anywhere on the 427x240
        // GUI.
        assertFalse(has(c.renderFrame(0), RIVAL, 0, 0, 427, 240));
        both(8);
        // Third person holds through 9 rounds after the removal and ends on the 10th.
        assertEquals(CameraType.THIRD_PERSON_BACK, o.m_92176_());
        both(1);
        assertEquals(CameraType.FIRST_PERSON, o.m_92176_());
    }

    @Test
    void clashRules() throws Exception {
        Function<String, ClashStatePacket> st = n -> new ClashStatePacket(true, b.m_19879_(), n, "The World", 0, 100, 200, -1, 0, 24, ClashStatePacket.RESULT_NONE);
        // the rival with its stand, bare, trimmed with "..."
        String[] names = {"Bo", "rival", "abcdefghijklmnopqrst"};
        // Leftmost GUI x of RIVAL in the 137..146 band: the stand-suffixed and the trimmed names
        // start at 239, the bare name at 293.
        int[] left = {239, 293, 239};
        for (int i = 0; i < 3; i++) {
            TSNetwork.sendTo(a, st.apply(names[i]));
            BufferedImage f = c.renderFrame(0);
            assertTrue(has(f, RIVAL, left[i], 137, left[i] + 3, 146) && !has(f, RIVAL, 0, 137, left[i], 146), names[i]);
        }
        // Focus raised 1.2; a block halfway between it and the camera must pull the camera in.
        Vec3 focus = a.m_20182_().m_165921_(b.m_20182_(), 0.5).m_82520_(0, 1.2, 0);
        Vec3 mid = focus.m_165921_(c.camera().m_90583_(), 0.5);
        BlockPos block = BlockPos.m_274561_(mid.f_82479_, mid.f_82480_, mid.f_82481_);
        s.setBlock(block, true);
        o.f_92062_ = true;
        // With o.f_92062_ set, neither clash colour may appear.
        BufferedImage hidden = c.renderFrame(0);
        o.f_92062_ = false;
        s.setBlock(block, false);
        assertFalse(has(hidden, RIVAL, 0, 0, 427, 240) || has(hidden, GOLD, 0, 0, 427, 240));
        assertTrue(c.camera().m_90583_().m_82554_(focus) < mid.m_82554_(focus), "camera not clipped");
        TSNetwork.sendTo(a, ClashStatePacket.ended(ClashStatePacket.RESULT_BROKEN));
        // A broken result returns to first person at once, without a tick.
        assertEquals(CameraType.FIRST_PERSON, o.m_92176_());
        TSNetwork.sendTo(a, st.apply("Bo"));
        // A fresh state with no follow-up packets keeps third person for 10 client ticks and drops
        // it on the 11th.
        c.tick(10);
        assertEquals(CameraType.THIRD_PERSON_BACK, o.m_92176_());
        c.tick();
        assertEquals(CameraType.FIRST_PERSON, o.m_92176_());
        TSNetwork.sendTo(a, st.apply("Bo"));
        // Leaving mid-clash restores first person; the new connection replaces c and o for the
        // rest of the test.
        c.leave();
        assertEquals(CameraType.FIRST_PERSON, o.m_92176_());
        c = Client.connect(s, a);
        o = c.minecraft().f_91066_;
        try {
            config("clashCamera = true", "clashCamera = false");
            TSNetwork.sendTo(a, st.apply("Bo"));
            assertEquals(CameraType.FIRST_PERSON, o.m_92176_());
            // Ends the clash before the finally restores clashCamera, so no state leaks into later
            // tests.
            TSNetwork.sendTo(a, ClashStatePacket.ended(ClashStatePacket.RESULT_BROKEN));
        } finally {
            config("clashCamera = false", "clashCamera = true");
        }
    }

    @Test
    void timeStopTimerReplacesXpBar() {
        StandType.THE_WORLD.summon(a);
        both(5); // the freeze of the clash finisher wears off
        assertTrue(PlayerInputPacket.handleMoveInput(s.server(), a, MoveInputType.ULTIMATE).join());
        both(60);
        BufferedImage f = c.renderFrame(0);
        Client.savePng(f, Path.of("frames", "timestop.png"));
        // Fill at GUI x 125 and 202 but grey at 222: the bar is only partly filled.
        assertEquals(FILL, f.getRGB(250, 428) & WHITE);
        assertEquals(FILL, f.getRGB(404, 428) & WHITE);
        assertEquals(0x8B8B8B, f.getRGB(444, 428) & WHITE);
        assertTrue(has(f, GOLD, 190, 203, 236, 211));
    }

    @Test
    void timerRules() throws Exception {
        assertEquals(FILL, c.renderFrame(0).getRGB(250, 428) & WHITE);
        o.f_92062_ = true;
        BufferedImage hidden = c.renderFrame(0);
        o.f_92062_ = false;
        // With o.f_92062_ set, no fill or gold text may be drawn anywhere.
        assertFalse(has(hidden, FILL, 0, 0, 427, 240) || has(hidden, GOLD, 0, 0, 427, 240));
        // The timer must also give way while riding, while xpBarTimer is off, once the stop ends,
        // and during another player's stop.
        c.player().m_20329_(b);
        assertNotEquals(FILL, c.renderFrame(0).getRGB(250, 428) & WHITE, "riding");
        c.player().m_20329_(null);
        try {
            config("xpBarTimer = true", "xpBarTimer = false");
            assertNotEquals(FILL, c.renderFrame(0).getRGB(250, 428) & WHITE, "xpBarTimer off");
        } finally {
            config("xpBarTimer = false", "xpBarTimer = true");
        }
        both(60);
        assertNotEquals(FILL, c.renderFrame(0).getRGB(250, 428) & WHITE, "stop over");
        StandType.THE_WORLD.summon(b);
        PlayerInputPacket.handleMoveInput(s.server(), b, MoveInputType.ULTIMATE);
        both(12);
        // Shows another stop is active, so the missing fill comes from ownership rather than from
        // no stop.
        assertFalse(JClientUtils.activeTimestops.isEmpty());
        assertNotEquals(FILL, c.renderFrame(0).getRGB(250, 428) & WHITE, "another's stop");
    }
}
