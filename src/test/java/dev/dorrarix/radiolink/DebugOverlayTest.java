/*
 * Gives bob a radio 32 blocks away and alice one with debugOverlay on, then runs 20 ticks. The
 * test expects two S2C_DEBUG_OVERLAY packets, an overlay for FM1 listing only bob, and those facts
 * as the last two HUD text lines.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorrarix.radiolink.client.ClientRadioState;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.net.S2CDebugOverlay;

import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** The debug overlay lists the routed receivers of a transmitting player. */
class DebugOverlayTest {

    @Test
    void routedReceiversReachTheHud() {
        Host host = Radios.boot("overlay");
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, host.join("bob", 32, 64, 0));
        Radios.radio(host, alice, d -> d.debugOverlay = true);
        int before = Host.packets(alice, NetworkHandler.S2C_DEBUG_OVERLAY).size();
        host.tick(20);
        // Two packets in 20 ticks fits Config's default routeRecalcTicks of 10.
        assertEquals(before + 2, Host.packets(alice, NetworkHandler.S2C_DEBUG_OVERLAY).size());
        S2CDebugOverlay overlay = ClientRadioState.getOverlay();
        assertEquals("FM1", overlay.channelKey);
        // Quality 0.25 is 32 blocks over FM's 128-block range, the same distance/range rule
        // LinkQualityTest pins; the HUD prints it as 25%.
        assertEquals(List.of(new S2CDebugOverlay.Entry("bob", 32, 0.25f, 0)), overlay.entries);
        List<String> texts = host.renderHud().texts;
        assertEquals(List.of("[RADIO DEBUG] FM1 \u2014 1 receiving", "bob 32b (25%)"),
                texts.subList(texts.size() - 2, texts.size()));
        host.stop();
    }
}
