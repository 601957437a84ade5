/*
 * Mod entry point that loads the config, calls ModRegistry.register, installs the server packet
 * receivers and server event hooks in that order, then logs that startup finished.
 */
package dev.dorrarix.radiolink;

import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.registry.ModRegistry;
import dev.dorrarix.radiolink.server.ServerEvents;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RadioLink implements ModInitializer {

    public static final String MODID = "radiolink";
    public static final Logger LOGGER = LoggerFactory.getLogger("RadioLink");

    @Override
    public void onInitialize() {
        Config.load();
        ModRegistry.register();
        NetworkHandler.registerServerReceivers();
        ServerEvents.register();
        LOGGER.info("RadioLink initialised");
    }
}
