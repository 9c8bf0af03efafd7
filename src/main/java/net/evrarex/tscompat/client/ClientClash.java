package net.evrarex.tscompat.client;

import java.util.Locale;

import net.evrarex.tscompat.network.ClashInputPacket;
import net.evrarex.tscompat.network.ClashStatePacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Client half of the clash. Receives the condensed state, draws the balance bar,
 * forwards the barrage and the four movement key presses, and orbits the camera
 * around the fight.
 */
public final class ClientClash {
    /** Name of JCraft's barrage key mapping. */
    private static final String BARRAGE_KEY_NAME = "key.jcraft.barrage";
    /** Own bar colour. */
    private static final int OWN_COLOR_LIGHT = 0xFF9ED8FF;
    /** The rival's colour mirrors ClashBars.RIVAL_LIGHT. */
    private static final int RIVAL_COLOR_LIGHT = 0xFFFF9A8F;
    /** Borders and accents. */
    private static final int GOLD = 0xFFFFD24A;
    /**
     * Bar geometry in GUI pixels. The bar's top edge sits 92 px above the screen bottom.
     */
    private static final int BAR_WIDTH = 220;
    private static final int BAR_BOTTOM_OFFSET = 92;
    /**
     * A clash with no update for more than this many client ticks is dropped locally.
     */
    private static final int STALE_TICKS = 10;

    @Nullable
    private static ClashStatePacket state;
    /** Last finished fight for the short finisher camera. */
    @Nullable
    private static ClashStatePacket finisherState;
    private static int finisherTicks;
    private static final int FINISHER_CAMERA_TICKS = 10;
    /** Client-ticks since the last update. */
    private static int sinceUpdate;
    /**
     * The last two tick values, blended by partial tick when rendering.
     */
    private static float shownBalance, previousShownBalance;
    /**
     * Remaining ticks of the horizontal jitter. render moves the bar ±1 px on alternating ticks
     * while this is above 0.
     */
    private static int shake;
    private static int age;

    @Nullable
    private static KeyMapping barrageKey;

    private static final float ORBIT_SPEED = 2.0f;
    private static final double ORBIT_RADIUS_START = 3.0;
    private static final double ORBIT_RADIUS = 5.5;
    private static final double ORBIT_HEIGHT = 1.6;
    private static final int ORBIT_ZOOM_TICKS = 20;

    private static int cameraTicks;
    private static float cameraStartYaw;

    private ClientClash() {
    }

    public static boolean isActive() {
        return state != null;
    }

    /**
     * The first active packet (state still null) sets up the clash. Clicks are drained before
     * anything is sent, so presses queued earlier never count. Balance is snapped so the marker
     * does not slide in from an old value.
     */
    public static void update(ClashStatePacket packet) {
        if (packet.active()) {
            if (state == null) {
                drainClicks(Minecraft.m_91087_());
                // close an open container so the keys reach the clash
                if (Minecraft.m_91087_().f_91074_ != null
                        && Minecraft.m_91087_().f_91080_ instanceof AbstractContainerScreen<?>) {
                    Minecraft.m_91087_().f_91074_.m_6915_();
                }
                shownBalance = previousShownBalance = packet.balance();
                finisherState = null;
                finisherTicks = 0;
                startCamera(Minecraft.m_91087_(), packet);
            }
            state = packet;
            sinceUpdate = 0;
        } else {
            // inactive: after a finisher keep the camera on the last state a little longer
            boolean finisher = packet.result() == ClashStatePacket.RESULT_WIN
                    || packet.result() == ClashStatePacket.RESULT_LOSE;
            if (finisher && state != null && cameraBefore != null) {
                finisherState = state;
                finisherTicks = FINISHER_CAMERA_TICKS;
            } else {
                endCamera();
            }
            // Cleared in both branches, so isActive() is false while the finisher camera holds.
            state = null;
        }
    }

    public static void tick(Minecraft mc) {
        age++;
        // The finisher countdown runs before the state check because state is already null during
        // the hold.
        if (finisherTicks > 0 && --finisherTicks == 0) endCamera();
        if (shake > 0) shake--;
        ClashStatePacket current = state;
        if (current == null) return;
        // The 11th tick without an update, or a missing player, ends the clash on this side
        // without a packet.
        if (++sinceUpdate > STALE_TICKS || mc.f_91074_ == null) {
            state = null;
            endCamera();
            return;
        }
        cameraTicks++;
        previousShownBalance = shownBalance;
        // Moves halfway towards the target each tick: from 0 towards 0.4 it goes 0.2, 0.3, 0.35.
        shownBalance += (current.balance() - shownBalance) * 0.5f;
        // forward every barrage and direction click to the server
        if (mc.f_91080_ != null) return;
        var barrage = barrageKey(mc);
        while (barrage != null && barrage.m_90859_()) {
            // MASH stands for the barrage; 0..3 are indices into directionKeys.
            TSNetwork.sendToServer(new ClashInputPacket(ClashInputPacket.MASH));
            shake = 3;
        }
        KeyMapping[] dirs = directionKeys(mc);
        // Index i is the value sent, and render looks up prompt() in the same array, so the key
        // order must not change.
        for (int i = 0; i < dirs.length; i++) {
            while (dirs[i].m_90859_()) {
                TSNetwork.sendToServer(new ClashInputPacket(i));
            }
        }
    }

    // --- Rendering ---

    public static void render(GuiGraphics g, float partial, int sw, int sh) {
        Minecraft mc = Minecraft.m_91087_();
        var font = mc.f_91062_;
        ClashStatePacket current = state;
        int top = sh - BAR_BOTTOM_OFFSET;
        if (current == null) return;
        int x = sw / 2 - BAR_WIDTH / 2;
        int shakeX = shake > 0 ? (age % 2 == 0 ? 1 : -1) : 0;
        x += shakeX;
        float balance = Mth.m_14179_(partial, previousShownBalance, shownBalance);
        // Balance is scaled to half the width: 0.5 puts the marker 55 px right of centre. The
        // clamp pins values beyond ±1 to a bar end.
        int marker = x + BAR_WIDTH / 2 + Math.round(balance * BAR_WIDTH / 2f);
        marker = Mth.m_14045_(marker, x, x + BAR_WIDTH);
        Component title = Component.m_237115_("tscompat.clash.title");
        g.m_280614_(font, title,
                (sw - font.m_92852_(title)) / 2, top - 34, age / 3 % 2 == 0 ? GOLD : 0xFFFFFFFF, true);
        // names and timer
        String own = Component.m_237115_("tscompat.clash.you").getString();
        g.m_280056_(font, own, x, top - 11, OWN_COLOR_LIGHT, true);
        // Ticks to seconds at 20 per second: 30 gives "1.5s". Negative values show as 0.0s.
        String time = String.format(Locale.ROOT, "%.1fs", Math.max(0, current.ticksLeft()) / 20f);
        g.m_280056_(font, time, (sw - font.m_92895_(time)) / 2, top - 11, 0xFFFFFFFF, true);
        // The rival's name has to fit between the timer and the right end of the bar,
        // shortened if needed so it does not overlap the time.
        int room = (x + BAR_WIDTH) - (sw + font.m_92895_("00.0s")) / 2 - 6;
        String rival = fit(font, current.opponent(), current.opponentStand(), room);
        g.m_280056_(font, rival, x + BAR_WIDTH - font.m_92895_(rival), top - 11,
                RIVAL_COLOR_LIGHT, true);

        float t = age + partial;
        ClashBars.draw(g, x, top, BAR_WIDTH, marker, t);
        // Centre notch over the bar: the neutral position of the split marker.
        g.m_280509_(x + BAR_WIDTH / 2, top - 3, x + BAR_WIDTH / 2 + 1, top, 0xFFFFFFFF);

        // call to action: mash the barrage key
        var barrage = barrageKey(mc);
        Component keyName = barrage != null ? barrage.m_90863_() : Component.m_237113_("?");
        Component mash = Component.m_237110_("tscompat.clash.mash", keyName);
        g.m_280614_(font, mash, (sw - font.m_92852_(mash)) / 2, top - 22,
                age / 2 % 2 == 0 ? 0xFFFFFFFF : GOLD, true);

        // Values outside 0..3 mean no prompt and would also overrun the key array.
        if (current.prompt() >= 0 && current.prompt() < 4) {
            renderPrompt(g, font, sw, top - 80, directionKeys(mc)[current.prompt()], current);
        }
    }

    /** Fits the name (+ stand) into the available room, shortening the base name if needed. */
    private static String fit(Font font, String base, String stand, int room) {
        // Tried in order: name with stand, bare name, then the name trimmed to leave room for
        // "...".
        String full = stand.isEmpty() ? base : base + " (" + stand + ")";
        if (font.m_92895_(full) <= room) return full;
        if (font.m_92895_(base) <= room) return base;
        return font.m_92834_(base, room - font.m_92895_("...")) + "...";
    }

    private static void renderPrompt(GuiGraphics g, Font font, int sw, int top,
            KeyMapping key, ClashStatePacket current) {
        Component now = Component.m_237115_("tscompat.clash.now");
        g.m_280614_(font, now, (sw - font.m_92852_(now)) / 2, top, GOLD, true);
        String label = key.m_90863_().getString().toUpperCase(Locale.ROOT);
        int box = 24;
        int bx = sw / 2 - box / 2;
        int by = top + 11;
        g.m_280509_(bx - 1, by - 1, bx + box + 1, by + box + 1, GOLD);
        g.m_280509_(bx, by, bx + box, by + box, 0xE0101010);
        // key name centred in the box, doubled in size unless it is wide
        g.m_280168_().m_85836_();
        // At 2x a label up to 10 px wide becomes at most 20 px, which still fits the 24 px box.
        float scale = font.m_92895_(label) > 10 ? 1.0f : 2.0f;
        g.m_280168_().m_252880_(sw / 2f, by + box / 2f, 0.0f);
        g.m_280168_().m_85841_(scale, scale, 1.0f);
        g.m_280056_(font, label, -font.m_92895_(label) / 2, -4, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
        // timer bar under the key
        float remaining = Mth.m_14036_(current.promptTicks() / (float) Math.max(1, current.promptTotal()), 0f, 1f);
        int w = Math.round(box * remaining);
        g.m_280509_(bx, by + box + 3, bx + w, by + box + 5, GOLD);
    }

    // --- Movement keys ---

    private static KeyMapping[] directionKeys(Minecraft mc) {
        return new KeyMapping[]{
                mc.f_91066_.f_92085_,
                mc.f_91066_.f_92086_,
                mc.f_91066_.f_92087_,
                mc.f_91066_.f_92088_
        };
    }

    @Nullable
    private static KeyMapping barrageKey(Minecraft mc) {
        // Cached after the first match. While no mapping matches, the list is searched again on
        // every call and null is returned.
        if (barrageKey == null) {
            for (KeyMapping key : mc.f_91066_.f_92059_) {
                if (BARRAGE_KEY_NAME.equals(key.m_90860_())) {
                    barrageKey = key;
                    break;
                }
            }
        }
        return barrageKey;
    }

    /**
     * The empty loops only discard presses queued before the clash began.
     */
    private static void drainClicks(Minecraft mc) {
        var barrage = barrageKey(mc);
        while (barrage != null && barrage.m_90859_()) {
        }
        for (KeyMapping key : directionKeys(mc)) {
            while (key.m_90859_()) {
            }
        }
    }

    public static void clear() {
        state = null;
        endCamera();
    }

    /**
     * Camera type before the clash camera took over; restored when the clash ends.
     * Null while the clash camera is not active.
     */
    @Nullable
    private static CameraType cameraBefore;

    /** Main camera takeover for the active fight: third-person-back + slow orbit. */
    private static void startCamera(Minecraft mc, ClashStatePacket packet) {
        // Without a player, or with the camera option off, cameraBefore stays null. cameraPose
        // then returns null and no finisher hold happens.
        if (mc.f_91074_ == null || !TSClientConfig.clashCamera()) return;
        // Recorded only once, so a repeated start never replaces the player's own camera type with
        // the clash one.
        if (cameraBefore == null) cameraBefore = mc.f_91066_.m_92176_();
        mc.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        cameraTicks = 0;
        // The orbit starts behind the player — that means opposite the opponent.
        Entity rival = mc.f_91073_ == null ? null : mc.f_91073_.m_6815_(packet.opponentId());
        if (rival != null) {
            double dx = rival.m_20185_() - mc.f_91074_.m_20185_();
            double dz = rival.m_20189_() - mc.f_91074_.m_20189_();
            // radians to degrees
            cameraStartYaw = (float) (Mth.m_14136_(dz, dx) * 57.295776F) - 90.0f;
        } else {
            cameraStartYaw = mc.f_91074_.m_146908_();
        }
    }

    /**
     * Also stops any finisher hold. It restores the camera only after a takeover, so repeated
     * calls do nothing more.
     */
    private static void endCamera() {
        finisherState = null;
        finisherTicks = 0;
        if (cameraBefore != null) {
            Minecraft.m_91087_().f_91066_.m_92157_(cameraBefore);
            cameraBefore = null;
        }
    }

    /** Position and rotation of the clash camera. */
    public static record CameraPose(Vec3 position, float yRot, float xRot) {
    }

    /**
     * The clash camera pose, or null if the normal camera applies. Focuses on the
     * midpoint of both fighters; the start yaw points from behind the player at the opponent.
     */
    @Nullable
    public static CameraPose cameraPose(float partial) {
        Minecraft mc = Minecraft.m_91087_();
        ClashStatePacket current = state != null ? state : finisherState;
        if (current == null || cameraBefore == null || mc.f_91074_ == null || mc.f_91073_ == null) return null;
        // In the finisher hold cameraTicks no longer advances, so partial is fixed at 0 to keep
        // the camera still.
        if (state == null) partial = 0.0f;
        Vec3 self = mc.f_91074_.m_20318_(partial);
        Entity rival = mc.f_91073_.m_6815_(current.opponentId());
        // Midpoint of both fighters. Without a rival, the point 1.5 blocks ahead of the player
        // horizontally.
        Vec3 focus = rival != null ? self.m_165921_(rival.m_20318_(partial), 0.5)
                : self.m_82549_(mc.f_91074_.m_20154_().m_82542_(1.5, 0.0, 1.5));
        focus = focus.m_82520_(0, 1.2, 0);
        // Orbit around the pair, starting behind the player.
        float time = cameraTicks + partial;
        // 2 degrees per tick: half an orbit after 90 ticks.
        float yaw = cameraStartYaw + time * ORBIT_SPEED;
        // Pull out slowly: less claustrophobic takeover.
        float progress = Mth.m_14036_(time / ORBIT_ZOOM_TICKS, 0f, 1f);
        // Eases in and out: 0.25 becomes 0.15625 and 0.5 stays 0.5. The radius at tick 10 is
        // therefore 4.25.
        progress = progress * progress * (3f - 2f * progress);
        double radius = Mth.m_14139_(progress, ORBIT_RADIUS_START, ORBIT_RADIUS);
        // degrees to radians
        float rad = yaw * 0.017453292F;
        Vec3 behind = new Vec3(-Mth.m_14031_(rad), 0, Mth.m_14089_(rad));
        Vec3 position = focus.m_82546_(behind.m_82490_(radius)).m_82520_(0, ORBIT_HEIGHT, 0);
        // Clip against blocks; keeps the camera out of walls.
        var hit = mc.f_91073_.m_45547_(new ClipContext(focus, position,
                ClipContext.Block.VISUAL,
                ClipContext.Fluid.NONE, mc.f_91074_));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            // Steps 0.3 back from the hit point towards the focus so the view does not sit inside
            // the block face.
            position = hit.m_82450_().m_82549_(focus.m_82546_(hit.m_82450_()).m_82541_().m_82490_(0.3));
        }
        Vec3 look = focus.m_82546_(position);
        // The vertical offset is negated, so a camera above the focus gets a positive,
        // downward-looking pitch.
        float xRot = (float) (Mth.m_14136_(-look.f_82480_, look.m_165924_()) * 57.295776F);
        return new CameraPose(position, yaw, xRot);
    }
}
