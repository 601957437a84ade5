/*
 * Calls Router.compute directly, with a transmitter at the origin and candidates along the x axis,
 * after placing repeater stations at x 60, 170 and 280 under maxHops=2. The returned map holds an
 * entry only for each candidate that gets a link. Hop counts, distance and q are then read from
 * those links.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.radio.Link;
import dev.dorrarix.radiolink.radio.Router;
import dev.dorrarix.radiolink.radio.TxSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

import standin.Host;

/** Router: repeater hops, the hop limit, dimension and self exclusion, the 1.5 cut-off (FM range 128, maxHops 2). */
class RouterTest {

    @Test
    void routesOverRepeatersWithinHopLimitAndCutOff() {
        Host host = Radios.boot("router", "maxHops=2");
        // The loop places stations at x 60, 170 and 280, 110 apart.
        for (int x = 60; x <= 280; x += 110) host.place(new class_2338(x, 64, 0), "radiolink:repeater_station");
        host.tick(20);
        TxSource tx = new TxSource(UUID.randomUUID(), "alice", MinecraftServer.OVERWORLD, new class_243(0, 64, 0),
                Modulation.FM, 1, "", false);
        List<Router.Candidate> cs = new ArrayList<>();
        // Candidates 0 to 2 (x 40, 150 and 260) are reached with 0, 1 and 2 hops. The one at 380
        // would need more hops than the limit allows. The one at -190 is direct with q 190/128 ≈
        // 1.484, while the one at -193 gives 1.508, past the 1.5 cut-off.
        for (double x : new double[]{40, 150, 260, 380, -190, -193}) cs.add(new Router.Candidate(UUID.randomUUID(), new class_243(x, 64, 0), MinecraftServer.OVERWORLD));
        cs.add(new Router.Candidate(UUID.randomUUID(), new class_243(10, 64, 0), MinecraftServer.NETHER));
        // The transmitter's own id is dropped, as is the nether candidate, leaving 4 links: x 40,
        // 150, 260 and -190.
        cs.add(new Router.Candidate(tx.id, tx.pos, MinecraftServer.OVERWORLD));

        Map<UUID, Link> links = Router.compute(host.server(), tx, cs);

        int[] hops = {0, 1, 2};
        for (int i = 0; i < 3; i++) assertEquals(hops[i], links.get(cs.get(i).id()).hops(), "candidate " + i);
        // The two-hop link still reports 260, the straight distance from the transmitter, not the
        // length of the path through the stations.
        assertEquals(260, links.get(cs.get(2).id()).distance(), 1e-9);
        assertEquals(190 / 128.0, links.get(cs.get(4).id()).q(), 1e-9);
        assertEquals(4, links.size());
        host.stop();
    }
}
