// Stand-in for Minecraft's EntityType: an entity kind with its id and box size.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> f_20532_ = new EntityType<>(new ResourceLocation("player"), 0.6f, 1.8f);
    public static final EntityType<Mob> f_20501_ = new EntityType<>(new ResourceLocation("zombie"), 0.6f, 1.95f);
    public static final EntityType<Projectile> f_20548_ = new EntityType<>(new ResourceLocation("arrow"), 0.5f, 0.5f);

    private final Holder.Reference<EntityType<?>> holder;
    private final float width;
    private final float height;

    public EntityType(ResourceLocation id, float width, float height) {
        this.holder = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256939_, id));
        this.width = width;
        this.height = height;
    }

    public Holder.Reference<EntityType<?>> m_204041_() { return holder; }

    public float m_20678_() { return width; }

    public float m_20679_() { return height; }

    public Component m_20676_() {
        ResourceLocation id = holder.m_205785_().m_135782_();
        return Component.m_237115_("entity." + id.m_135827_() + "." + id.m_135815_());
    }

    /**
     * This gives the registry id, unlike Minecraft, whose text is the description id.
     */
    @Override
    public String toString() { return holder.m_205785_().m_135782_().toString(); }
}
