// Stand-in for Minecraft's MutableComponent: a component with its contents.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final ComponentContents contents;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override
    public ComponentContents m_214077_() { return contents; }

    @Override
    public String getString() { return contents.text(); }

    /**
     * Minecraft's toString describes the contents instead of giving the text.
     */
    @Override
    public String toString() { return getString(); }
}
