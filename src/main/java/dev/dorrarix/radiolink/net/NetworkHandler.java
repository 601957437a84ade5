/*
 * Handles five client-to-server packets and turns each into a change of server state; it also
 * offers helpers for building and sending server-to-client payloads. Each receiver reads every
 * field from the buffer first. It then hands the server a closure over the decoded values, which
 * re-checks the held item or the player's distance before acting. Radio settings flow into
 * RadioData, then into paging delivery and a RadioManager rescan. Text and page requests go to
 * TextMessaging and PagingService. The payload classes build their buffers through buf().
 */
package dev.dorrarix.radiolink.net;

import dev.dorrarix.radiolink.RadioLink;
import dev.dorrarix.radiolink.block.DebugToneBlockEntity;
import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.server.PagingService;
import dev.dorrarix.radiolink.server.TextMessaging;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/**
 * Packet IDs and server-side receiver registration. The C->S handlers decode on
 * the netty thread and mutate game state only inside {@code server.execute}; S->C
 * payloads are sent via the send helpers below.
 */
public final class NetworkHandler {

    /**
     * All channel ids live under RadioLink.MODID, and a packet reaches only a receiver registered
     * under the same id.
     */
    public static final class_2960 C2S_UPDATE_RADIO = id("c2s_update_radio");
    public static final class_2960 C2S_SEND_TEXT = id("c2s_send_text");
    public static final class_2960 C2S_PAGE = id("c2s_page");
    public static final class_2960 C2S_ACTIVITY_SUB = id("c2s_activity_sub");
    public static final class_2960 C2S_UPDATE_TONE_BLOCK = id("c2s_update_tone_block");

    public static final class_2960 S2C_ACTIVITY = id("s2c_activity");
    public static final class_2960 S2C_DEBUG_OVERLAY = id("s2c_debug_overlay");
    /** Coverage summary and reachable player count. */
    public static final class_2960 S2C_SIGNAL_INFO = id("s2c_signal_info");

    private static class_2960 id(String path) {
        return new class_2960(RadioLink.MODID, path);
    }

    public static void registerServerReceivers() {
        // Radio item settings from the GUI; key and page target are trimmed to 16 chars.
        ServerPlayNetworking.registerGlobalReceiver(C2S_UPDATE_RADIO, (server, player, handler, buf, sender) -> {
            // The leading boolean picks which hand's stack to edit: true selects
            // class_1268.field_5808 and false selects field_5810.
            class_1268 hand = buf.readBoolean() ? class_1268.field_5808 : class_1268.field_5810;
            RadioData data = RadioData.read(buf);
            server.execute(() -> {
                class_1799 stack = player.method_5998(hand);
                // This is re-checked on the server thread because the held item may have changed
                // since the packet was sent, and a non-radio stack drops the whole update.
                if (!(stack.method_7909() instanceof RadioItem)) return;
                // The old state is captured before save so that the power check below compares the
                // stored state with the incoming one.
                RadioData old = RadioData.of(stack);
                data.dmrKey = trim(data.dmrKey, 16);
                data.pageTarget = trim(data.pageTarget, 16);
                data.save(stack);
                // Only an off-to-on change triggers delivery, so a further update sent while the
                // radio is already on delivers nothing again.
                if (!old.on && data.on) {
                    // Powered on: deliver anything waiting for this radio.
                    PagingService.onPowerOn(player, data);
                }
                // Every accepted update triggers a rescan, even when no setting actually changed.
                RadioManager.get().rescan();
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(C2S_SEND_TEXT, (server, player, handler, buf, sender) -> {
            // The read rejects text longer than 256 characters.
            String text = buf.method_10800(256);
            server.execute(() -> {
                // A false result from send produces a red translated error shown only to the
                // sender.
                if (!TextMessaging.send(player, text))
                    player.method_43496(class_2561.method_43471("radiolink.text.noradio")
                            .method_27692(class_124.field_1061));
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(C2S_PAGE, (server, player, handler, buf, sender) -> {
            String target = buf.method_10800(16);
            server.execute(() -> PagingService.page(player, target));
        });

        // Activity meter subscription.
        ServerPlayNetworking.registerGlobalReceiver(C2S_ACTIVITY_SUB, (server, player, handler, buf, sender) -> {
            boolean watching = buf.readBoolean();
            server.execute(() -> RadioManager.get().setGuiWatching(player.method_5667(), watching));
        });

        // Debug tone block GUI settings; ignored if the player is more than 8 blocks away.
        ServerPlayNetworking.registerGlobalReceiver(C2S_UPDATE_TONE_BLOCK, (server, player, handler, buf, sender) -> {
            // The fields must be read in the order the client writes them: position, modulation
            // index, channel, key, then volume.
            class_2338 pos = buf.method_10811();
            int mod = buf.method_10816();
            int channel = buf.method_10816();
            String key = buf.method_10800(16);
            int volume = buf.method_10816();
            server.execute(() -> {
                // The value 64 is compared against a squared distance, so it matches the 8-block
                // limit.
                if (pos.method_19770(player.method_19538()) > 64.0) return;
                class_2586 blockEntity = player.method_51469().method_8321(pos);
                // The type check drops packets whose position no longer holds a tone block entity.
                if (blockEntity instanceof DebugToneBlockEntity be) {
                    be.applySettings(Modulation.byIndex(mod), channel, key, volume);
                }
            });
        });
    }

    /**
     * Null becomes the empty string, and whitespace is stripped before cutting, so "
     * ABCDEFGHIJKLMNOPQR " strips to 18 characters and yields "ABCDEFGHIJKLMNOP".
     */
    private static String trim(String s, int max) {
        if (s == null) return "";
        s = s.strip();
        return s.length() > max ? s.substring(0, max) : s;
    }

    /** Server-side send helper. */
    public static void sendTo(class_3222 player, class_2960 channel, class_2540 buf) {
        ServerPlayNetworking.send(player, channel, buf);
    }

    public static class_2540 buf() {
        return PacketByteBufs.create();
    }

    /**
     * The constructor is private because the class holds only static members.
     */
    private NetworkHandler() {}
}
