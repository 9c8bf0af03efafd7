/*
 * Listens on the Forge game bus for an effect being added to a living entity and hands the entity
 * and the effect instance straight to MobEscapeHandler, with no filtering here.
 */
package net.evrarex.tscompat.forge;

import net.evrarex.tscompat.MobEscapeHandler;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Puente de eventos de forge: reenvia {@link MobEffectEvent.Added} a {@link MobEscapeHandler}.
 */
@Mod.EventBusSubscriber(modid = "jcraft_tscompat", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeEvents {

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Added event) {
        MobEscapeHandler.onEffectAdded(event.getEntity(), event.getEffectInstance());
    }

    private ForgeEvents() {}
}
