/* Stand-in (stubs/) for Fabric API's ClientPlayNetworking: receivers by channel, sends through bytes. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new ConcurrentHashMap<>();
    /** The server connection of the logged-in client. */
    @Nullable public static volatile BiConsumer<class_2960, byte[]> connection;

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    @Nullable
    public static PlayChannelHandler receiver(class_2960 channel) {
        return RECEIVERS.get(channel);
    }

    public static void send(class_2960 channel, class_2540 buf) {
        BiConsumer<class_2960, byte[]> c = connection;
        if (c == null) throw new IllegalStateException("Cannot send packets when not in game!");
        // Passes a copy of the buffer's readable bytes to the connection callback rather than
        // building a packet, and leaves the reader index unchanged.
        c.accept(channel, PacketByteBufs.bytes(buf));
    }

    public interface PlayChannelHandler {
        void receive(class_310 client, Object handler, class_2540 buf, PacketSender responseSender);
    }

    private ClientPlayNetworking() {}
}
