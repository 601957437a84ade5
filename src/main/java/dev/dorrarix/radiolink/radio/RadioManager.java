package dev.dorrarix.radiolink.radio;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.block.DebugToneBlockEntity;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.net.S2CActivity;
import dev.dorrarix.radiolink.net.S2CDebugOverlay;
import dev.dorrarix.radiolink.net.S2CSignalInfo;
import dev.dorrarix.radiolink.server.MissedCallData;
import dev.dorrarix.radiolink.server.PagingService;
import dev.dorrarix.radiolink.voice.TransmissionEngine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side radio state: scans players and tone blocks into transmitter/receiver snapshots
 * and precomputes the routes between them.
 */
public class RadioManager {
    /**
     * Single shared instance. Its state is only meaningful on the server side, after the first
     * tick has supplied a server.
     */
    private static final RadioManager INSTANCE = new RadioManager();

    public static RadioManager get() {
        return INSTANCE;
    }

    /** Receive state of one player's active radio. */
    public record RxState(UUID playerId, RadioData data, class_243 pos, class_5321<class_1937> dim,
                          boolean held) {
    }

    private MinecraftServer server;
    private long tick;

    /**
     * These snapshot maps are replaced as a whole by rescan, never changed in place. A reader sees
     * one consistent map, but two fields read back to back may come from different rescans.
     */
    private volatile Map<UUID, TxSource> transmitters = Map.of();
    private volatile Map<UUID, RadioData> txSettings = Map.of();
    private volatile Map<UUID, RxState> receivers = Map.of();
    private volatile Map<UUID, Map<UUID, Link>> routes = Map.of();
    /** Players carrying a radio set to mute nearby radios. */
    private volatile Set<UUID> mutingNearby = Set.of();

    // Placed Debug Tone blocks; active ones count as transmitters while they were updated
    // within the last 40 ticks.
    public record ToneEmitter(TxSource src, float amp) {
    }

    private record ToneBlock(TxSource src, float amp, boolean active, long lastSeen) {
    }

    private final Map<UUID, ToneBlock> toneBlocks = new ConcurrentHashMap<>();

    // Players with the radio GUI open; they receive activity and signal-info packets.
    private final Set<UUID> guiWatchers = ConcurrentHashMap.newKeySet();

    // Players flagged for a missed-call check; cleared on the next signal-info pass.
    private final Set<UUID> missedCallChecks = ConcurrentHashMap.newKeySet();

    public void tick(MinecraftServer server) {
        this.server = server;
        tick++;
        // routeRecalcTicks must be at least 1, since a zero modulus throws ArithmeticException.
        if (tick % Config.get().routeRecalcTicks == 0) rescan();
        // Activity data for the analyzer every 5 ticks, only while watching players exist
        if (tick % 5 == 0) sendActivity();
        if (tick % 10 == 0) sendDebugOverlay();
        if (tick % 20 == 0) sendSignalInfo();
        // Every 200 ticks (10 seconds at 20 ticks per second), entries for stations whose block is
        // gone are dropped.
        if (tick % 200 == 0) RepeaterRegistry.validateLoaded(server);
    }

    /**
     * Scans players and tone blocks for transmitters and receivers and precomputes the routes.
     */
    public void rescan() {
        // The server is only known after the first tick, so a rescan before that does nothing.
        if (server == null) return;
        Map<UUID, TxSource> tx = new HashMap<>();
        Map<UUID, RadioData> txData = new HashMap<>();
        Map<UUID, RxState> rx = new HashMap<>();
        Set<UUID> muting = new HashSet<>();

        for (class_3222 p : server.method_3760().method_14571()) {
            class_1799 held = findHeldRadio(p);
            boolean heldOn = held != null && RadioData.of(held).on;

            // the first switched-on radio makes the player a receiver; without one, the first
            // radio at all still decides whether the player mutes nearby radios
            class_1799 rxStack = findFirstRadio(p, true);
            if (rxStack == null) {
                class_1799 any = findFirstRadio(p, false);
                if (any != null && RadioData.of(any).muteNearbyRadios) muting.add(p.method_5667());
            }
            if (rxStack != null) {
                RadioData rxData = RadioData.of(rxStack);
                if (rxData.muteNearbyRadios) muting.add(p.method_5667());
                rx.put(p.method_5667(), new RxState(p.method_5667(), rxData, p.method_33571(),
                        p.method_37908().method_27983(), heldOn));

                // transmits with the receive radio's settings when a switched-on radio is held
                // or inventory TX is enabled
                if (heldOn || rxData.txFromInventory) {
                    TxSource src = new TxSource(p.method_5667(), p.method_7334().getName(),
                            p.method_37908().method_27983(), p.method_33571(), rxData.modulation,
                            rxData.channel, rxData.dmrKey, false);
                    tx.put(p.method_5667(), src);
                    txData.put(p.method_5667(), rxData);
                }
            }
        }
        // Debug Tone blocks that are active and were updated within the last 40 ticks
        for (Map.Entry<UUID, ToneBlock> e : toneBlocks.entrySet()) {
            ToneBlock tb = e.getValue();
            // Tone blocks get a transmitter entry but no txSettings entry. getTxSettings is null
            // for them and the debug overlay skips them.
            if (tb.active() && tick - tb.lastSeen() < 40) tx.put(e.getKey(), tb.src());
        }

        // precompute routes for all transmitters
        Map<UUID, Map<UUID, Link>> newRoutes = new HashMap<>();
        for (TxSource src : tx.values()) {
            List<Router.Candidate> candidates = new ArrayList<>();
            for (RxState r : rx.values()) {
                // Only modulation and channel must match. Dimension is filtered inside
                // Router.compute, and dmrKey is not compared here.
                if (r.data().modulation == src.modulation && r.data().channel == src.channel) {
                    candidates.add(new Router.Candidate(r.playerId(), r.pos(), r.dim()));
                }
            }
            if (!candidates.isEmpty()) {
                // compute drops a candidate whose id equals the source id, so a player who
                // transmits and receives gets no route to themselves.
                newRoutes.put(src.id, Router.compute(server, src, candidates));
            } else {
                newRoutes.put(src.id, Map.of());
            }
        }

        // The immutable copies are published only after everything is built, so readers never see
        // a half-filled scan.
        this.transmitters = Map.copyOf(tx);
        this.txSettings = Map.copyOf(txData);
        this.receivers = Map.copyOf(rx);
        this.routes = Map.copyOf(newRoutes);
        this.mutingNearby = Set.copyOf(muting);
    }

    /** Finds the held radio, if any (main hand takes precedence over the off hand). */
    @Nullable
    public static class_1799 findHeldRadio(class_3222 p) {
        if (p.method_6047().method_7909() instanceof RadioItem)
            return p.method_6047();
        if (p.method_6079().method_7909() instanceof RadioItem)
            return p.method_6079();
        return null;
    }

    /**
     * Finds a radio usable as the receive side: held first, otherwise the inventory. With
     * {@code onOnly}, only a switched-on radio comes into question.
     */
    @Nullable
    public static class_1799 findFirstRadio(class_3222 p, boolean onOnly) {
        class_1799 held = findHeldRadio(p);
        // A held radio wins over the inventory. With onOnly, a switched-off held radio falls
        // through to the inventory search.
        if (held != null && (!onOnly || RadioData.of(held).on)) return held;
        class_1661 inv = p.method_31548();
        // Slots are searched in inventory order, and the first match wins.
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 s = inv.method_5438(i);
            if (s.method_7909() instanceof RadioItem
                    && (!onOnly || RadioData.of(s).on)) return s;
        }
        return null;
    }

    public void updateToneBlock(DebugToneBlockEntity be, boolean active) {
        if (be.method_10997() == null) return;
        class_2338 pos = be.method_11016();
        // The id comes only from the dimension and the packed position. updateToneBlock and
        // removeToneBlock must build the same string, or a removal misses its entry.
        UUID id = UUID.nameUUIDFromBytes(
                ("radiolink-tone|" + be.method_10997().method_27983().method_29177() + "|" + pos.method_10063())
                        .getBytes(StandardCharsets.UTF_8));
        TxSource src = new TxSource(id, "Test Tone", be.method_10997().method_27983(),
                class_243.method_24953(pos), be.modulation, be.channel, be.dmrKey, true);
        // Amplitude is volume / 10, so volume 7 gives 0.7. lastSeen is set to the current tick,
        // and the block must call again within 40 ticks to stay counted.
        toneBlocks.put(id, new ToneBlock(src, be.volume / 10.0F, active, tick));
    }

    public void removeToneBlock(DebugToneBlockEntity be) {
        if (be.method_10997() == null) return;
        class_2338 pos = be.method_11016();
        UUID id = UUID.nameUUIDFromBytes(
                ("radiolink-tone|" + be.method_10997().method_27983().method_29177() + "|" + pos.method_10063())
                        .getBytes(StandardCharsets.UTF_8));
        toneBlocks.remove(id);
    }

    /** Active, recently updated Debug Tone blocks with their amplitude. */
    public List<ToneEmitter> activeToneSources() {
        List<ToneEmitter> out = new ArrayList<>();
        for (ToneBlock tb : toneBlocks.values()) {
            // This uses the same 40-tick freshness window as rescan.
            if (tb.active() && tick - tb.lastSeen() < 40) out.add(new ToneEmitter(tb.src(), tb.amp()));
        }
        return out;
    }

    /** Transmitter registered under the given id, if any. */
    @Nullable
    public TxSource getPlayerTransmitter(UUID playerId) {
        return transmitters.get(playerId);
    }

    @Nullable
    public RadioData getTxSettings(UUID txId) {
        return txSettings.get(txId);
    }

    /** Settings of the player's transmitter, otherwise of their receiver. */
    @Nullable
    public RadioData settingsFor(UUID playerId) {
        // For players, txSettings holds the same RadioData as their receiver entry, so both
        // lookups agree when both exist.
        RadioData d = txSettings.get(playerId);
        if (d != null) return d;
        RxState rx = receivers.get(playerId);
        return rx == null ? null : rx.data();
    }

    public Map<UUID, Link> getRoutes(UUID txId) {
        // An unknown id or a transmitter without candidates yields an empty map, never null.
        return routes.getOrDefault(txId, Map.of());
    }

    @Nullable
    public RxState getReceiver(UUID playerId) {
        return receivers.get(playerId);
    }

    /**
     * Whether the player carries a radio set to mute nearby radios.
     */
    public boolean mutesNearbyRadios(UUID playerId) {
        return mutingNearby.contains(playerId);
    }

    public Map<UUID, RxState> allReceivers() {
        return receivers;
    }

    public Map<UUID, TxSource> allTransmitters() {
        return transmitters;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Flags the player for a missed-call check.
     */
    public void requestMissedCallCheck(UUID playerId) {
        missedCallChecks.add(playerId);
    }

    public void setGuiWatching(UUID playerId, boolean watching) {
        if (watching) guiWatchers.add(playerId);
        else guiWatchers.remove(playerId);
    }

    /**
     * Activity levels for the analyzer: per band/channel index (modulation.ordinal()*4 + (channel-1))
     * the strongest level (0..1) of transmissions active within the last 500 ms, falling off
     * linearly with distance.
     */
    private void sendActivity() {
        if (server == null || guiWatchers.isEmpty()) return;
        double detect = Config.get().activityDetectFactor;
        TransmissionEngine engine = TransmissionEngine.get();
        for (UUID watcherId : guiWatchers) {
            class_3222 p = server.method_3760().method_14602(watcherId);
            if (p == null) continue;
            RxState rxs = receivers.get(watcherId);
            // Watchers without a receiver or without the analyzer still get a packet, with all 12
            // levels at zero.
            if (rxs == null || !rxs.data().analyzerEnabled) {
                // no analyzer: send empty levels
                NetworkHandler.sendTo(p, NetworkHandler.S2C_ACTIVITY,
                        S2CActivity.encode(new float[S2CActivity.SLOTS]));
                continue;
            }
            float[] levels = new float[S2CActivity.SLOTS];
            for (TxSource src : transmitters.values()) {
                // The watcher's own transmission is not shown.
                if (src.id.equals(watcherId)) continue;
                if (!src.dimension.equals(rxs.dim())) continue;
                // only transmitters active within the last 500 ms
                if (!engine.isActive(src.id, 500L)) continue;
                // Twelve slots hold ordinals 0 to 2 and channels 1 to 4. For example, ordinal 1
                // with channel 3 gives 1*4 + 2 = 6. Values outside these ranges throw.
                int idx = src.modulation.ordinal() * 4 + (src.channel - 1);
                double dist = src.pos.method_1022(rxs.pos());
                // Example: a base range of 100 and a detect factor of 1.5 give a reach of 150. A
                // distance of 75 gives level 0.5, and anything at 150 or beyond clamps to 0.
                double level = 1.0 - dist / (src.modulation.baseRange() * detect);
                // Several transmitters on one slot keep the strongest level.
                levels[idx] = Math.max(levels[idx], (float) class_3532.method_15350(level, 0.0, 1.0));
            }
            NetworkHandler.sendTo(p, NetworkHandler.S2C_ACTIVITY,
                    S2CActivity.encode(levels));
        }
    }

    /** Debug overlay: sends each transmitting player with the overlay enabled their routed online receivers. */
    private void sendDebugOverlay() {
        if (server == null) return;
        for (Map.Entry<UUID, TxSource> e : transmitters.entrySet()) {
            TxSource src = e.getValue();
            // Tone blocks have no player to receive the overlay.
            if (src.isBlock) continue;
            RadioData d = txSettings.get(e.getKey());
            if (d == null || !d.debugOverlay) continue;
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p == null) continue;
            List<S2CDebugOverlay.Entry> entries = new ArrayList<>();
            for (Map.Entry<UUID, Link> r : getRoutes(e.getKey()).entrySet()) {
                class_3222 rxp = server.method_3760().method_14602(r.getKey());
                if (rxp == null) continue;
                Link link = r.getValue();
                // Link q can reach up to 1.5, so it is clamped into 0..1 for display.
                float saturation = (float) class_3532.method_15350(link.q(), 0.0, 1.0);
                entries.add(new S2CDebugOverlay.Entry(
                        rxp.method_7334().getName(), (int) Math.round(link.distance()),
                        saturation, link.hops()));
            }
            NetworkHandler.sendTo(p, NetworkHandler.S2C_DEBUG_OVERLAY,
                    new S2CDebugOverlay(src.channelKey(), entries).encode());
        }
    }

    /**
     * Signal info per receiver: coverage by other receivers on the same channel and by the
     * repeaters in the dimension, each as 1 - best quality; -1 = no coverage. Also delivers
     * pending missed calls.
     */
    private void sendSignalInfo() {
        if (server == null) return;
        MissedCallData missedCalls = MissedCallData.get(server);
        for (RxState rx : receivers.values()) {
            RadioData d = rx.data();
            // GUI watchers always get the packet; otherwise only with the signal HUD enabled
            boolean wantsPacket = d.signalHud || guiWatchers.contains(rx.playerId());
            // pending missed calls only count with the missed-call alert enabled
            boolean pendingCalls = d.missedCallAlert && missedCalls.hasPending(rx.playerId());
            // Every current receiver's flag is cleared on each pass, whether or not a packet
            // follows.
            missedCallChecks.remove(rx.playerId());
            if (!wantsPacket && !pendingCalls) continue;
            class_3222 p = server.method_3760().method_14602(rx.playerId());
            if (p == null) continue;

            float playerCov = -1.0F;
            List<Router.Candidate> candidates = new ArrayList<>();
            for (RxState other : receivers.values()) {
                if (other.playerId().equals(rx.playerId())) continue;
                if (other.data().modulation != d.modulation || other.data().channel != d.channel) continue;
                if (!other.dim().equals(rx.dim())) continue;
                candidates.add(new Router.Candidate(other.playerId(), other.pos(), other.dim()));
            }
            // coverage via other players: route from this player to the candidates
            int reachable = 0;
            if (!candidates.isEmpty()) {
                // This virtual transmitter reuses the player's id and position. It measures how
                // well this player could reach the others, and nothing is transmitted.
                TxSource virtualTx = new TxSource(rx.playerId(), p.method_7334().getName(),
                        rx.dim(), rx.pos(), d.modulation, d.channel, d.dmrKey, false);
                // If no candidate gets a link, bestQ stays at MAX_VALUE and playerCov stays -1.
                double bestQ = Double.MAX_VALUE;
                for (Link link : Router.compute(server, virtualTx, candidates).values()) {
                    bestQ = Math.min(bestQ, link.q());
                    // Links with q from 1 up to 1.5 are returned by compute but not counted as
                    // reachable.
                    if (link.q() < 1.0) reachable++;
                }
                // Example: a best q of 0.3 gives a coverage of 0.7.
                if (bestQ < 1.0) playerCov = (float) class_3532.method_15350(1.0 - bestQ, 0.0, 1.0);
            }

            // repeater coverage at the set's modulation range
            float repeaterCov = -1.0F;
            class_3218 level = server.method_3847(rx.dim());
            if (level != null) {
                double bestQ = Double.MAX_VALUE;
                for (RepeaterRegistry.Repeater rep : RepeaterRegistry.inDimension(rx.dim())) {
                    // This is the direct distance to each repeater at its boosted range, with no
                    // multi-hop routing.
                    double q = LinkQuality.quality(level, rx.pos(),
                            rep.center(), d.modulation.baseRange() * rep.rangeMult());
                    bestQ = Math.min(bestQ, q);
                }
                if (bestQ < 1.0) repeaterCov = (float) class_3532.method_15350(1.0 - bestQ, 0.0, 1.0);
            }

            if (wantsPacket) {
                NetworkHandler.sendTo(p, NetworkHandler.S2C_SIGNAL_INFO,
                        new S2CSignalInfo(playerCov, repeaterCov, reachable).encode());
            }

            // pending missed calls, together with whether any coverage exists
            if (pendingCalls) {
                PagingService.deliverPending(
                        p, playerCov >= 0.0F || repeaterCov >= 0.0F);
            }
        }
    }

    public void onServerStopped() {
        this.transmitters = Map.of();
        this.txSettings = Map.of();
        this.receivers = Map.of();
        this.routes = Map.of();
        this.toneBlocks.clear();
        this.guiWatchers.clear();
        this.missedCallChecks.clear();
        this.mutingNearby = Set.of();
        RepeaterRegistry.clear();
        // With server null, rescan and the periodic sends stop until the next tick supplies a
        // server.
        this.server = null;
    }
}
