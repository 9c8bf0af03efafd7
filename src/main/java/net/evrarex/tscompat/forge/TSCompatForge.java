/*
 * Forge entry point that wires the mod during construction. It registers the mod bus with
 * Architectury, registers the common and client config files from their schemas, and adds
 * listeners for config reload and common setup. It then runs the common init and, on the client
 * dist, the client init, plus the auto-test hooks outside production. The common bridge is kept in
 * a field so the reload listener can tell the common file from the client file.
 */
package net.evrarex.tscompat.forge;

import dev.architectury.platform.forge.EventBuses;

import net.evrarex.tscompat.TSCompat;
import net.evrarex.tscompat.TSConfig;
import net.evrarex.tscompat.clash.ClashOptions;
import net.evrarex.tscompat.client.TSClientConfig;
import net.evrarex.tscompat.dev.TSOAutoTest;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Punto de entrada de Forge. */
@Mod("jcraft_tscompat")
public final class TSCompatForge {

    /**
     * Static so the static reload listener can compare specs; it is set in the constructor before
     * that listener is added.
     */
    private static ForgeConfigBridge commonConfig;

    public TSCompatForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        EventBuses.registerModEventBus("jcraft_tscompat", modBus);

        // El config se registra ya en el constructor.
        commonConfig = ForgeConfigBridge.register(ModConfig.Type.COMMON, TSConfig.SCHEMA);
        // The client bridge is not kept, since only common reloads are passed on to the server.
        ForgeConfigBridge.register(ModConfig.Type.CLIENT, TSClientConfig.SCHEMA);

        modBus.addListener(TSCompatForge::onConfigReload);
        // enqueueWork defers ClashOptions.init to the main thread after common setup.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(ClashOptions::init));

        TSCompat.init();
        if (FMLEnvironment.dist == Dist.CLIENT) {
            TSCompat.initClient();
            // Auto-test de desarrollo (TSOAutoTest), solo fuera de produccion.
            if (!FMLEnvironment.production) {
                TSOAutoTest.register();
                // Only overlay (action bar) chat messages reach the auto-test.
                MinecraftForge.EVENT_BUS.addListener((ClientChatReceivedEvent event) -> {
                    if (event.isOverlay()) TSOAutoTest.onActionBar(event.getMessage());
                });
            }
        }
    }

    private static void onConfigReload(ModConfigEvent.Reloading event) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // server is null when no server is running, such as on a client outside a world, so there
        // is nothing to update.
        if (event.getConfig().getSpec() == commonConfig.spec() && server != null) {
            TSCompat.onServerConfigChanged(server);
        }
    }
}
