/*
 * Carries one string from client to server. The handler passes the sender and the text to
 * TextMessaging.send on the main thread. When send returns false, the player gets a red,
 * translated notice under the key radiolink.text.noradio.
 */
package dev.dorrarix.radiolink.net;

import dev.dorrarix.radiolink.server.TextMessaging;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: send a text message over the radio. */
public class C2SSendText {
    private final String text;

    public C2SSendText(String text) {
        this.text = text;
    }

    public static void encode(C2SSendText msg, FriendlyByteBuf buf) {
        // The 256 limit must match the one used in decode, or strings the client accepts could
        // fail to decode on the server.
        buf.m_130072_(msg.text, 256);
    }

    public static C2SSendText decode(FriendlyByteBuf buf) {
        return new C2SSendText(buf.m_130136_(256));
    }

    public static void handle(C2SSendText msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // A false result, which the chat notice treats as having no radio to send with, goes
            // back only to the sender; a true result sends nothing back.
            if (!TextMessaging.send(player, msg.text)) {
                player.m_213846_(Component.m_237115_("radiolink.text.noradio").m_130940_(ChatFormatting.RED));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
