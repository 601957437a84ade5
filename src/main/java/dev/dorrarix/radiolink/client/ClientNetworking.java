/*
 * Client side of the mod's packet channels. It registers receivers for the activity, debug-overlay
 * and signal-info packets. Each payload is decoded on the network thread, and client.execute hands
 * the result to ClientRadioState on the client thread. sendToServer sends an already filled buffer
 * on the given channel.
 */
package dev.dorrarix.radiolink.client;

import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.net.S2CActivity;
import dev.dorrarix.radiolink.net.S2CDebugOverlay;
import dev.dorrarix.radiolink.net.S2CSignalInfo;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public final class ClientNetworking {

    public static void registerReceivers() {
        ClientPlayNetworking.registerGlobalReceiver(NetworkHandler.S2C_ACTIVITY, (client, handler, buf, sender) -> {
            float[] levels = new float[S2CActivity.SLOTS];
            // Reads exactly S2CActivity.SLOTS floats, so the sender must write that same count in
            // slot order.
            for (int i = 0; i < levels.length; i++) levels[i] = buf.readFloat();
            client.execute(() -> ClientRadioState.setActivity(levels));
        });

        ClientPlayNetworking.registerGlobalReceiver(NetworkHandler.S2C_DEBUG_OVERLAY, (client, handler, buf, sender) -> {
            S2CDebugOverlay data = S2CDebugOverlay.decode(buf);
            client.execute(() -> ClientRadioState.setOverlay(data));
        });

        ClientPlayNetworking.registerGlobalReceiver(NetworkHandler.S2C_SIGNAL_INFO, (client, handler, buf, sender) -> {
            // Reads two floats and then a var-int, which must match the order the server writes
            // them in.
            S2CSignalInfo info = new S2CSignalInfo(buf.readFloat(), buf.readFloat(), buf.method_10816());
            client.execute(() -> ClientRadioState.setSignal(info));
        });
    }

    public static void sendToServer(class_2960 channel, class_2540 buf) {
        ClientPlayNetworking.send(channel, buf);
    }

    private ClientNetworking() {}
}
