// Stand-in for Forge's ForgeGui: renders the vanilla overlays in order with their events, as placeholder boxes.
package net.minecraftforge.client.gui.overlay;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends Gui {
    public int leftHeight = 39;
    public int rightHeight = 39;

    public ForgeGui(Minecraft minecraft) {
        super(minecraft);
    }

    /** Draws the HUD; with hide-GUI set the events still fire but no overlay draws. */
    public void render(GuiGraphics g, float partialTick) {
        Window window = minecraft.window();
        int w = window.m_85445_(), h = window.m_85446_();
        leftHeight = 39;
        rightHeight = 39;
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, g, partialTick, overlay.type()))) continue;
            if (!minecraft.f_91066_.f_92062_) overlay.type().overlay().render(this, g, partialTick, w, h);
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, g, partialTick, overlay.type()));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, g, partialTick));
    }

    /** A grey box standing for a vanilla HUD part, labelled in half-size text. */
    void placeholder(GuiGraphics g, String label, int x, int y, int width, int height) {
        // Forge's ForgeGui has no such method; the vanilla overlays here draw these grey boxes
        // where the game draws textured HUD sprites.
        g.m_280509_(x, y, x + width, y + height, 0xC0000000);
        g.m_280509_(x + 1, y + 1, x + width - 1, y + height - 1, 0xC08B8B8B);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x + 2, y + (height - 4.5f) / 2, 0);
        g.m_280168_().m_85841_(0.5f, 0.5f, 1);
        g.m_280056_(minecraft.f_91062_, label, 0, 0, 0xFFFFFFFF, false);
        g.m_280168_().m_85849_();
    }

    void renderCrosshair(GuiGraphics g, int w, int h) {
        if (minecraft.f_91066_.m_92176_() != CameraType.FIRST_PERSON) return;
        g.m_280509_(w / 2 - 4, h / 2, w / 2 + 5, h / 2 + 1, 0xFFFFFFFF);
        g.m_280509_(w / 2, h / 2 - 4, w / 2 + 1, h / 2 + 5, 0xFFFFFFFF);
    }

    /** The action bar: the last message, centred 68 px above the bottom. */
    void renderActionBar(GuiGraphics g, int w, int h) {
        // Draws with no fade or timeout for as long as a message is set, where vanilla fades the
        // action bar out over a countdown.
        if (overlayMessage == null) return;
        Font font = minecraft.f_91062_;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h - 68, 0);
        g.m_280614_(font, overlayMessage, -font.m_92852_(overlayMessage) / 2, -4, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
    }
}
