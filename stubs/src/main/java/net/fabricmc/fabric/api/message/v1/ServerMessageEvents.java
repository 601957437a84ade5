/* Stand-in (stubs/) for Fabric API's ServerMessageEvents. */
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = new Event<>();

    public interface AllowChatMessage {
        /**
         * params is untyped here, not message-type parameters.
         */
        boolean allowChatMessage(class_7471 message, class_3222 sender, Object params);
    }

    private ServerMessageEvents() {}
}
