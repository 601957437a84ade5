/*
 * Sends text through RadioScreen's message box and through raw C2S_SEND_TEXT packets, then reads
 * each player's chat. The first test checks channel and range. Near radios on the same channel get
 * the exact text, the sender gets an echo, a radio on another channel gets nothing, and a far
 * radio gets a corrupted copy of the same length. The second test checks mismatched DMR keys and
 * the error replies, which come back red.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.net.NetworkHandler;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1268;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** Text from RadioScreen's box reaches receivers on the channel; DMR keys scramble; errors come back red. */
class TextMessageTest {

    @Test
    void sendAndEnterReachReceiversOnTheChannel() {
        Host host = Radios.boot("text");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 20, 64, 0);
        // Bob at 20 blocks and carol at 20 blocks on channel 2 are the near cases. Erin at 120
        // blocks is the far case, with q 120/128 ≈ 0.94.
        class_3222 carol = host.join("carol", 0, 64, 20), erin = host.join("erin", 120, 64, 0);
        Radios.radio(host, bob);
        Radios.radio(host, erin);
        Radios.radio(host, carol, d -> d.channel = 2);
        Radios.radio(host, alice);
        host.use(alice, class_1268.field_5808);
        host.click("Message");
        host.type("hello");
        // The first message goes by the Send button, the second by Enter. Both must submit.
        host.click("Send");
        host.click("Message");
        host.type("abcdefghijklmnopqrstuvwxyz");
        host.key(GLFW.GLFW_KEY_ENTER);
        host.tick(1);

        List<String> sent = List.of("[FM1] alice: hello", "[FM1] alice: abcdefghijklmnopqrstuvwxyz");
        assertEquals(sent, Host.messages(bob));
        assertEquals(sent, Host.messages(alice));
        assertEquals(List.of(), Host.messages(carol));
        // Erin's copy of the 26-letter message keeps the "[FM1] alice: " prefix and its length but
        // not its text.
        String far = Host.messages(erin).get(1);
        assertTrue(far.startsWith("[FM1] alice: ") && far.length() == sent.get(1).length(), far);
        assertNotEquals(sent.get(1), far, "corrupted at q 0.94");
        host.stop();
    }

    @Test
    void otherDmrKeyScramblesOrMutesAndErrorsComeBackRed() {
        Host host = Radios.boot("text-dmr");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 20, 64, 0);
        class_3222 carol = host.join("carol", 0, 64, 20), dave = host.join("dave", 5, 64, 5);
        Radios.radio(host, bob, d -> { d.modulation = Modulation.DMR; d.dmrKey = "b"; });
        Radios.radio(host, carol, d -> { d.modulation = Modulation.DMR; d.dmrKey = "b"; d.muteUndecodable = true; });
        Radios.radio(host, alice, d -> { d.modulation = Modulation.DMR; d.dmrKey = "a"; });
        host.use(alice, class_1268.field_5808);
        host.click("Message");
        host.type("radio check");
        host.key(GLFW.GLFW_KEY_ENTER);
        host.tick(1);

        assertEquals(1, Host.messages(bob).size());
        // Bob holds key "b", not alice's "a". "radio check" arrives as two five-character runs
        // with the space still in place and no lowercase letter left.
        assertTrue(Host.messages(bob).get(0).matches("\\[DMR1] alice: [^a-z ]{5} [^a-z ]{5}"), Host.messages(bob).get(0));
        // Carol also holds key "b" but mutes undecodable text, so she gets nothing.
        assertEquals(List.of(), Host.messages(carol));

        // Text of spaces only, then a send from dave, who holds no radio.
        Radios.send(host, alice, NetworkHandler.C2S_SEND_TEXT, "   ");
        Radios.send(host, dave, NetworkHandler.C2S_SEND_TEXT, "hi");
        // Alice's chat holds her own echo followed by the two error lines.
        assertEquals(List.of("[DMR1] alice: radio check", "Nobody received your message.", "You need a switched-on radio."),
                Host.messages(alice));
        assertEquals(List.of("You need a switched-on radio."), Host.messages(dave));
        // Dave's error is red (class_124.field_1061).
        assertTrue(Host.formatsOf(dave, "radio").contains(class_124.field_1061));
        host.stop();
    }
}
