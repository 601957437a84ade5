/*
 * Alice and bob hold radios 32 blocks apart. Over 40 ticks the server sends alice two
 * S2C_SIGNAL_INFO packets, and the client state keeps the latest one. That state is drawn as
 * meters in the HUD, and once RadioScreen is open it is drawn inside the screen instead of the
 * HUD.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.client.ClientRadioState;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.net.S2CSignalInfo;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_332;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Signal meters in the HUD and in RadioScreen. */
class SignalMetersTest {

    @Test
    void coverageReachesHudAndScreen() {
        Host host = Radios.boot("meters");
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, alice);
        Radios.radio(host, host.join("bob", 32, 64, 0));
        int before = Host.packets(alice, NetworkHandler.S2C_SIGNAL_INFO).size();
        host.tick(40);
        // 40 ticks bring exactly two more packets, one per 20 ticks.
        assertEquals(before + 2, Host.packets(alice, NetworkHandler.S2C_SIGNAL_INFO).size());
        // The first value fits bob at 32 blocks with range 128: 1 − 32/128 = 0.75. With no
        // repeater present, the second is -1, shown as "✕".
        assertEquals(new S2CSignalInfo(0.75f, -1f, 1), ClientRadioState.getSignal());

        class_332 hud = host.renderHud();
        assertTrue(hud.texts.containsAll(List.of("PLR", "RPT", "1", "\u2715", "FM1")), hud.texts.toString());
        // Two pixels on row 17 of the meter, 9 and 13 past its left edge, must carry different
        // colours, which pins where the drawn meter changes.
        assertEquals(0xFF57FF7A, hud.image().getRGB(568 + 9, 17));
        assertEquals(0xFF3A3F4B, hud.image().getRGB(568 + 13, 17));

        host.use(alice, class_1268.field_5808);
        // Once the screen is open, the HUD draws no text.
        assertTrue(host.renderHud().texts.isEmpty());
        class_332 screen = host.render();
        assertTrue(screen.texts.containsAll(List.of("PLR", "RPT", "\u2715")));
        // The same two offsets are checked inside the screen, relative to its meter's position.
        assertEquals(0xFF57FF7A, screen.image().getRGB(196 + 172 + 9, 85 + 26 + 11));
        assertEquals(0xFF3A3F4B, screen.image().getRGB(196 + 172 + 13, 85 + 26 + 11));
        host.stop();
    }
}
