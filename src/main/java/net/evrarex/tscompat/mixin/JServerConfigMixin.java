/*
 * Runs at the start of every server config load. It first resets clash options, then seeds
 * defaults only on a fresh setup. If a per-world jcraft.json or the global default file exists,
 * the loaded values are left alone. Otherwise, six time stop duration options are set to fixed
 * tick counts, and the upgradable time stop flag is switched on.
 */
package net.evrarex.tscompat.mixin;

import java.nio.file.Files;
import java.util.Map;

import net.arna.jcraft.api.serverconfig.BooleanOption;
import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.common.config.JServerConfig;
import net.evrarex.tscompat.clash.ClashOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = JServerConfig.class, remap = false)
public abstract class JServerConfigMixin {

    /**
     * Maps option ids to ticks. For example, 200 ticks is 10 seconds at the standard 20 ticks per
     * second.
     */
    private static final Map<String, Integer> ANIME_TICKS = Map.of(
            "jcraft:tw_time_stop_duration", 200,
            "jcraft:stw_time_stop_duration", 100,
            "jcraft:sptw_time_stop_duration", 100,
            "jcraft:twoh_time_stop_duration", 280,
            "jcraft_twhv_addon:twhv_time_stop_duration", 100,
            "jcraft_additions:sp_timestop_max_ticks", 100
    );

    @Inject(method = "load", at = @At("HEAD"))
    private static void tscompat$animeDefaults(MinecraftServer server, CallbackInfo ci) {
        // Runs before the file check, so clash options reset even when a config file exists.
        ClashOptions.resetToDefaults();
        if (Files.exists(server.m_129843_(LevelResource.f_78182_).resolve("jcraft.json"))
                || Files.exists(JServerConfig.GLOBAL_DEFAULT)) return;

        // The instanceof test skips ids that have no registered option, where getOption returns
        // null, as well as options that are not integers.
        ANIME_TICKS.forEach((key, ticks) -> {
            ConfigOption option = ConfigOption.getOption(new ResourceLocation(key));
            if (option instanceof IntOption intOption) intOption.setValue(ticks);
        });

        ConfigOption upgrade = ConfigOption.getOption(new ResourceLocation("jcraft_additions:sptw_upgradable_timestop"));
        // Same guard as above: a missing or non-boolean option is left alone.
        if (upgrade instanceof BooleanOption option) option.setValue(true);
    }
}
