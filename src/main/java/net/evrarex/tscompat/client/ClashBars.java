/*
 * Draws a slanted two-colour balance bar with a gold and black frame, scrolling translucent
 * stripes on each half, and a pulsing diamond at the split. Every shape is filled one pixel row at
 * a time, and each row is shifted right by (h-1-r)*slant/h, so rows nearer the top sit further
 * right. The stripes use the same shift, so they follow the slant of the halves.
 */
package net.evrarex.tscompat.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

final class ClashBars {
    static final int HEIGHT = 12;

    private static final int OWN_DARK = 0xFF123E7A;
    private static final int OWN_LIGHT = 0xFF9ED8FF;
    private static final int RIVAL_DARK = 0xFF6E1210;
    private static final int RIVAL_LIGHT = 0xFFFF9A8F;
    private static final int GOLD = 0xFFFFD24A;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BLACK = 0xFF000000;

    /**
     * @param xa left edge
     * @param w total bar width
     * @param split screen x of the line between the two colours (= the marker position)
     * @param time fractional animation time
     */
    static void draw(GuiGraphics g, int xa, int y, int w, int split, float time) {
        int h = HEIGHT;
        // With h = 12 and slant = 6, the top row shifts 11*6/12 = 5 px and the bottom row shifts
        // 0.
        int slant = 6;
        int xb = xa + w;

        // border
        slantRect(g, xa - 3, xb + 3, y - 2, h + 4, slant, GOLD, GOLD);
        // This is drawn one pixel inside the gold rectangle, so only a 1 px gold outline remains
        // visible.
        slantRect(g, xa - 2, xb + 2, y - 1, h + 2, slant, BLACK, BLACK);

        // the two halves
        slantRect(g, xa, split, y, h, slant, OWN_LIGHT, OWN_DARK);
        slantRect(g, split, xb, y, h, slant, RIVAL_LIGHT, RIVAL_DARK);

        // crossing stripes, flowing towards their own side
        int scroll = (int) (time * 2.0f) % 10;
        // scroll runs from 0 to 9 and matches the 10 px stripe period, so the stripes wrap without
        // a jump.
        for (int r = 0; r < h; r++) {
            int rowShift = (h - 1 - r) * slant / h;
            for (int sx = xa - 10 + scroll; sx < split; sx += 10) {
                int a = Math.max(xa, sx + r * 3 / 2) + rowShift;
                int b = Math.min(split, sx + r * 3 / 2 + 3) + rowShift;
                // 0x40FFFFFF is white at quarter alpha; b > a skips stripe pieces that are clipped
                // away completely.
                if (b > a) g.m_280509_(a, y + r, b, y + r + 1, 0x40FFFFFF);
            }
            for (int sx = xb + 10 - scroll; sx > split; sx -= 10) {
                int a = Math.max(split, sx - r / 2 - 3) + rowShift;
                int b = Math.min(xb, sx - r / 2) + rowShift;
                if (b > a) g.m_280509_(a, y + r, b, y + r + 1, 0x40FFFFFF);
            }
        }

        // slanted split indicator with the marker inside it
        int pulse = 2 + (int) (Mth.m_14031_(time * 0.9f) * 1.5f + 1.5f);
        int cx = split + slant / 2;
        int cy = y + h / 2;
        // The black and gold diamonds are drawn under the white one, leaving a 3 px gold ring with
        // a 1 px black edge.
        diamond(g, cx, cy, pulse + 4, BLACK);
        diamond(g, cx, cy, pulse + 3, GOLD);
        diamond(g, cx, cy, pulse, WHITE);
    }

    private static void slantRect(GuiGraphics g, int xa, int xb, int y, int h, int slant,
            int top, int bottom) {
        // An empty span draws nothing, for example the own half when split equals xa.
        if (xb <= xa) return;
        for (int r = 0; r < h; r++) {
            int rowShift = (h - 1 - r) * slant / h;
            // t runs from 0 on the top row to 1 on the bottom row; the h <= 1 case avoids division
            // by zero.
            float t = h <= 1 ? 0f : r / (float) (h - 1);
            int c = lerpColor(top, bottom, t);
            g.m_280509_(xa + rowShift, y + r, xb + rowShift, y + r + 1, c);
        }
    }

    private static void diamond(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int i = -r; i <= r; i++) {
            int w = r - Math.abs(i);
            g.m_280509_(cx - w, cy + i, cx + w + 1, cy + i + 1, color);
        }
    }

    private static int lerpColor(int a, int b, float t) {
        int r = 0;
        // Each 8-bit channel, alpha included, is blended on its own: from 0x12 to 0x9E at t = 0.5
        // gives 18 + 140*0.5 = 88.
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = (a >>> shift) & 0xFF;
            int cb = (b >>> shift) & 0xFF;
            r |= Math.round(ca + (cb - ca) * t) << shift;
        }
        return r;
    }

    private ClashBars() {
    }
}
