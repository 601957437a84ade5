/*
 * Tests delivery of missed pages to alice. In the first test her radio is off when bob pages, and
 * the call survives host.restart. Once she is on within bob's reach, it arrives as one line
 * formatted field_1060 and field_1056. In the second test bob pages from 1000 blocks away, and the
 * line shows up only after a wait.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorrarix.radiolink.net.NetworkHandler;

import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Banked missed calls are delivered as green italic lines when covered or after the grace time. */
class MissedCallsTest {

    @Test
    void keptAcrossRestartAndDeliveredWhenCoveredAfterPowerOn() {
        Host host = Radios.boot("missed-restart");
        Radios.radio(host, host.clientPlayer(), d -> d.on = false);
        class_3222 bob = host.join("bob", 20, 64, 0);
        Radios.radio(host, bob);
        Radios.send(host, bob, NetworkHandler.C2S_PAGE, "");
        assertEquals(List.of("Page sent on FM1: 0 reached, 1 missed."), Host.messages(bob));

        // After the restart, alice and bob are fresh player objects with new radios, so only the
        // banked call links the two runs.
        host.restart();
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, host.join("bob", 20, 64, 0));
        Radios.radio(host, alice);
        host.tick(20);
        assertEquals(List.of("Missed page from bob on FM1."), Host.messages(alice));
        assertEquals(Set.of(class_124.field_1060, class_124.field_1056), Host.formatsOf(alice, "Missed"));
        host.stop();
    }

    @Test
    void deliveredAfterGraceWhenNotCovered() {
        Host host = Radios.boot("missed-grace");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 1000, 64, 0);
        Radios.radio(host, alice);
        Radios.radio(host, bob);
        Radios.send(host, bob, NetworkHandler.C2S_PAGE, "");
        // Nothing has arrived at 1150 ticks and the line is there by 1250, which brackets Config's
        // missedCallGraceTicks of 1200.
        host.tick(1150);
        assertEquals(List.of(), Host.messages(alice));
        host.tick(100);
        assertEquals(List.of("Missed page from bob on FM1."), Host.messages(alice));
        host.stop();
    }
}
