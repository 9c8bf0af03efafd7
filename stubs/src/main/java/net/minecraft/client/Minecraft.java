// Stand-in for Minecraft's client singleton: local player, level, options, font, screen and HUD.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public Screen f_91080_;
    public final Gui f_91065_ = new ForgeGui(this);
    private final Window window = new Window(854, 480, 2);
    private Entity cameraEntity;

    /** Creates the client and makes it the singleton (host use). */
    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Paused while a pause screen is open, as in singleplayer. */
    public boolean m_91104_() {
        // Skips the server check; Minecraft pauses only on a singleplayer server not opened to
        // LAN, never in multiplayer.
        return f_91080_ != null && f_91080_.m_7043_();
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public Window window() {
        return window;
    }

    /** Drops the singleton (host use). */
    public void close() {
        if (instance == this) instance = null;
    }
}
