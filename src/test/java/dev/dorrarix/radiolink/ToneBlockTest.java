/*
 * Opens ToneBlockScreen on a placed debug tone block and edits it with clicks and a slider. The
 * edits are checked in the server block entity's NBT and in the client world's copy. The block
 * then transmits a tone to alice's squelched radio on its channel until redstone power silences
 * it, and breaking it removes its tone source. The second test sends raw C2S_UPDATE_TONE_BLOCK
 * packets from players just past and just within 8 blocks.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.block.DebugToneBlockEntity;
import dev.dorrarix.radiolink.client.ToneBlockScreen;
import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.radio.RadioManager;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

/** The debug tone block; and NetworkHandler's 8-block limit on tone-block edits. */
class ToneBlockTest {
    private static final class_2338 POS = new class_2338(2, 64, 0);

    @Test
    void editedBlockTransmitsUntilPoweredAndBroken() {
        Host host = Radios.boot("tone");
        class_3222 alice = host.clientPlayer();
        host.place(POS, "radiolink:debug_tone_block");
        host.useBlock(alice, POS);
        assertInstanceOf(ToneBlockScreen.class, host.screen());
        host.click("FM");
        host.click("CH2");
        // The slider at 0.99 is saved as vol 10 and shows as "Volume: 100%" when reopened, so each
        // step is 10%.
        host.click(l -> l.startsWith("Volume"), 0.99);
        host.tick(1);

        DebugToneBlockEntity be = (DebugToneBlockEntity) host.overworld().method_8321(POS);
        class_2487 nbt = be.method_38244();
        // FM is saved as mod 1.
        assertEquals(1, nbt.method_10550("mod"));
        assertEquals(2, nbt.method_10550("ch"));
        assertEquals(10, nbt.method_10550("vol"));
        // The client world's block entity already carries the edits, so the server syncs them
        // back.
        DebugToneBlockEntity copy = (DebugToneBlockEntity) host.client().field_1687.method_8321(POS);
        assertEquals(List.of(Modulation.FM, 2, 10), List.of(copy.modulation, copy.channel, copy.volume));
        host.key(GLFW.GLFW_KEY_ESCAPE);
        host.useBlock(alice, POS);
        assertTrue(host.screen().children().stream().anyMatch(w -> w.method_25369().getString().equals("Volume: 100%")));
        host.key(GLFW.GLFW_KEY_ESCAPE);

        // Alice's radio is set to channel 2 to match the block, with squelch on, which keeps idle
        // static out of the count.
        Radios.radio(host, alice, d -> { d.channel = 2; d.squelch = true; });
        host.tick(10);
        // Tone frames are counted after a wall-clock wait rather than after ticks.
        Radios.sleep(300);
        assertTrue(Radios.heard(host, alice).size() > 3);

        host.power(POS, true);
        host.tick(1);
        // The 100 ms wait lets frames already on the way arrive, so the count must then stay fixed
        // for the next 300 ms while the block is powered.
        Radios.sleep(100);
        int heard = Radios.heard(host, alice).size();
        Radios.sleep(300);
        assertEquals(heard, Radios.heard(host, alice).size());

        host.power(POS, false);
        host.tick(1);
        // Once unpowered, the block is one active tone source again; breaking it empties the set
        // and removes its block entity.
        assertEquals(1, RadioManager.get().activeToneSources().size());
        host.breakBlock(POS);
        assertTrue(RadioManager.get().activeToneSources().isEmpty());
        assertNull(host.overworld().method_8321(POS));
        host.stop();
    }

    @Test
    void editsFromPastEightBlocksAreIgnored() {
        Host host = Radios.boot("tone-far");
        host.place(POS, "radiolink:debug_tone_block");
        DebugToneBlockEntity be = (DebugToneBlockEntity) host.overworld().method_8321(POS);
        // The block centre is at x 2.5, so "far" at x 10.6 is 8.1 blocks away and its edit leaves
        // channel 1.
        host.sendFrom(host.join("far", 10.6, 64.5, 0.5), NetworkHandler.C2S_UPDATE_TONE_BLOCK, edit());
        host.tick(1);
        assertEquals(1, be.channel);
        // "near" at x 10.5 is exactly 8.0 blocks away, and its edit applies channel 3.
        host.sendFrom(host.join("near", 10.5, 64.5, 0.5), NetworkHandler.C2S_UPDATE_TONE_BLOCK, edit());
        host.tick(1);
        assertEquals(3, be.channel);
        host.stop();
    }

    /**
     * Packet order is the position, two varints, a string of up to 16 characters, then a varint.
     * The second varint is the channel, which the test expects as 3.
     */
    private static class_2540 edit() {
        class_2540 buf = NetworkHandler.buf();
        buf.method_10807(POS);
        buf.method_10804(1);
        buf.method_10804(3);
        buf.method_10788("", 16);
        buf.method_10804(5);
        return buf;
    }
}
