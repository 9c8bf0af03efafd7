package net.evrarex.tscompat;

import java.util.LinkedHashSet;
import java.util.Set;

import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Los mobs usan el time stop: cuando reciben un golpe que los aturde (Dazed,
 * status de JCraft) tienen una probabilidad configurable de parar el tiempo en
 * respuesta. El escape es un Ultimate con el bloqueo retirado durante el
 * intento; si el stand no puede usarlo el bloqueo queda intacto.
 */
public final class MobEscapeHandler {

    /**
     * Conjunto, no cola: si el aturdido recibe mas Dazed en el mismo tick solo
     * hay un escape pendiente.
     */
    private static final Set<LivingEntity> PENDING = new LinkedHashSet<>();

    /**
     * Runs on every added effect, so cheap checks come before the random draw.
     */
    public static void onEffectAdded(LivingEntity entity, MobEffectInstance effect) {
        // Client worlds and players are skipped; only server-side mobs can queue an escape.
        if (entity.m_9236_().m_5776_() || entity instanceof Player) return;
        if (!TSConfig.dazedEscape() || effect.m_19544_() != JStatusRegistry.DAZED.get()) return;
        if (JUtils.getStand(entity) == null) return;
        // nextDouble is in [0,1): chance 0.15 queues about 15% of Dazed hits, 0 never queues and 1
        // always does.
        if (entity.m_217043_().m_188500_() >= TSConfig.mobEscapeChance()) return;
        PENDING.add(entity);
    }

    public static void tick() {
        if (PENDING.isEmpty()) return;

        // Rechecked here because the mob may have died, lost its stand or shed Dazed since it was
        // queued.
        for (LivingEntity entity : PENDING) {
            StandEntity<?, ?> stand = JUtils.getStand(entity);
            if (!entity.m_6084_() || stand == null) continue;
            if (!entity.m_21023_(JStatusRegistry.DAZED.get())) continue;

            // Se retira el bloqueo para poder lanzar el movimiento; si falla,
            // se restaura.
            boolean wasBlocking = stand.blocking;
            stand.blocking = false;
            if (!stand.initMove(MoveClass.ULTIMATE)) {
                stand.blocking = wasBlocking;
            }
        }
        // Cleared after the pass, so each queued hit gets one attempt even when initMove fails.
        PENDING.clear();
    }

    public static void clear() {
        PENDING.clear();
    }

    private MobEscapeHandler() {
    }
}
