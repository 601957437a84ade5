/*
 * Wires the mod into server lifecycle, tick, join and chat events. Startup loads repeaters before
 * starting the tone service. Shutdown stops the tone service, shuts down the transmission engine,
 * notifies the radio manager and clears the repeater registry, in that order. RadioManager.tick
 * runs at the end of every server tick.
 */
package dev.dorrarix.radiolink.server;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.radio.RepeaterRegistry;
import dev.dorrarix.radiolink.voice.ToneService;
import dev.dorrarix.radiolink.voice.TransmissionEngine;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;

public final class ServerEvents {

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            RepeaterRegistry.loadAll(server);
            ToneService.get().start();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            ToneService.get().stop();
            TransmissionEngine.get().shutdown();
            RadioManager.get().onServerStopped();
            RepeaterRegistry.clear();
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> RadioManager.get().tick(server));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                PagingService.onPlayerJoin(handler.field_14140));

        // With blockVanillaChat off, every message passes. With it on, no message passes, and the
        // only question is whether the line went out by radio or the sender sees the no-radio
        // hint. TextMessaging.send returns false for empty, over-long or radio-less lines, which
        // then fall through to that hint.
        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) -> {
            if (!Config.get().blockVanillaChat) return true;
            String text = message.method_44862();
            if (Config.get().chatAsRadio && TextMessaging.send(sender, text)) {
                return false; // carried as a radio text message
            }
            if (Config.get().chatBlockFeedback) {
                sender.method_7353(class_2561.method_43471("radiolink.chat.noradio")
                        .method_27692(class_124.field_1061), true);
            }
            return false; // cancelled -- chat channel disabled
        });
    }

    private ServerEvents() {}
}
