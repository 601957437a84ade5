/*
 * Builds repeater stations from a station block with antenna segments stacked above it.
 * Registration is checked through the range multipliers RepeaterRegistry reports for the
 * overworld. One test relays text through a station, then checks the hop count in the debug
 * overlay and HUD, survival across restart, and removal when the block breaks. The other checks
 * the segment cap and what is left after a restart with one station's chunk unloaded.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.block.RepeaterStationBlockEntity;
import dev.dorrarix.radiolink.client.ClientRadioState;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.radio.RepeaterRegistry;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Repeater stations; RepeaterRegistry's segment cap and validation of loaded chunks only. */
class RepeaterTest {

    /**
     * Segments go at offsets 1 to antennas above the station, so with antennas 0 the block is
     * bare.
     */
    private static void station(Host host, class_2338 pos, int antennas) {
        host.place(pos, "radiolink:repeater_station");
        for (int i = 1; i <= antennas; i++) host.place(pos.method_10086(i), "radiolink:antenna_segment");
    }

    /**
     * One multiplier per repeater registered in the overworld, in registry order.
     */
    private static List<Double> mults() {
        return RepeaterRegistry.inDimension(MinecraftServer.OVERWORLD).stream().map(RepeaterRegistry.Repeater::rangeMult).toList();
    }

    @Test
    void stationRelaysPersistsAndUnregistersWhenBroken() {
        Host host = Radios.boot("repeater");
        class_3222 alice = host.clientPlayer();
        class_2338 pos = new class_2338(100, 64, 0);
        station(host, pos, 4);
        // Bob stands 230 blocks from alice, past the fmRange=128 default that StartupTest finds
        // written, so the text below can only reach him through the station at x 100.
        class_3222 bob = host.join("bob", 230, 64, 0);
        Radios.radio(host, bob);
        // Turning on the debug overlay makes alice's client receive the per-receiver hop entries
        // read below.
        Radios.radio(host, alice, d -> d.debugOverlay = true);
        host.tick(20);
        // Four segments give 2.0. Together with the 1.25 for one segment in the next test, this
        // fits 1 + 0.25 per segment.
        assertEquals(List.of(2.0), mults());

        Radios.send(host, alice, NetworkHandler.C2S_SEND_TEXT, "hello");
        assertTrue(Host.messages(bob).contains("[FM1] alice: hello"), Host.messages(bob).toString());
        // Bob's entry reports one hop, and the HUD shows it as "via 1 rpt".
        assertEquals(1, ClientRadioState.getOverlay().entries.get(0).hops());
        assertTrue(host.renderHud().texts.stream().anyMatch(t -> t.contains("via 1 rpt")));

        host.restart();
        // The station's entry is back after the restart without being placed again.
        assertEquals(List.of(2.0), mults());
        host.place(pos, "radiolink:repeater_station");
        host.breakBlock(pos);
        // Breaking the block removes its entry, and the second restart does not bring it back.
        assertEquals(List.of(), mults());
        host.restart();
        assertEquals(List.of(), mults());
        host.stop();
    }

    @Test
    void segmentsAreCappedAndOnlyLoadedStaleEntriesDropped() {
        Host host = Radios.boot("repeater-rules");
        class_2338 unloaded = new class_2338(300, 64, 300);
        station(host, unloaded, 6);
        station(host, new class_2338(-300, 64, -300), 1);
        host.tick(20);
        // Six segments were placed on one station and one on the other, giving 2.0 and 1.25.
        assertEquals(List.of(1.25, 2.0), mults().stream().sorted().toList());
        // The block entity counts only 4 of the 6 segments, the same count that gives 2.0.
        assertEquals(4, ((RepeaterStationBlockEntity) host.overworld().method_8321(unloaded)).antennaSegments);
        host.restart();
        // After the restart, the capped station's chunk is marked unloaded before any validation
        // ticks run.
        host.overworld().setChunkLoaded(unloaded, false);
        host.tick(200);
        // After 200 ticks the unloaded station's 2.0 entry remains and the 1.25 entry is gone.
        assertEquals(List.of(2.0), mults());
        host.stop();
    }
}
