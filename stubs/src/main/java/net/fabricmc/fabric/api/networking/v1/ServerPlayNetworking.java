/* Stand-in (stubs/) for Fabric API's ServerPlayNetworking: receivers by channel, sends through bytes. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    @Nullable
    public static PlayChannelHandler receiver(class_2960 channel) {
        return RECEIVERS.get(channel);
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        // Passes the channel and a copy of the buffer's readable bytes to the player's handler,
        // and the reader index stays put.
        player.field_13987.sendPacket(channel, PacketByteBufs.bytes(buf));
    }

    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, class_3244 handler, class_2540 buf, PacketSender responseSender);
    }

    private ServerPlayNetworking() {}
}
