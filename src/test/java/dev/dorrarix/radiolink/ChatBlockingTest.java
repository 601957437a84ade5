/*
 * Boots with blockVanillaChat and chatAsRadio set. alice holds a radio, and her chat reaches bob,
 * a radio holder 20 blocks away, as an [FM1] line. carol has no radio and gets only the refusal
 * notice, whose formats must include class_124.field_1061.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** With blockVanillaChat and chatAsRadio, chat goes over the radio or is refused with a red notice. */
class ChatBlockingTest {

    @Test
    void chatIsCarriedOverRadioOrRefused() {
        Host host = Radios.boot("chat", "blockVanillaChat=true", "chatAsRadio=true");
        class_3222 alice = host.clientPlayer(), bob = host.join("bob", 20, 64, 0), carol = host.join("carol", 0, 64, 20);
        Radios.radio(host, bob);
        Radios.radio(host, alice);
        host.chat(alice, "hi all");
        host.chat(carol, "anyone?");

        assertEquals(List.of("[FM1] alice: hi all"), Host.messages(bob));
        assertEquals(List.of("Chat is disabled. Use a radio to talk."), Host.messages(carol));
        assertTrue(Host.formatsOf(carol, "Chat").contains(class_124.field_1061));
        host.stop();
    }
}
