/*
 * Boots a server, lets bob's radio follow his move and makes him transmit, then stops the host.
 * After the stop, TransmissionEngine, RadioManager's receiver and transmitter maps and the
 * RadioLink-Tones thread must all be cleared. A second boot must then register only its new player
 * and produce heard audio again, so no state is carried from the first run.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.voice.TransmissionEngine;

import java.util.Set;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Server start, ticks, stop and a later start. */
class LifecycleTest {

    /**
     * Polls up to 50 times, 20 ms apart, which is about one second, for whether a thread named
     * RadioLink-Tones exists. It returns false if the wanted state never shows, so thread start
     * and exit may lag the calls.
     */
    private static boolean toneThread(boolean running) {
        for (int i = 0; i < 50; i++, Radios.sleep(20))
            if (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("RadioLink-Tones")) == running) return true;
        return false;
    }

    @Test
    void stopClearsEverythingAndStartWorksAgain() {
        Host host = Radios.boot("life");
        assertTrue(toneThread(true));
        class_3222 bob = host.join("bob", 10, 64, 0);
        Radios.radio(host, bob);
        host.move(bob, 50, 64, 0, null);
        host.tick(10);
        // After 10 ticks the receiver's position has followed bob's move to x 50.
        assertEquals(50, RadioManager.get().getReceiver(bob.method_5667()).pos().field_1352);
        host.speak(bob, Radios.tone(440), false);
        assertTrue(TransmissionEngine.get().isActive(bob.method_5667(), 1000));

        host.stop();
        assertFalse(TransmissionEngine.get().isActive(bob.method_5667(), 1000));
        assertTrue(RadioManager.get().allReceivers().isEmpty());
        assertTrue(RadioManager.get().allTransmitters().isEmpty());
        assertTrue(toneThread(false));

        Host again = Radios.boot("life-again");
        class_3222 alice = again.clientPlayer();
        Radios.radio(again, alice);
        assertEquals(Set.of(alice.method_5667()), RadioManager.get().allReceivers().keySet());
        // The 200 ms wait gives the restarted tone thread time before alice's heard audio is
        // checked.
        Radios.sleep(200);
        assertFalse(Radios.heard(again, alice).isEmpty());
        again.stop();
    }
}
