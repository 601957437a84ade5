/* Stand-in (stubs/) for Fabric API's ServerPlayConnectionEvents. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    /**
     * Fabric API also offers INIT and DISCONNECT events, which this stub lacks.
     */
    public static final Event<Join> JOIN = new Event<>();

    public interface Join {
        void onPlayReady(class_3244 handler, PacketSender sender, MinecraftServer server);
    }

    private ServerPlayConnectionEvents() {}
}
