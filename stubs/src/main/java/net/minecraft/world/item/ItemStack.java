// Stand-in for Minecraft's ItemStack: an item and a count.
package net.minecraft.world.item;

public class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /**
     * The empty stack gives null here, unlike Minecraft, which gives air for any empty stack.
     */
    public Item m_41720_() { return item; }

    public int m_41613_() { return count; }

    public void m_41774_(int amount) { count -= amount; }

    public boolean m_41619_() { return item == null || count <= 0; }

    public ItemStack m_41777_() { return m_41619_() ? f_41583_ : new ItemStack(item, count); }

    @Override
    public String toString() { return count + " " + item; }
}
