// Stand-in for Minecraft's Player: a named living entity with abilities, item cooldowns and stats.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu f_36095_ = new InventoryMenu();
    /** Stats awarded through m_36246_, in order. */
    public final List<Stat<?>> awardedStats = new ArrayList<>();

    public Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        m_20084_(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        m_21051_(Attributes.f_22279_).m_22100_(0.1);
    }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    /**
     * This is fixed at the standing value, unlike Minecraft, where crouching, swimming or sleeping
     * lowers it.
     */
    @Override
    public float m_20192_() { return 1.62f; }

    public Abilities m_150110_() { return abilities; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    public void m_36246_(Stat<?> stat) { awardedStats.add(stat); }

    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
    }
}
