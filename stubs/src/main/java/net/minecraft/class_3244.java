/* Stand-in (stubs/) for Minecraft 1.20.1's ServerPlayNetworkHandler: a player's connection. */
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.jetbrains.annotations.Nullable;

public class class_3244 {
    /** A packet the server sent to this player. */
    public record Sent(class_2960 channel, byte[] bytes) {
    }

    public final class_3222 field_14140;
    /** The client logged in as this player, or null; it gets the packets sent to this player. */
    @Nullable public volatile BiConsumer<class_2960, byte[]> client;
    public final List<Sent> sent = new CopyOnWriteArrayList<>();

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** Keeps the packet, and hands it to the client when one plays this player. */
    public void sendPacket(class_2960 channel, byte[] bytes) {
        sent.add(new Sent(channel, bytes));
        BiConsumer<class_2960, byte[]> c = client;
        if (c != null) c.accept(channel, bytes);
    }
}
