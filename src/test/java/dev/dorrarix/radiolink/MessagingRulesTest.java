/*
 * Unit tests that need no host. They run TextMessaging.corrupt on a 440-character text with spaces
 * every eleventh character. They also run MissedCallData on two players, covering its repeat
 * filter, its cap and draining.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.server.MissedCallData;
import dev.dorrarix.radiolink.server.MissedCallData.MissedCall;
import dev.dorrarix.radiolink.server.TextMessaging;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Rules: TextMessaging's corruption, and MissedCallData's repeats, cap and delivery. */
class MessagingRulesTest {

    @Test
    void corruptionStartsPastQ055CapsAt95PercentAndKeepsSpaces() {
        String text = "abcdefghij ".repeat(40);
        // Quality 0.549 leaves the text unchanged and 0.6 alters it. At 1.4 every space survives
        // and at least one letter still matches.
        assertEquals(text, TextMessaging.corrupt(text, 0.549));
        assertNotEquals(text, TextMessaging.corrupt(text, 0.6));
        String heavy = TextMessaging.corrupt(text, 1.4);
        int kept = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == ' ') assertEquals(' ', heavy.charAt(i));
            else if (heavy.charAt(i) == text.charAt(i)) kept++;
        }
        assertTrue(kept > 0, "at most 95% corrupted");
    }

    @Test
    void missedCallsDropRepeatsCapAtTwentyAndDeliverByCoverageOrGrace() {
        MissedCallData data = new MissedCallData();
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        data.addMissedCall(a, "bob", "FM1", 0);
        // For player a, the call at 199 repeats the one at 0 and is dropped, while the one at 200
        // is kept. So the same sender on the same channel counts once within 200 ticks, and carol
        // at 210 is a separate sender.
        data.addMissedCall(a, "bob", "FM1", 199);
        data.addMissedCall(a, "bob", "FM1", 200);
        data.addMissedCall(a, "carol", "FM1", 210);
        for (int i = 0; i < 25; i++) data.addMissedCall(b, "bob", "AM" + i, i);

        // Draining removes what it returns. The first drain gives only the call at 0, the second
        // gives nothing, and the third, with true, gives the two left.
        assertEquals(List.of(new MissedCall("bob", "FM1", 0)), data.drainDeliverable(a, 900, 900, false));
        assertEquals(List.of(), data.drainDeliverable(a, 100000, 0, false));
        assertEquals(List.of(new MissedCall("bob", "FM1", 200), new MissedCall("carol", "FM1", 210)),
                data.drainDeliverable(a, 1000, 900, true));
        // b got 25 calls on distinct channels, and the cap keeps the newest 20, so the oldest one
        // kept is AM5 at tick 5.
        List<MissedCall> capped = data.drainDeliverable(b, 0, 0, true);
        assertEquals(20, capped.size());
        assertEquals(new MissedCall("bob", "AM5", 5), capped.get(0));
    }
}
