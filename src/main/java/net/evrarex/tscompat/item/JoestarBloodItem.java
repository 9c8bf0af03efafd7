/*
 * Consumable item that, when a server player finishes drinking it, sets a Joestar-blood flag for
 * that player's UUID in the server-wide PracticeData. Use starts immediately and runs for a fixed
 * duration; only then does the finish hook apply the flag, chat feedback, stats, sound, particles
 * and the stack shrink. A player who already has the flag is refused and keeps the item.
 */
package net.evrarex.tscompat.item;

import java.util.List;

import net.evrarex.tscompat.practice.PracticeData;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/** Drinkable that marks the player as having Joestar blood. */
public class JoestarBloodItem extends Item {

    /**
     * Particle burst shown once on a successful drink, at size 1.2.
     */
    private static final DustParticleOptions BLOOD =
            new DustParticleOptions(new Vector3f(0.6f, 0.02f, 0.05f), 1.2f);

    public JoestarBloodItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level pLevel, Player pPlayer, InteractionHand pHand) {
        // Starts the use action at once, so the finish hook below runs once the use duration has
        // elapsed, with no other check.
        return ItemUtils.m_150959_(pLevel, pPlayer, pHand);
    }

    @Override
    public ItemStack m_5922_(ItemStack pStack, Level pLevel, LivingEntity pLivingEntity) {
        // Client-side calls and non-player users get the stack back unchanged, so every effect
        // below happens on the server only.
        if (!(pLivingEntity instanceof ServerPlayer player)) return pStack;
        PracticeData data = PracticeData.get(player.f_8924_);
        if (data.hasJoestarBlood(player.m_20148_())) {
            player.m_213846_(Component.m_237115_("tscompat.joestar_blood.already"));
            // The stack is left as it was, and the inventory menu is resent in full so the
            // client's view matches the unchanged server stack.
            player.f_36095_.m_150429_();
            return pStack;
        }
        data.setJoestarBlood(player.m_20148_(), true);
        player.m_213846_(Component.m_237115_("tscompat.joestar_blood.drink"));
        player.m_213846_(Component.m_237115_("tscompat.joestar_blood.drink_effect"));
        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // The stat and the consume-item advancement trigger are recorded before the shrink below,
        // so they see the stack as it was drunk.
        CriteriaTriggers.f_10592_.m_23682_(player, pStack);
        pLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_, SoundSource.PLAYERS, 0.8f, 0.7f);
        if (pLevel instanceof ServerLevel sl) {
            // Spawns 40 particles one block above the feet, spread 0.4, 0.6 and 0.4 on the three
            // axes, with zero speed.
            sl.m_8767_(BLOOD, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    40, 0.4, 0.6, 0.4, 0.0);
        }
        player.m_146850_(GameEvent.f_223704_);
        // Players with instant-build (creative) abilities keep the item; anyone else loses one,
        // and the stack, possibly now empty, is returned.
        if (!player.m_150110_().f_35937_) pStack.m_41774_(1);
        return pStack;
    }

    @Override
    public UseAnim m_6164_(ItemStack pStack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack pStack) {
        // Use lasts 32 ticks before the finish hook runs.
        return 32;
    }

    @Override
    public void m_7373_(ItemStack pStack, @Nullable Level pLevel, List<Component> pTooltip, TooltipFlag pFlag) {
        pTooltip.add(Component.m_237115_("item.jcraft_tscompat.joestar_blood.desc"));
        pTooltip.add(Component.m_237115_("item.jcraft_tscompat.joestar_blood.evodesc"));
    }
}
