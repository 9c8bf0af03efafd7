// Stand-in for Forge's VanillaGuiOverlay: the vanilla HUD overlays in drawing order; only the usual HUD parts draw a placeholder.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

public enum VanillaGuiOverlay {
    VIGNETTE("vignette"),
    SPYGLASS("spyglass"),
    HELMET("helmet"),
    FROSTBITE("frostbite"),
    PORTAL("portal"),
    HOTBAR("hotbar", (gui, g, pt, w, h) -> gui.placeholder(g, "hotbar", w / 2 - 91, h - 22, 182, 22)),
    CROSSHAIR("crosshair", (gui, g, pt, w, h) -> gui.renderCrosshair(g, w, h)),
    BOSS_EVENT_PROGRESS("boss_event_progress"),
    PLAYER_HEALTH("player_health", (gui, g, pt, w, h) -> {
        gui.placeholder(g, "health", w / 2 - 91, h - gui.leftHeight, 81, 9);
        gui.leftHeight += 10;
    }),
    /**
     * Draws nothing and leaves leftHeight alone, while Forge's armour overlay draws armour icons
     * and raises leftHeight.
     */
    ARMOR_LEVEL("armor_level"),
    FOOD_LEVEL("food_level", (gui, g, pt, w, h) -> {
        gui.placeholder(g, "food", w / 2 + 10, h - gui.rightHeight, 81, 9);
        gui.rightHeight += 10;
    }),
    AIR_LEVEL("air_level"),
    MOUNT_HEALTH("mount_health"),
    JUMP_BAR("jump_bar"),
    EXPERIENCE_BAR("experience_bar", (gui, g, pt, w, h) -> gui.placeholder(g, "experience", w / 2 - 91, h - 29, 182, 5)),
    ITEM_NAME("item_name"),
    SLEEP_FADE("sleep_fade"),
    POTION_ICONS("potion_icons"),
    DEBUG_TEXT("debug_text"),
    FPS_GRAPH("fps_graph"),
    RECORD_OVERLAY("record_overlay", (gui, g, pt, w, h) -> gui.renderActionBar(g, w, h)),
    TITLE_TEXT("title_text"),
    SUBTITLES("subtitles"),
    SCOREBOARD("scoreboard"),
    CHAT_PANEL("chat_panel"),
    PLAYER_LIST("player_list");

    private final NamedGuiOverlay type;

    /**
     * Overlays built with this constructor draw nothing, unlike Forge, where each one renders its
     * vanilla HUD part.
     */
    VanillaGuiOverlay(String id) {
        this(id, (gui, g, pt, w, h) -> {
        });
    }

    VanillaGuiOverlay(String id, IGuiOverlay overlay) {
        type = new NamedGuiOverlay(new ResourceLocation("minecraft", id), overlay);
    }

    public ResourceLocation id() {
        return type.id();
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
