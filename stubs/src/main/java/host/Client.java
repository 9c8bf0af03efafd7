// The client host: a Minecraft client joined to a host.Server as one of its players, with ticking, input and frame rendering.
package host;

import dev.architectury.event.events.client.ClientPlayerEvent;
import dev.architectury.event.events.client.ClientTickEvent;
import dev.architectury.utils.Env;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import net.arna.jcraft.client.events.JClientEvents;
import net.arna.jcraft.client.rendering.handler.ZaWarudoShaderHandler;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

public final class Client {
    private static Client current;
    private final Server server;
    private final ServerPlayer serverPlayer;
    private final Minecraft minecraft;
    private final LocalPlayer player;
    private final Camera camera = new Camera();
    private Vec3 sentPos;
    private float sentYRot, sentXRot;

    static {
        // An action-bar message nobody cancelled is shown by the HUD, as the client's chat listener does.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, ClientChatReceivedEvent.class, event -> {
            if (current != null && event.isOverlay()) current.minecraft.f_91065_.setOverlayMessage(event.getMessage());
        });
    }

    private Client(Server server, ServerPlayer serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
        minecraft = new Minecraft();
        ClientLevel level = new ClientLevel(serverPlayer.m_9236_());
        player = new LocalPlayer(level, serverPlayer.m_7755_().getString());
        player.m_20234_(serverPlayer.m_19879_());
        player.m_20084_(serverPlayer.m_20148_());
        player.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(),
                serverPlayer.m_146909_());
        level.setLocalPlayer(player);
        minecraft.f_91073_ = level;
        minecraft.f_91074_ = player;
        minecraft.setCameraEntity(player);
        markSent();
        syncHands();
    }

    /** Creates the client singleton with a local twin of the server player (same id and UUID); fires CLIENT_PLAYER_JOIN, then delivers what the server sent the player since it joined. */
    public static Client connect(Server server, ServerPlayer player) {
        if (current != null) throw new IllegalStateException("A client is already connected");
        current = new Client(server, player);
        ClientPlayerEvent.CLIENT_PLAYER_JOIN.invoker().join(current.player);
        // Messages the server queued for the player before this client existed are handled now, in
        // order, as client-side messages, and the queue is then emptied so none is handled twice.
        player.f_8906_.undelivered.forEach(message -> message.handle(Env.CLIENT, current.player));
        player.f_8906_.undelivered.clear();
        return current;
    }

    public static Client current() {
        return current;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public LocalPlayer player() {
        return player;
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** The camera as set up by the last rendered frame. */
    public Camera camera() {
        return camera;
    }

    /** One client tick: movement sync with the server, JCraft's client tick (JCraft loads before the mods that need it), CLIENT_POST, then the time-stop shader. */
    public void tick() {
        player.f_19854_ = player.m_20185_();
        player.f_19855_ = player.m_20186_();
        player.f_19856_ = player.m_20189_();
        player.f_19859_ = player.m_146908_();
        player.f_19860_ = player.m_146909_();
        sync();
        JClientEvents.tickClient(minecraft);
        ClientTickEvent.CLIENT_POST.invoker().tick(minecraft);
        ZaWarudoShaderHandler.INSTANCE.tick(minecraft);
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    /** Queues one click of the key. */
    public void press(KeyMapping key) {
        key.click();
    }

    public void pressBarrage() {
        for (KeyMapping key : minecraft.f_91066_.f_92059_) {
            if (key.m_90860_().equals("key.jcraft.barrage")) key.click();
        }
    }

    public void turn(float yRot, float xRot) {
        player.m_146922_(yRot);
        player.m_146926_(xRot);
    }

    /** The use key: fires the interaction event; unless cancelled, the server uses the main-hand item. */
    public InputEvent.InteractionKeyMappingTriggered rightClick() {
        sync();
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(1, InteractionHand.MAIN_HAND);
        // Forge's post returns true when a listener cancelled the event, and then the server never
        // uses the item and the hands are not resynced.
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            server.useItem(serverPlayer, InteractionHand.MAIN_HAND);
            syncHands();
        }
        return event;
    }

    /** Opens a screen (null closes it). */
    public void openScreen(Screen screen) {
        minecraft.f_91080_ = screen;
    }

    /** Fires CLIENT_PLAYER_QUIT and drops the client. */
    public void leave() {
        ClientPlayerEvent.CLIENT_PLAYER_QUIT.invoker().quit(player);
        minecraft.close();
        current = null;
    }

    /** Sets up the camera, then draws the HUD (with its events) into an image of the window's size. */
    public BufferedImage renderFrame(float partialTick) {
        CameraType type = minecraft.f_91066_.m_92176_();
        // Any view other than first person puts the camera behind the player, and the front
        // third-person view also reverses it.
        camera.setup(minecraft.f_91073_, minecraft.m_91288_(), type != CameraType.FIRST_PERSON,
                type == CameraType.THIRD_PERSON_FRONT, partialTick);
        BufferedImage image = new BufferedImage(minecraft.window().width(), minecraft.window().height(), BufferedImage.TYPE_INT_RGB);
        Graphics2D background = image.createGraphics();
        // Only a flat background and the HUD are drawn, while the game's renderer also draws the
        // world.
        background.setColor(new Color(0x3A5F8A));
        background.fillRect(0, 0, image.getWidth(), image.getHeight());
        background.dispose();
        GuiGraphics graphics = new GuiGraphics(image, minecraft.window().guiScale());
        ((ForgeGui) minecraft.f_91065_).render(graphics, partialTick);
        graphics.dispose();
        return image;
    }

    public static void savePng(BufferedImage image, Path file) {
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The server's moves of the player (since the last sync) win; then the local position and rotation go to the server. */
    private void sync() {
        // sentPos holds the server's position at the last sync, so a change means the server moved
        // the player, say by a teleport, and the local player takes that position before its own
        // is pushed back; rotation is handled the same way.
        if (!serverPlayer.m_20182_().equals(sentPos)) {
            player.m_6034_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_());
        }
        if (serverPlayer.m_146908_() != sentYRot || serverPlayer.m_146909_() != sentXRot) {
            turn(serverPlayer.m_146908_(), serverPlayer.m_146909_());
        }
        serverPlayer.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        serverPlayer.m_146922_(player.m_146908_());
        serverPlayer.m_146926_(player.m_146909_());
        markSent();
        syncHands();
    }

    private void markSent() {
        sentPos = serverPlayer.m_20182_();
        sentYRot = serverPlayer.m_146908_();
        sentXRot = serverPlayer.m_146909_();
    }

    /** The client's copy of the held items, as inventory sync gives it. */
    private void syncHands() {
        for (InteractionHand hand : InteractionHand.values()) player.m_21008_(hand, serverPlayer.m_21120_(hand));
    }
}
