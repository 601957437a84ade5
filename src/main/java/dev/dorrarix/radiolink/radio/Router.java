package dev.dorrarix.radiolink.radio;

import dev.dorrarix.radiolink.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Multi-hop router. The route from the sender over repeaters minimizes the bottleneck
 * max(q) along all hops (Dijkstra over that metric), where each hop's effective range scales
 * with the larger range multiplier of its two ends. Hops with q >= 1 are not usable and a
 * route is limited to the configured maximum number of hops.
 */
public final class Router {
    private Router() {
    }

    public record Candidate(UUID id, class_243 pos, class_5321<class_1937> dim) {
    }

    /**
     * @return per receiver in the sender's dimension with q < 1.5 the route quality, the direct
     * distance and the hop count
     */
    public static Map<UUID, Link> compute(MinecraftServer server, TxSource tx, List<Candidate> candidates) {
        Map<UUID, Link> out = new HashMap<>();
        class_3218 level = server.method_3847(tx.dimension);
        // A dimension that is not loaded gives no links at all.
        if (level == null) return out;
        double baseRange = tx.modulation.baseRange();

        // node index: 0 = sender, 1..n = repeaters
        List<RepeaterRegistry.Repeater> reps = RepeaterRegistry.inDimension(tx.dimension);
        int n = reps.size();
        double[] metric = new double[n + 1];      // bottleneck value from source to the node
        int[] hops = new int[n + 1];
        double[] mult = new double[n + 1];
        // Index 0 is the sender and 1..n are repeaters, in inDimension order.
        mult[0] = 1.0;                          // sender: no antenna boost
        for (int i = 1; i <= n; i++) mult[i] = reps.get(i - 1).rangeMult();

        Arrays.fill(metric, Double.MAX_VALUE);
        metric[0] = 0;
        hops[0] = 0;
        if (n > 0) {
            // Queue entries are {node index, bottleneck}, ordered by bottleneck.
            PriorityQueue<double[]> pq = new PriorityQueue<>((a, b) -> Double.compare(a[1], b[1]));
            boolean[] done = new boolean[n + 1];
            pq.add(new double[]{0, 0});
            int maxHops = Config.get().maxHops;
            while (!pq.isEmpty()) {
                double[] head = pq.poll();
                int u = (int) head[0];
                // Stale queue entries left behind by a later improvement are skipped.
                if (done[u] || head[1] > metric[u]) continue;
                done[u] = true;
                // A node at maxHops can still serve as the final entry point but relays no
                // further.
                if (hops[u] >= maxHops) continue;
                class_243 uPos = u == 0 ? tx.pos : reps.get(u - 1).center();
                for (int v = 1; v <= n; v++) {
                    if (done[v] || v == u) continue;
                    class_243 vPos = reps.get(v - 1).center();
                    // A boosted antenna on either end extends the whole hop.
                    double hopMult = Math.max(mult[u], mult[v]);
                    double hopQ = LinkQuality.quality(level, uPos, vPos, baseRange * hopMult);
                    if (hopQ >= 1.0) continue;
                    // The bottleneck is the worst hop so far. Hops of 0.2 then 0.6 give 0.6.
                    double m = Math.max(metric[u], hopQ);
                    if (m < metric[v]) {
                        metric[v] = m;
                        hops[v] = hops[u] + 1;
                        pq.add(new double[]{v, m});
                    }
                }
            }
        }
        // final hop to each candidate picks the best reachable node as its entry point
        for (Candidate c : candidates) {
            // Candidates in another dimension, and the sender itself, get no link.
            if (!c.dim().equals(tx.dimension) || c.id().equals(tx.id)) continue;
            double bestQ = Double.MAX_VALUE;
            int bestHops = 0;
            for (int u = 0; u <= n; u++) {
                if (metric[u] == Double.MAX_VALUE) continue;
                class_243 uPos = u == 0 ? tx.pos : reps.get(u - 1).center();
                // The receiver has no boost, so the last hop uses only the entry node's
                // multiplier, at least 1.
                double lastMult = Math.max(mult[u], 1.0);
                double lastHop = LinkQuality.quality(level, uPos, c.pos(), baseRange * lastMult);
                double q = Math.max(metric[u], lastHop);
                if (q < bestQ) {
                    bestQ = q;
                    // The hop count covers repeater hops only, so a direct link reports 0.
                    bestHops = hops[u];
                }
            }
            // Relay nodes always have a metric below 1, so a q from 1 up to 1.5 can only come from
            // a weak final hop.
            if (bestQ < 1.5) {
                // The distance is the straight line from sender to receiver, not the routed path
                // length.
                out.put(c.id(), new Link(bestQ, tx.pos.method_1022(c.pos()), bestHops));
            }
        }
        return out;
    }
}
