// Stand-in for Minecraft's LivingEntity: health, effects, attributes, hands and item use.
package net.minecraft.world.entity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobEffectEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final ItemStack[] hands = {ItemStack.f_41583_, ItemStack.f_41583_};
    private float health;
    private DamageSource lastDamageSource;
    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand;
    private int useItemRemaining;
    public float f_20883_;
    public float f_20885_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.put(Attributes.f_22276_, new AttributeInstance(Attributes.f_22276_));
        attributes.put(Attributes.f_22279_, new AttributeInstance(Attributes.f_22279_));
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    public float m_21223_() { return health; }

    public void m_21153_(float health) { this.health = Math.max(0, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }

    @Override
    public boolean m_6084_() { return super.m_6084_() && health > 0; }

    /** Takes {@code amount} off the health (dead at 0) and remembers the source. */
    public boolean m_6469_(DamageSource source, float amount) {
        // No invulnerable ticks, armor, effects or events apply here, unlike Minecraft.
        if (!m_6084_() || amount <= 0) return false;
        lastDamageSource = source;
        m_21153_(health - amount);
        return true;
    }

    @Override
    public void m_5616_(float yHeadRot) { f_20885_ = yHeadRot; }

    /** Adds or replaces the effect and posts MobEffectEvent.Added. */
    public boolean m_7292_(MobEffectInstance effect) {
        // This replaces any instance of the same effect outright, unlike Minecraft, which merges
        // the new one into the existing instance.
        effects.put(effect.m_19544_(), effect);
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect));
        return true;
    }

    public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public ItemStack m_21120_(InteractionHand hand) { return hands[hand.ordinal()]; }

    public void m_21008_(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    /** Starts using the item in the hand for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    /** Moves, then slows by 0.91 (drag; no gravity), counts effects down and the item in use. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82490_(0.91));
        // Run-out effects are dropped silently here, while Forge's LivingEntity posts
        // MobEffectEvent.Expired first, on the server only.
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().countDown()) it.remove();
        }
        if (m_6117_() && --useItemRemaining <= 0) {
            ItemStack used = useItem;
            useItem = ItemStack.f_41583_;
            m_21008_(usedHand, used.m_41720_().m_5922_(used, m_9236_(), this));
        }
    }
}
