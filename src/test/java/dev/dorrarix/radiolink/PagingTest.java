/*
 * Drives the Page button of alice's RadioScreen. The first test pages FM1 with one receiver per
 * outcome: bob near and squelched, carol 1000 blocks off, dave on channel 2 and erin with paging
 * off. The second uses the Page target field with an unknown name, alice's own name and bob, then
 * pages once more too soon. It checks the chat lines, the banked missed call and who hears the
 * page tone.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.server.MissedCallData;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** RadioScreen's Page button pages the channel or one player, with the page tone, missed calls and errors. */
class PagingTest {

    @Test
    void pageReachesTheChannelWithToneAndBanksMissedCalls() {
        Host host = Radios.boot("paging");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 20, 64, 0);
        class_3222 carol = host.join("carol", 1000, 64, 0), dave = host.join("dave", 0, 64, 20);
        class_3222 erin = host.join("erin", -20, 64, 0);
        Radios.radio(host, bob, d -> d.squelch = true);
        Radios.radio(host, carol);
        Radios.radio(host, dave, d -> { d.channel = 2; d.squelch = true; });
        Radios.radio(host, erin, d -> { d.pagingEnabled = false; d.squelch = true; });
        Radios.radio(host, alice);
        host.use(alice, class_1268.field_5808);
        host.click("Page");
        host.tick(1);
        // 400 ms are allowed for the page tone to show up in heard() before the checks.
        Radios.sleep(400);

        assertEquals(List.of("alice is paging on FM1!"), Host.messages(bob));
        // The counts are 2 reached and 1 missed, and carol is the one banked in MissedCallData.
        assertTrue(Host.messages(alice).contains("Page sent on FM1: 2 reached, 1 missed."));
        assertTrue(MissedCallData.get(host.server()).hasPending(carol.method_5667()));
        assertFalse(Radios.heard(host, bob).isEmpty(), "page tone");
        for (class_3222 p : List.of(dave, erin)) {
            // dave is on another channel and erin has paging off, so neither gets a tone or a
            // message.
            assertEquals(List.of(), Radios.heard(host, p), "no page tone off the channel or with paging off");
            assertEquals(List.of(), Host.messages(p));
        }
        host.stop();
    }

    @Test
    void targetedPageAndErrors() {
        Host host = Radios.boot("paging-target");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 20, 64, 0);
        class_3222 carol = host.join("carol", 0, 64, 20), erin = host.join("erin", 5, 64, 5);
        // erin has no radio at this point, so her page is refused with the switched-on radio
        // notice.
        Radios.send(host, erin, NetworkHandler.C2S_PAGE, "");
        Radios.radio(host, bob, d -> d.squelch = true);
        Radios.radio(host, carol, d -> d.squelch = true);
        Radios.radio(host, alice);
        host.use(alice, class_1268.field_5808);

        for (String name : List.of("zed", "alice", "bob")) {
            // Each round first waits 60 ticks, the pagingCooldownTicks default, so earlier
            // attempts do not trip the cooldown. Five Backspaces clear the previous name, since
            // the longest one, alice, has five letters.
            host.tick(60);
            host.click("Page target");
            for (int i = 0; i < 5; i++) host.key(GLFW.GLFW_KEY_BACKSPACE);
            host.type(name);
            host.click("Page");
            host.tick(1);
        }
        // This page comes one tick after the one that reached bob, so it gets the red wait notice.
        host.click("Page");
        host.tick(1);
        Radios.sleep(400);

        // carol is on the same channel and within reach but hears nothing, because the page went
        // to bob alone.
        assertFalse(Radios.heard(host, bob).isEmpty(), "page tone to the target");
        assertEquals(List.of(), Radios.heard(host, carol));
        assertEquals(List.of("You need a switched-on radio."), Host.messages(erin));
        assertEquals(List.of("No player named zed is online.", "You cannot page yourself.",
                "Page sent to bob: 1 reached, 0 missed.", "Wait a moment before paging again."), Host.messages(alice));
        assertTrue(Host.formatsOf(alice, "Wait").contains(class_124.field_1061));
        assertEquals(List.of("alice is paging you on FM1!"), Host.messages(bob));
        assertEquals(List.of(), Host.messages(carol));
        host.stop();
    }
}
