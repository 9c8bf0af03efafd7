// Stand-in for Minecraft's GuiGraphics: draws GUI fills, text and texture placeholders into a BufferedImage.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class GuiGraphics {
    private static final int TEXTURE_GREY = 0x8B8B8B;
    private final Graphics2D g;
    private final AffineTransform base;
    private final PoseStack pose = new PoseStack();
    private float red = 1, green = 1, blue = 1, alpha = 1;

    /** Draws onto the image, one GUI pixel being guiScale image pixels. */
    public GuiGraphics(BufferedImage image, int guiScale) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        base = AffineTransform.getScaleInstance(guiScale, guiScale);
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        if ((color >>> 24) == 0) return;
        applyPose();
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        applyPose();
        return font.draw(g, text, x, y, color, shadow);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** A texture region is drawn as a flat grey rectangle tinted by the shader colour. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        int rgb = Math.round((TEXTURE_GREY >> 16 & 0xFF) * red) << 16 | Math.round((TEXTURE_GREY >> 8 & 0xFF) * green) << 8
                | Math.round((TEXTURE_GREY & 0xFF) * blue);
        m_280509_(x, y, x + width, y + height, Math.round(alpha * 255) << 24 | rgb);
    }

    /**
     * Tints only texture blits here; Minecraft's shader colour also multiplies fills and text.
     */
    public void m_280246_(float r, float g, float b, float a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    /** Releases the AWT graphics (host use, at the end of a frame). */
    public void dispose() {
        g.dispose();
    }

    private void applyPose() {
        AffineTransform t = new AffineTransform(base);
        t.concatenate(pose.transform());
        g.setTransform(t);
    }
}
