/*
 * Drives RadioScreen and its settings page with clicks, typing and slider drags on the client
 * player's held radio. After one tick, the server's stack and RadioManager's receiver must reflect
 * every edit. A second step shows that an update sent while the main hand holds a non-radio item
 * is dropped rather than applied to the radio elsewhere in the inventory.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.radio.RadioManager;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** RadioScreen and SettingsScreen edits saved on the client stack and, via C2S_UPDATE_RADIO, on the server. */
class RadioSettingsTest {

    @Test
    void screenEditsReachTheHeldStack() {
        Host host = Radios.boot("radio-settings");
        class_3222 alice = host.clientPlayer();
        int slot = host.give(alice, "radiolink:handheld_radio");
        host.select(alice, slot);
        host.use(alice, class_1268.field_5808);
        // The key box takes focus from the "DMR key" click, and " key " is typed into it with its
        // spaces. Clicking "OFF" leaves the radio on, as the assertion below shows.
        for (String b : List.of("OFF", "DMR", "CH3", "SQL", "DMR key")) host.click(b);
        host.type(" key ");
        host.click("Page target");
        host.type("bob ");
        // The gear button opens the page that holds the ten toggles and two sliders.
        host.click("\u2699");
        for (String t : List.of("Mute undecodable", "Receive pages", "Missed calls", "Roger beep", "TX tone",
                "Analyzer", "Debug overlay", "Signal HUD", "TX from inventory", "Mute nearby radios"))
            host.click(t);
        // Slider positions come out as 0.99 saved as 1f and 0.0 saved as 0f.
        host.click(l -> l.startsWith("Roger volume"), 0.99);
        host.click(l -> l.startsWith("Page volume"), 0.0);
        host.tick(1);

        RadioData d = RadioData.of(alice.method_6047());
        // The client copy keeps " key " with its spaces, but the server copy below holds "key".
        // Likewise "bob " typed as the page target arrives as "bob", so the server trims both
        // strings.
        assertEquals(" key ", RadioData.of(host.client().field_1724.method_6047()).dmrKey);
        assertEquals(List.of(true, Modulation.DMR, 3, true, "key", "bob", 1f, 0f),
                List.of(d.on, d.modulation, d.channel, d.squelch, d.dmrKey, d.pageTarget, d.rogerVolume, d.pageVolume));
        // Each of the ten toggles was clicked exactly once, in the same order as this array, and
        // this pattern is the result.
        assertArrayEquals(new boolean[]{true, false, false, false, true, false, true, false, false, true},
                new boolean[]{d.muteUndecodable, d.pagingEnabled, d.missedCallAlert, d.rogerBeep, d.txTone,
                        d.analyzerEnabled, d.debugOverlay, d.signalHud, d.txFromInventory, d.muteNearbyRadios});
        // The receiver RadioManager holds for alice already reports "DMR3", so an update also
        // refreshes the receiver and not just the stack.
        assertEquals("DMR3", RadioManager.get().getReceiver(alice.method_5667()).data().channelKey(), "rescanned");

        // With an antenna segment now in the main hand, the channel click below still sends an
        // update.
        host.select(alice, host.give(alice, "radiolink:antenna_segment"));
        host.key(GLFW.GLFW_KEY_ESCAPE);
        host.click("CH1");
        host.tick(1);
        // The server ignores that update. The segment gets no radio tag, and the radio left in the
        // original slot keeps channel 3.
        assertNull(alice.method_6047().method_7941(RadioData.TAG), "update for a hand without a radio dropped");
        assertEquals(3, RadioData.of(alice.method_31548().method_5438(slot)).channel);
        host.stop();
    }
}
