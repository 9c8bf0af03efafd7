// Stand-in for Minecraft's Font: a fixed-width font (6 px per character, 9 px line) drawn with AWT.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import net.minecraft.network.chat.Component;

public class Font {
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);

    public int m_92895_(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.codePointCount(0, text.length()), maxWidth / 6));
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    /** Draws text with its top-left at (x, y) in the graphics' current transform; returns the end x. */
    int draw(Graphics2D g, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) drawGlyphs(g, text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        drawGlyphs(g, text, x, y, color);
        return x + m_92895_(text) + (shadow ? 1 : 0);
    }

    private static void drawGlyphs(Graphics2D g, String text, int x, int y, int color) {
        g.setFont(AWT);
        g.setColor(new Color(color, true));
        int[] codePoints = text.codePoints().toArray();
        for (int i = 0; i < codePoints.length; i++) {
            g.drawString(new String(codePoints, i, 1), x + i * 6, y + 7.5f);
        }
    }
}
