/*
 * Hooks the end of JCraft's StandEntity.initMove so that ClashManager learns of every move a stand
 * actually starts.
 */
package net.evrarex.tscompat.mixin;

import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.stand.StandEntity;
import net.evrarex.tscompat.clash.ClashManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = StandEntity.class, remap = false)
public abstract class StandEntityMixin {

    /**
     * A clashing stand that starts another move breaks its clash.
     */
    @Inject(method = "initMove", at = @At("RETURN"))
    private void tscompat$clashMoveStarted(MoveClass moveClass, CallbackInfoReturnable<Boolean> cir) {
        // Only a true return counts as a started move. The double cast through Object is how a
        // mixin refers to the target instance it is merged into.
        if (cir.getReturnValueZ()) ClashManager.onMoveStarted((StandEntity<?, ?>) (Object) this);
    }
}
