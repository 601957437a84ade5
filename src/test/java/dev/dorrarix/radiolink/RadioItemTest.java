/*
 * Checks a handheld radio from both sides of the host. A use by bob, who is not the client player,
 * hands back his held stack and opens no screen. The client player's off-hand use opens
 * RadioScreen, and its button edits that off-hand stack. Tooltips are read before and after
 * settings updates to show the power line, the modulation-and-channel label and an encryption
 * line.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.client.RadioScreen;
import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Right-clicking a radio opens RadioScreen for that hand on the client; the tooltip shows its state. */
class RadioItemTest {

    @Test
    void rightClickOpensScreenForHandAndTooltipShowsState() {
        Host host = Radios.boot("radio-item");
        class_3222 alice = host.clientPlayer();
        class_3222 bob = host.join("bob", 5, 64, 0);
        host.select(bob, host.give(bob, "radiolink:handheld_radio"));
        class_1799 bobs = bob.method_6047();
        // assertSame shows that the use result carries the very stack bob holds, not a
        // replacement.
        assertSame(bobs, host.use(bob, class_1268.field_5808).value);
        assertNull(host.screen(), "the server side opens nothing");

        host.giveOffHand(alice, "radiolink:handheld_radio");
        // A freshly given radio reads as switched off on FM channel 1.
        assertEquals(List.of("Switched off", "FM1"), host.tooltip(alice.method_6079()));
        host.use(alice, class_1268.field_5810);
        assertInstanceOf(RadioScreen.class, host.screen());
        host.click("OFF");
        // The click's update only reaches the stack after a tick.
        host.tick(1);
        assertTrue(RadioData.of(alice.method_6079()).on, "the screen edits the off-hand radio");

        // The "Encrypted" line appears only in the DMR case with key "k".
        Radios.radio(host, bob, d -> { d.modulation = Modulation.DMR; d.channel = 2; d.dmrKey = "k"; });
        assertEquals(List.of("Switched on", "DMR2", "Encrypted"), host.tooltip(bobs));
        // Only modulation changes here, but channel 2 and key "k" are still on the stack. The
        // label therefore reads "FM2", and under FM the key shows no encryption line.
        Radios.radio(host, bob, d -> d.modulation = Modulation.FM);
        assertEquals(List.of("Switched on", "FM2"), host.tooltip(bobs));
        host.stop();
    }
}
