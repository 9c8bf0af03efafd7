package net.evrarex.tscompat.client;

import java.util.Locale;

import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.util.DimensionData;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Temporizador de nuestro time stop dibujado en el lugar de la barra de experiencia.
 * <p>
 * Muestra una barra dorada con la fraccion de tiempo que queda y los segundos restantes.
 * Se activa por {@link TSClientConfig#xpBarTimer()}.
 */
public final class TimeStopCounter {

    private static final ResourceLocation ICONS =
            new ResourceLocation("textures/gui/icons.png");

    /** Dorado (#FFD24A) del texto de los segundos. */
    private static final int GOLD = 0xFFD24A;

    /** Time stop propio que seguimos ahora; {@code null} cuando no hay ninguno. */
    @Nullable
    private static DimensionData tracked;
    /** Duracion total del time stop actual, para saber que fraccion de la barra llenar. */
    private static int total;

    /**
     * Corre en el cliente cada tick. Toma de {@code JClientUtils.activeTimestops} nuestro propio
     * time stop: el que esta asociado a nosotros como usuario y todavia tiene tiempo. Solo
     * reseteamos {@code total} cuando cambia el registro seguido, para que un time stop que se
     * encoge no rompa la escala.
     */
    public static void tick(Minecraft mc) {
        // Looks up our own stop every tick, so `tracked` goes back to null on the tick ours runs
        // out or leaves the list.
        DimensionData own = findOwn(mc.f_91074_);
        // Compared by reference: a different DimensionData object for the same stop still counts
        // as a new one and resets `total`.
        if (own != tracked) {
            // Otro time stop propio o uno nuevo: rearmamos.
            tracked = own;
            // Starts from the timer seen on the first tick. A larger value seen later raises it,
            // so the fill is the remaining share of the largest timer seen.
            total = own == null ? 0 : own.getTimer();
        } else if (own != null) {
            // El mismo time stop: mantenemos el total mayor visto para que la fraccion de la
            // barra se escale correctamente.
            total = Math.max(total, own.getTimer());
        }
    }

    /** El time stop que estamos corriendo: el primero de la lista cuyo user somos nosotros. */
    @Nullable
    private static DimensionData findOwn(@Nullable LocalPlayer player) {
        if (player == null) return null;
        for (DimensionData d : JClientUtils.activeTimestops) {
            // The user is matched by reference to the local player. Entries whose timer already
            // reached 0 are skipped, so a finished stop hides the bar.
            if (d.getUser() == player && d.getTimer() > 0) return d;
        }
        return null;
    }

    /**
     * Pinta el temporizador en el lugar de la barra de experiencia. Devuelve {@code true} si hay
     * un time stop propio y lo dibujo. {@code partialTick} suaviza el relleno entre tics.
     */
    public static boolean renderXpBar(GuiGraphics g, float partialTick, int width, int height) {
        Minecraft mc = Minecraft.m_91087_();
        DimensionData own = tracked;
        // isShowing requires `total > 0`, so the division below never divides by zero.
        if (own == null || !isShowing(mc)) return false;

        // Timer interpolado entre tics para la fraccion, asi la barra baja lisa.
        float timer = Math.max(0f, own.getTimer() - partialTick);

        // Centres the 182 px bar. For a width of 320, x = 69 and the bar spans 69 to 251.
        int x = width / 2 - 91;     // izquierda de la barra de experiencia
        int y = height - 32 + 3;
        // For example, timer 50 of total 100 gives 0.5, so 91 of 182 px are filled.
        int fill = (int) (182 * Mth.m_14036_(timer / total, 0f, 1f));

        // Fondo, mismo sprite que la barra de experiencia.
        g.m_280218_(ICONS, x, y, 0, 64, 182, 5);
        if (fill > 0) {
            // Relleno dorado con un simple multiply para no cargar una textura nueva.
            g.m_280246_(1f, 0.82f, 0.30f, 1f);
            g.m_280218_(ICONS, x, y, 0, 69, fill, 5);
            // Resets the colour to white so later GUI drawing is not tinted gold.
            g.m_280246_(1f, 1f, 1f, 1f);
        }

        // Segundos: cada tick es media decima de segundo.
        String text = String.format(Locale.ROOT, "%.1fs", Mth.m_14167_(own.getTimer() / 2.0f) / 10.0f);
        Font font = mc.f_91062_;
        int tx = (width - font.m_92895_(text)) / 2;
        int ty = height - 31 - 4;
        // Borde negro a los cuatro lados y el texto dorado encima.
        g.m_280056_(font, text, tx + 1, ty, 0, false);
        g.m_280056_(font, text, tx - 1, ty, 0, false);
        g.m_280056_(font, text, tx, ty + 1, 0, false);
        g.m_280056_(font, text, tx, ty - 1, 0, false);
        g.m_280056_(font, text, tx, ty, GOLD, false);
        return true;
    }

    /**
     * Si hay que dibujar el temporizador: hay un time stop propio, el jugador no va montado y
     * lo activo en el config.
     */
    public static boolean isShowing(Minecraft mc) {
        return tracked != null && total > 0 && mc.f_91074_ != null
                && mc.f_91074_.m_245714_() == null && TSClientConfig.xpBarTimer();
    }

    /**
     * Drops the tracked stop. Nothing is drawn until tick finds our own stop again.
     */
    public static void clear() {
        tracked = null;
        total = 0;
    }

    private TimeStopCounter() {}
}
