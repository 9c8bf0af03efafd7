/*
 * Intercepts barrage target validation so a barrage can start a clash, and so targets frozen by a
 * time stop stay in the result. A clash attempt comes first and, if it starts, empties the result.
 * Otherwise, targets affected by time stop are split off. The remaining targets go through the
 * shadowed validateTargets, and the frozen ones are added back to what it returns.
 */
package net.evrarex.tscompat.mixin;

import java.util.HashSet;
import java.util.Set;

import net.arna.jcraft.api.attack.IAttacker;
import net.arna.jcraft.api.attack.moves.AbstractBarrageAttack;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.util.JUtils;
import net.evrarex.tscompat.clash.ClashManager;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbstractBarrageAttack.class, remap = false)
public abstract class AbstractBarrageAttackMixin {

    @Shadow
    protected abstract Set<LivingEntity> validateTargets(IAttacker<?, ?> attacker, Set<LivingEntity> targets);

    @Inject(method = "validateTargets", at = @At("HEAD"), cancellable = true)
    private void tscompat$barrageClash(IAttacker<?, ?> attacker, Set<LivingEntity> targets, CallbackInfoReturnable<Set<LivingEntity>> cir) {
        // Attackers that are not stands get the original validation unchanged.
        if (!(attacker instanceof StandEntity<?, ?> stand)) return;
        // A clash started from these hits makes validation report no targets at all.
        if (ClashManager.tryStartFromHits(stand, targets)) {
            cir.setReturnValue(Set.of());
            return;
        }

        Set<LivingEntity> frozen = new HashSet<>();
        for (var target : targets) {
            if (JUtils.isAffectedByTimeStop(target)) {
                frozen.add(target);
            }
        }
        // With no frozen targets, the injector returns without cancelling, and the original
        // validation runs on the full set.
        if (frozen.isEmpty()) return;

        Set<LivingEntity> rest = new HashSet<>(targets);
        rest.removeAll(frozen);
        // Calling through the shadow re-enters this injector, but rest holds none of the frozen
        // targets, so that inner call runs the original body.
        var processedRest = rest.isEmpty() ? Set.<LivingEntity>of() : this.validateTargets(attacker, rest);
        // If every unfrozen target is rejected, frozen targets are dropped too. For example, 2
        // frozen plus 1 rejected gives an empty set, while 2 frozen alone return those 2.
        if (!rest.isEmpty() && processedRest.isEmpty()) {
            cir.setReturnValue(Set.of());
            return;
        }
        Set<LivingEntity> result = new HashSet<>(processedRest);
        result.addAll(frozen);
        cir.setReturnValue(result);
    }
}
