/*
 * One 440 Hz frame from alice reaches bob, 20 blocks away on channel 1, as exactly one audible
 * radio frame. Carol, on channel 2, receives no frame of any category. Squelch is on for all three
 * so idle static does not enter the counts.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** A transmitting player's voice reaches the listeners on the same channel. */
class VoiceTest {

    @Test
    void sameChannelListenerHearsTheVoice() {
        Host host = Radios.boot("voice");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 20, 64, 0), carol = host.join("carol", 0, 64, 20);
        Radios.radio(host, alice, d -> d.squelch = true);
        Radios.radio(host, bob, d -> d.squelch = true);
        Radios.radio(host, carol, d -> { d.squelch = true; d.channel = 2; });

        host.speak(alice, Radios.tone(440), false);

        assertEquals(1, Radios.heard(host, bob).size());
        assertTrue(host.received(carol).isEmpty());
        host.stop();
    }
}
