// Stand-in for Mojang's PoseStack: a stack of 2D affine transforms (z is ignored) applied to GUI drawing.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.add(new AffineTransform());
    }

    public void m_85836_() {
        stack.addLast(new AffineTransform(stack.getLast()));
    }

    public void m_85849_() {
        stack.removeLast();
    }

    public void m_252880_(float x, float y, float z) {
        stack.getLast().translate(x, y);
    }

    /**
     * Scales only the 2D transform; Minecraft's version also scales the normal matrix.
     */
    public void m_85841_(float x, float y, float z) {
        stack.getLast().scale(x, y);
    }

    /** The current transform (host use). */
    public AffineTransform transform() {
        return stack.getLast();
    }
}
