/*
 * Registers two HUD overlays on the mod event bus, on the client only: the radio debug overlay and
 * the signal indicator, both above every other overlay.
 */
package dev.dorrarix.radiolink.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "radiolink", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {

    /**
     * Called once by Forge during client setup; each overlay is a shared singleton instance.
     */
    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        // Debug overlay.
        event.registerAboveAll("radio_debug", DebugOverlayHud.INSTANCE);
        // Signal indicator overlay.
        event.registerAboveAll("radio_signal", SignalHud.INSTANCE);
    }

    private ClientSetup() {
    }
}
