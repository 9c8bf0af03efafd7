package net.evrarex.tscompat;

import com.mojang.logging.LogUtils;

import net.evrarex.tscompat.client.ClientEvents;
import net.evrarex.tscompat.item.TSItems;
import net.evrarex.tscompat.network.ServerSettingsPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.evrarex.tscompat.practice.PracticeCommand;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;

/**
 * Compatibilidad de time stop para JCraft: inicializacion comun y de cliente.
 */
public final class TSCompat {

    public static final String MOD_ID = "jcraft_tscompat";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers items, network, server events and the command once, during common setup.
     */
    public static void init() {
        TSItems.register();
        TSNetwork.register();
        ServerEvents.register();
        PracticeCommand.register();
    }

    public static void initClient() {
        ClientEvents.register();
    }

    /**
     * Reenvia los ajustes del servidor a todos los jugadores tras un cambio de
     * config, en el hilo del servidor.
     */
    public static void onServerConfigChanged(MinecraftServer server) {
        // Queued onto the server thread so sending never runs on the thread that changed the
        // config.
        server.execute(() -> TSNetwork.sendToAll(server, ServerSettingsPacket.fromConfig()));
    }

    public static ResourceLocation id(String path) {
        // id("x") gives jcraft_tscompat:x.
        return new ResourceLocation(MOD_ID, path);
    }

    private TSCompat() {
    }
}
