package net.evrarex.tscompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.arna.jcraft.common.util.DimensionData;
import net.evrarex.tscompat.mixin.TimestopsAccessor;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Desaceleracion al acabarse tu propio time stop contra el de otro: cuando tu
 * time stop se acaba pero el de otro sigue, te vas frenando durante unos ticks
 * antes de quedar del todo quieto.
 */
public final class SlowdownHandler {

    /**
     * A fixed id lets apply remove last tick's modifier before adding the new one, so modifiers
     * never stack.
     */
    private static final UUID MODIFIER_ID = UUID.fromString("5b0d6a3e-2f41-4c8e-9a57-3e1f7c2d9b10");
    private static final String MODIFIER_NAME = "jcraft_tscompat timestop slowdown";

    private static final Set<LivingEntity> SLOWED = new HashSet<>();

    public static void tick() {
        // Skipped when nothing is slowed and no time stop is active.
        if (SLOWED.isEmpty() && TimestopsAccessor.tscompat$getTimestops().isEmpty()) return;

        int window = TSConfig.slowdownTicks();
        // Copia de los timestops activos de JCraft.
        List<DimensionData> timestops = new ArrayList<>(TimestopsAccessor.tscompat$getTimestops());
        Set<LivingEntity> slowedNow = new HashSet<>();

        // With window 0 nothing is added, so the loop below removes every existing slowdown.
        if (window > 0) {
            for (DimensionData timestop : timestops) {
                LivingEntity user = timestop.getUser();
                int remaining = timestop.getTimer();
                if (user == null || !user.m_6084_()) continue;
                // Only the last window ticks of a user's own time stop slow them.
                if (remaining > window) continue;
                // Solo si otro time stop que dura mas va a congelar al usuario.
                if (!willBeFrozenAfter(user, remaining, timestops)) continue;

                // Lineal hasta quedar quieto justo cuando se agota.
                double speedFactor = Math.max(0.0, (double) remaining / window);
                apply(user, speedFactor - 1.0);
                slowedNow.add(user);
            }
        }

        // Entities that no longer qualify lose the modifier; this must run before SLOWED is
        // replaced, or they keep it.
        for (LivingEntity entity : SLOWED) {
            if (!slowedNow.contains(entity)) remove(entity);
        }
        SLOWED.clear();
        SLOWED.addAll(slowedNow);
    }

    /**
     * Si algun time stop de otro usuario dura mas que el propio y alcanza al
     * usuario.
     */
    private static boolean willBeFrozenAfter(LivingEntity user, int remaining,
                                             List<DimensionData> timestops) {
        for (DimensionData other : timestops) {
            LivingEntity otherUser = other.getUser();
            // The comparison is strict: an equal timer ends together with the user's own and does
            // not count as freezing them.
            if (otherUser != null && otherUser != user
                    && other.getTimer() > remaining
                    && TimeStopHelper.isInRange(user, other)) {
                return true;
            }
        }
        return false;
    }

    private static void apply(LivingEntity entity, double amount) {
        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed == null) return;
        speed.m_22120_(MODIFIER_ID);
        speed.m_22118_(new AttributeModifier(MODIFIER_ID, MODIFIER_NAME, amount,
                AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private static void remove(LivingEntity entity) {
        AttributeInstance speed = entity.m_21051_(Attributes.f_22279_);
        if (speed != null) speed.m_22120_(MODIFIER_ID);
    }

    public static void clear() {
        SLOWED.forEach(SlowdownHandler::remove);
        SLOWED.clear();
    }

    private SlowdownHandler() {
    }
}
