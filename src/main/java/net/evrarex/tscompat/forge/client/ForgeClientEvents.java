package net.evrarex.tscompat.forge.client;

import net.evrarex.tscompat.client.ClientClash;
import net.evrarex.tscompat.client.ClientEvents;
import net.evrarex.tscompat.client.TimeStopCounter;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Eventos de cliente de Forge: tecla de uso para el clash, temporizador del time stop,
 * corrimiento de la barra de acciones y render del clash.
 */
@Mod.EventBusSubscriber(modid = "jcraft_tscompat", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ForgeClientEvents {

    /** ¿El corrimiento de la barra de acciones esta activo este frame? */
    private static boolean actionBarShifted;

    @SubscribeEvent
    public static void onUseKey(InputEvent.InteractionKeyMappingTriggered event) {
        // Cancelamos el evento completo para que el uso normal no dispare cuando
        // ClientEvents toma la tecla.
        if (event.isUseItem() && event.getHand() == InteractionHand.MAIN_HAND
                && ClientEvents.onUseKey()) {
            event.setCanceled(true);
            // Also stops the hand swing, so taking the key leaves no visible use.
            event.setSwingHand(false);
        }
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiOverlayEvent.Pre event) {
        // Cancels the vanilla bar only when our timer was actually drawn. Otherwise the experience
        // bar renders as usual.
        if (event.getOverlay().id().equals(VanillaGuiOverlay.EXPERIENCE_BAR.id())
                && !Minecraft.m_91087_().f_91066_.f_92062_
                && TimeStopCounter.renderXpBar(event.getGuiGraphics(), event.getPartialTick(),
                        event.getWindow().m_85445_(), event.getWindow().m_85446_())) {
            // Nuestro temporizador ocupa el hueco de la barra de experiencia; sin este
            // ocultado de la barra vanilla se superponen.
            event.setCanceled(true);
        }
    }

    /**
     * Sube la barra de acciones por encima de las barras de Forge con un corrimiento de la
     * matriz; se deshace en el post o ante el siguiente overlay.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onActionBarPre(RenderGuiOverlayEvent.Pre event) {
        // LOWEST priority runs after the other listeners, so the shift is skipped when someone
        // else cancelled the overlay.
        if (event.isCanceled()
                || !event.getOverlay().id().equals(VanillaGuiOverlay.RECORD_OVERLAY.id())) {
            return;
        }
        if (!(Minecraft.m_91087_().f_91065_ instanceof ForgeGui gui)) return;

        int bars = Math.max(gui.leftHeight, gui.rightHeight);
        // Example: bars = 39 gives forgeY = 68 and an offset of 68 - 41 = 27. Bars = 65 gives 74
        // and an offset of 7.
        int forgeY = Math.max(bars + 9, 68); // como minimo 68 px
        event.getGuiGraphics().m_280168_().m_85836_();
        event.getGuiGraphics().m_280168_().m_252880_(0, forgeY - (bars + 2), 0);
        // Marks that one push is outstanding. popActionBarShift undoes it once and then clears the
        // flag.
        actionBarShifted = true;
    }

    @SubscribeEvent
    public static void onActionBarPost(RenderGuiOverlayEvent.Post event) {
        if (event.getOverlay().id().equals(VanillaGuiOverlay.RECORD_OVERLAY.id())) {
            popActionBarShift(event.getGuiGraphics());
        }
    }

    /** Restauramos la matriz ante cualquier otro overlay por si el post de la barra no llego. */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onNextOverlayPre(RenderGuiOverlayEvent.Pre event) {
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.RECORD_OVERLAY.id())) {
            popActionBarShift(event.getGuiGraphics());
        }
    }

    @SubscribeEvent
    public static void onGuiPost(RenderGuiEvent.Post event) {
        // Red de seguridad si algun mod interrumpe el ciclo pre/post de la barra internamente.
        popActionBarShift(event.getGuiGraphics());
        // The clash is skipped while f_92062_ is set.
        if (!Minecraft.m_91087_().f_91066_.f_92062_) {
            ClientClash.render(event.getGuiGraphics(), event.getPartialTick(),
                    event.getWindow().m_85445_(), event.getWindow().m_85446_());
        }
    }

    private static void popActionBarShift(GuiGraphics graphics) {
        if (actionBarShifted) {
            // Pops only while the flag is set, so a Post event and these safety nets together
            // never pop twice.
            graphics.m_280168_().m_85849_();
            actionBarShifted = false;
        }
    }

    private ForgeClientEvents() {}
}
