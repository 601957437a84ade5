/*
 * Checks RadioData in two ways. RadioData.of reads an item's TAG compound, where absent keys take
 * defaults and stored values are normalised. The write/read packet codec clamps volumes and
 * adjusts the channel and modulation on read.
 */
package dev.dorrarix.radiolink;

import static dev.dorrarix.radiolink.item.Modulation.AM;
import static dev.dorrarix.radiolink.item.Modulation.DMR;
import static dev.dorrarix.radiolink.item.Modulation.FM;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.net.NetworkHandler;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

import standin.Host;

/** RadioData: defaults for absent NBT keys, and the packet codec with its clamps. */
class RadioDataTest {

    /**
     * Flattens the eighteen fields into one list in a fixed order, and the expected lists below
     * follow that order.
     */
    private static List<Object> fields(RadioData d) {
        return List.of(d.on, d.modulation, d.channel, d.dmrKey, d.pageTarget, d.muteUndecodable, d.txFromInventory,
                d.squelch, d.signalHud, d.pagingEnabled, d.missedCallAlert, d.debugOverlay, d.analyzerEnabled,
                d.rogerBeep, d.txTone, d.muteNearbyRadios, d.rogerVolume, d.pageVolume);
    }

    @Test
    void absentKeysTakeTheirDefaults() {
        Host host = Radios.boot("radiodata");
        class_1799 stack = new class_1799(class_7923.field_41178.get(new class_2960("radiolink", "handheld_radio")));
        assertEquals(List.of(false, FM, 1, "", "", false, true, false, true, true, true, false, true, true, false, false, 0.45f, 0.5f),
                fields(RadioData.of(stack)));

        class_2487 t = stack.method_7911(RadioData.TAG);
        // Read back, these keys give on true, AM channel 4 from the stored ch 9, squelch true and
        // rogerVolume clamped from 3 to 1. Every key left unset keeps its default.
        t.method_10556("on", true);
        t.method_10569("ch", 9);
        t.method_10556("sql", true);
        t.method_10548("vRoger", 3f);
        assertEquals(List.of(true, AM, 4, "", "", false, true, true, true, true, true, false, true, true, false, false, 1f, 0.5f),
                fields(RadioData.of(stack)));
        host.stop();
    }

    @Test
    void packetRoundTripClampsAndWraps() {
        RadioData d = new RadioData();
        d.on = d.muteUndecodable = d.squelch = d.debugOverlay = d.txTone = d.muteNearbyRadios = true;
        d.txFromInventory = d.signalHud = d.pagingEnabled = d.missedCallAlert = d.analyzerEnabled = d.rogerBeep = false;
        d.modulation = DMR;
        d.channel = 9;
        d.dmrKey = "k";
        d.pageTarget = "bob";
        d.rogerVolume = 1.5f;
        d.pageVolume = -1f;
        class_2540 buf = NetworkHandler.buf();
        d.write(buf);
        // Setting byte 1 to 3 before the read gives modulation AM with channel 4 in place of DMR
        // and 9. rogerVolume 1.5 clamps to 1 and pageVolume -1 clamps to 0.
        buf.unwrap().setByte(1, 3);
        assertEquals(List.of(true, AM, 4, "k", "bob", true, false, true, false, false, false, true, false, false, true, true, 1f, 0f),
                fields(RadioData.read(buf)));

        // Channel 0 is read back as 1, the lowest channel.
        d.channel = 0;
        buf = NetworkHandler.buf();
        d.write(buf);
        assertEquals(1, RadioData.read(buf).channel);
    }
}
