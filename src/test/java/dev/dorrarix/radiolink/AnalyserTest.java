/*
 * Tests the activity analyser while alice keeps her RadioScreen open. bob, 32 blocks away on
 * channel 2, and carol, 96 blocks away on channel 3, each send a 440 tone. The test checks the
 * activity array in ClientRadioState and pixels of the rendered screen. It also checks that
 * turning analyzerEnabled off zeroes the array, and that closing the screen with Escape stops
 * S2C_ACTIVITY packets.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import dev.dorrarix.radiolink.client.ClientRadioState;
import dev.dorrarix.radiolink.client.RadioScreen;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.net.S2CActivity;

import net.minecraft.class_1268;
import net.minecraft.class_332;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** The activity analyser while RadioScreen is open. */
class AnalyserTest {

    @Test
    void openScreenShowsTransmissionsByDistanceUntilClosed() {
        Host host = Radios.boot("analyser");
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, alice);
        class_3222 bob = host.join("bob", 32, 64, 0);
        class_3222 carol = host.join("carol", 96, 64, 0);
        Radios.radio(host, bob, d -> d.channel = 2);
        Radios.radio(host, carol, d -> d.channel = 3);
        host.use(alice, class_1268.field_5808);
        assertInstanceOf(RadioScreen.class, host.screen());

        host.speak(bob, Radios.tone(440), false);
        host.speak(carol, Radios.tone(440), false);
        host.tick(5);
        float[] expected = new float[S2CActivity.SLOTS];
        // Each value is 1 minus distance over 192, which matches Config's fmRange 128 times
        // activityDetectFactor 1.5. bob gets 1 - 32/192 ≈ 0.833 and carol 1 - 96/192 = 0.5.
        expected[5] = 1 - 32 / 192f;
        expected[6] = 1 - 96 / 192f;
        assertArrayEquals(expected, ClientRadioState.getActivity(), 1e-4f);
        class_332 g = host.render();
        // Three pixels fix where the colour 0xFF40C8FF is drawn: it is present at (310,215) and
        // (329,225) and absent at (329,215).
        assertEquals(0xFF40C8FF, g.image().getRGB(310, 215));
        assertNotEquals(0xFF40C8FF, g.image().getRGB(329, 215));
        assertEquals(0xFF40C8FF, g.image().getRGB(329, 225));

        Radios.radio(host, alice, d -> d.analyzerEnabled = false);
        host.speak(bob, Radios.tone(440), false);
        host.tick(5);
        assertArrayEquals(new float[S2CActivity.SLOTS], ClientRadioState.getActivity());

        host.key(GLFW.GLFW_KEY_ESCAPE);
        host.tick(1);
        // The count is taken one tick after Escape and must not grow over 20 more ticks, so no
        // activity packets follow the closed screen.
        int sent = Host.packets(alice, NetworkHandler.S2C_ACTIVITY).size();
        host.tick(20);
        assertEquals(sent, Host.packets(alice, NetworkHandler.S2C_ACTIVITY).size());
        host.stop();
    }
}
