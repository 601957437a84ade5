/*
 * Carries a single boolean from client to server. The decoder reads exactly the one boolean the
 * encoder writes. The handler applies the flag on the server's main thread through
 * RadioManager.setGuiWatching, keyed by the sender's m_20148_ value.
 */
package dev.dorrarix.radiolink.net;

import dev.dorrarix.radiolink.radio.RadioManager;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the client started ({@code watching=true}) or stopped watching
 * the radio GUI. The server records this per player.
 */
public class C2SActivitySub {
    private final boolean watching;

    public C2SActivitySub(boolean watching) {
        this.watching = watching;
    }

    public static void encode(C2SActivitySub msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.watching);
    }

    public static C2SActivitySub decode(FriendlyByteBuf buf) {
        return new C2SActivitySub(buf.readBoolean());
    }

    public static void handle(C2SActivitySub msg, Supplier<NetworkEvent.Context> ctx) {
        // The flag is applied later on the main thread, while the packet is marked handled right
        // away.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // With no sender player there is nothing to key the record by, so the packet is
            // ignored.
            if (player != null) {
                RadioManager.get().setGuiWatching(player.m_20148_(), msg.watching);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
