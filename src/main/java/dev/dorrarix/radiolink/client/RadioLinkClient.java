/*
 * Client entry point. It registers the packet receivers and fills ClientHooks with lambdas that
 * open RadioScreen or ToneBlockScreen. On each HUD render pass it draws SignalHud and then
 * DebugOverlayHud at the window's scaled size.
 */
package dev.dorrarix.radiolink.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_310;

public class RadioLinkClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientNetworking.registerReceivers();

        // Until these are assigned, the ClientHooks open methods do nothing.
        ClientHooks.OPEN_RADIO_SCREEN = hand ->
                class_310.method_1551().method_1507(new RadioScreen(hand));
        ClientHooks.OPEN_TONE_SCREEN = pos ->
                class_310.method_1551().method_1507(new ToneBlockScreen(pos));

        HudRenderCallback.EVENT.register((graphics, tickDelta) -> {
            class_310 mc = class_310.method_1551();
            int width = mc.method_22683().method_4486();
            int height = mc.method_22683().method_4502();
            SignalHud.render(graphics, width, height);
            DebugOverlayHud.render(graphics, width, height);
        });
    }
}
