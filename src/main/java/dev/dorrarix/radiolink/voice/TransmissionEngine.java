package dev.dorrarix.radiolink.voice;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.RadioLink;
import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.radio.Link;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.radio.TxSource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.class_1937;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * The audio pipeline: PCM out of the Simple Voice Chat decoder goes through a DSP chain
 * that depends on the listener's modulation and distance, then is re-encoded into a
 * dedicated audio channel per receiver.
 *
 * <p>Receivers that share modulation, distance step and tone volume share one bucket
 * (DSP state and encoder), so the frame is processed and encoded once for all of them.
 *
 * <p>The DMR digital channel is a special case: a transmission with a DMR key the listener
 * does not have is reduced to an undecodable buzzer, heard only by listeners in range
 * who have not muted undecodable traffic.
 */
public class TransmissionEngine {

    /**
     * Single shared instance: the voice plugin and the tick callers reach the same streams and
     * channels through get().
     */
    private static final TransmissionEngine INSTANCE = new TransmissionEngine();
    public static TransmissionEngine get() {
        return INSTANCE;
    }

    /** Distance quantisation steps per unit of Q. */
    private static final int Q_STEPS = 24;

    private volatile VoicechatServerApi api;

    /** Per-transmitter state: decoder, audio channels and buckets. */
    private final Map<UUID, TxStream> streams = new ConcurrentHashMap<>();

    /** Last-activity timestamp by txId (independent of streams). */
    private final Map<UUID, Long> lastActivity = new ConcurrentHashMap<>();

    /** Per-receiver channels for the idle noise and the receiver's own tones. */
    private final Map<UUID, StaticAudioChannel> idleChannels = new ConcurrentHashMap<>();

    /**
     * Idle static shares one DSP state and one encoder per modulation, so each noise frame is
     * encoded once and the same bytes go to every silent receiver of that modulation.
     */
    private final Map<Modulation, DspProcessor.State> idleStates = new EnumMap<>(Modulation.class);
    private final Map<Modulation, OpusEncoder> idleEncoders = new EnumMap<>(Modulation.class);

    /** When the receiver last got ANY audio: the idle noise stays silent while audio is heard. */
    private final Map<UUID, Long> lastDelivered = new ConcurrentHashMap<>();
    private int idleCleanupCounter = 0;

    /**
     * Optional speaker bleed: a LOCATIONAL Simple Voice Chat channel that follows a player
     * who is holding their radio and re-emits the audio that reaches their headphones.
     * A filter stops the holder from hearing their OWN speaker echoed back.
     */
    private record Speaker(LocationalAudioChannel channel, class_5321<class_1937> dim) {}
    private final Map<UUID, Speaker> speakers = new ConcurrentHashMap<>();
    /** Separate speaker for paging tones, with its own volume category. */
    private final Map<UUID, Speaker> pagerSpeakers = new ConcurrentHashMap<>();
    /**
     * Once set, this is never cleared, so speaker bleed stays off for the rest of the run.
     */
    private volatile boolean speakerBroken = false;

    /** One-shot error logging: voice-chat callbacks run many times a second. */
    private final Set<String> loggedErrors = ConcurrentHashMap.newKeySet();

    /**
     * The key decides suppression: each distinct key logs at most once per instance, whatever the
     * message; t may be null.
     */
    public void logOnce(String key, String message, Throwable t) {
        if (loggedErrors.add(key)) {
            RadioLink.LOGGER.error("[RadioLink] {} (further occurrences suppressed)", message, t);
        }
    }

    /**
     * Record equality decides bucket sharing. Buzzer keys are always (DMR, 0, true, 8), so every
     * undecodable listener shares one bucket whatever their distance or tone volume.
     */
    private record BucketKey(Modulation mod, int qIdx, boolean buzzer, int toneVolQ) {}

    /** Scales a PCM frame by a volume factor. */
    private static short[] scale(short[] in, float factor) {
        // A new array, so the caller's frame stays untouched for the other buckets of the same
        // frame.
        short[] out = new short[in.length];
        // With a factor in [0, 1] each product fits a short; the cast truncates toward zero, e.g.
        // 1001 × 0.625 = 625.625 becomes 625.
        for (int i = 0; i < in.length; i++) out[i] = (short) (in[i] * factor);
        return out;
    }

    /**
     * DSP state and Opus encoder carry memory from frame to frame, so each key within a stream
     * keeps its own pair.
     */
    private static class Bucket {
        final OpusEncoder encoder;
        final DspProcessor.State dsp = new DspProcessor.State();
        Bucket(OpusEncoder encoder) { this.encoder = encoder; }
    }

    /**
     * The instance is the lock for the decoder and buckets; lastFrameMs, rogerPending and lastTx
     * are volatile because tickIdle reads them without it.
     */
    private static class TxStream {
        final UUID txId;
        @Nullable OpusDecoder decoder;
        /** Last transmitter seen on this stream: the roger beep is queued for it. */
        volatile TxSource lastTx;
        /** Timestamp of the last PCM frame: a new burst after >1.5s of silence queues the transmit tone first. */
        volatile long lastFrameMs;
        /** Voice was sent: the roger beep is due shortly after it goes silent (see {@link #tickIdle()}). */
        volatile boolean rogerPending;
        final Map<UUID, StaticAudioChannel> channels = new ConcurrentHashMap<>();
        final Map<BucketKey, Bucket> buckets = new ConcurrentHashMap<>();

        TxStream(UUID txId) { this.txId = txId; }
    }

    public void onVoicechatStarted(VoicechatServerApi api) {
        this.api = api;
    }

    public void shutdown() {
        for (TxStream st : streams.values()) {
            closeStream(st);
        }
        streams.clear();
        lastActivity.clear();
        lastDelivered.clear();
        for (OpusEncoder enc : idleEncoders.values()) {
            try { enc.close(); } catch (Exception ignored) {}
        }
        idleEncoders.clear();
        for (OpusEncoder enc : selfEncoders.values()) {
            try { enc.close(); } catch (Exception ignored) {}
        }
        selfEncoders.clear();
        idleStates.clear();
        for (StaticAudioChannel ch : idleChannels.values()) {
            try { ch.flush(); } catch (Exception ignored) {}
        }
        idleChannels.clear();
        for (Speaker sp : speakers.values()) {
            try { sp.channel().flush(); } catch (Exception ignored) {}
        }
        speakers.clear();
        for (Speaker sp : pagerSpeakers.values()) {
            try { sp.channel().flush(); } catch (Exception ignored) {}
        }
        pagerSpeakers.clear();
    }

    /** Has this source transmitted recently? */
    public boolean isActive(UUID txId, long windowMs) {
        Long t = lastActivity.get(txId);
        // lastActivity is not removed when a stream closes after 4 s, so this answers for any
        // window.
        return t != null && System.currentTimeMillis() - t < windowMs;
    }

    /** Called for each microphone packet of a transmitting player. */
    public void handleVoicePacket(TxSource tx, byte[] opus) {
        // Empty packets are dropped before the API check, so they neither log nor create a stream.
        if (opus == null || opus.length == 0) return;
        if (api == null) {
            logOnce("noApi", "The Simple Voice Chat API is not available: no radio audio will be transmitted. Check the log for earlier RadioLink errors.", null);
            return;
        }

        // Decoding happens inside synchronized: the decoder is per-TxStream and not thread-safe.
        TxStream st = streams.computeIfAbsent(tx.id, TxStream::new);
        // processPcm takes this same monitor again; Java monitors are reentrant, so the nested
        // lock does not block.
        synchronized (st) {
            // Torn down by tickIdle since the lookup: start again on the stream now in the map.
            if (streams.get(tx.id) != st) { handleVoicePacket(tx, opus); return; }
            if (st.decoder == null) {
                st.decoder = api.createDecoder();
            }
            // New burst after a long silence: queue the transmit tone first.
            boolean fresh = st.lastFrameMs == 0
                || System.currentTimeMillis() - st.lastFrameMs > 1500;
            // Judged before processPcm overwrites lastFrameMs, so the order matters. A stream
            // rebuilt after the 4 s teardown starts at 0 and always counts as fresh; otherwise a
            // 1600 ms gap queues the tone and 1400 ms does not.
            if (fresh) {
                RadioData d = RadioManager.get().settingsFor(tx.id);
                if (d != null && d.txTone) ToneService.get().enqueueTxTone(tx);
            }
            short[] pcm = st.decoder.decode(opus);
            // Returning here leaves lastFrameMs unchanged, so the next packet is judged fresh
            // against the last frame that was actually processed.
            if (pcm == null || pcm.length == 0) return;
            processPcm(tx, pcm, true, ToneKind.NONE);
        }
    }

    /**
     * Routes an already-decoded PCM frame to every compatible receiver through the DSP
     * buckets (see class doc).
     *
     * @param pcm         mono PCM frame
     * @param trackPlayer real voice: arms the roger beep; tones pass false
     * @param kind        what the audio is: ROGER/PAGE pick the listener's tone volume
     *                    and PAGE goes out through the pager speaker
     * @param onlyFor     null = broadcast to everyone; otherwise only this receiver
     */
    public void processPcm(TxSource tx, short[] pcm, boolean trackPlayer, ToneKind kind) {
        processPcm(tx, pcm, trackPlayer, kind, null);
    }

    public void processPcm(TxSource tx, short[] pcm, boolean trackPlayer, ToneKind kind, @Nullable UUID onlyFor) {
        if (api == null) return;
        RadioManager mgr = RadioManager.get();
        MinecraftServer server = mgr.getServer();
        if (server == null) return;

        // Tones and voice of the same source share one stream, so tone frames also push back the
        // stream's teardown.
        TxStream st = streams.computeIfAbsent(tx.id, TxStream::new);
        try {
            synchronized (st) {
                if (streams.get(tx.id) != st) { processPcm(tx, pcm, trackPlayer, kind, onlyFor); return; }
                processLocked(st, tx, pcm, trackPlayer, kind, onlyFor, mgr, server);
            }
        } catch (Throwable t) {
            // An escaped exception must not break the caller's audio thread.
            logOnce("processPcm", "Error while processing a radio audio frame", t);
        }
    }

    private void processLocked(TxStream st, TxSource tx, short[] pcm, boolean trackPlayer,
                               ToneKind kind, @Nullable UUID onlyFor,
                               RadioManager mgr, MinecraftServer server) {
        // Every frame refreshes lastTx and lastFrameMs, but only voice arms the roger beep, so a
        // beep's own frames cannot arm another one.
        st.lastTx = tx;
        st.lastFrameMs = System.currentTimeMillis();
        if (trackPlayer) {
            st.rogerPending = true; // roger beep 280ms AFTER the speak goes silent
        }

        // Recorded before the route check, so a source with nobody in range still counts as
        // active.
        lastActivity.put(tx.id, st.lastFrameMs);

        Map<UUID, Link> routes = mgr.getRoutes(tx.id);
        if (routes.isEmpty()) return;

        // Group the compatible receivers by (modulation, distance step, buzzer, tone volume):
        // each group is processed and encoded once.
        Map<BucketKey, List<UUID>> members = new HashMap<>();
        for (Map.Entry<UUID, Link> e : routes.entrySet()) {
            if (onlyFor != null && !onlyFor.equals(e.getKey())) continue; // targeted: not for the others
            RadioManager.RxState rx = mgr.getReceiver(e.getKey());
            if (rx == null) continue;
            RadioData d = rx.data();
            // A receiver must be on and match both modulation and channel; any mismatch drops it
            // silently.
            if (!d.on || d.modulation != tx.modulation || d.channel != tx.channel) continue;
            // The page tone, like the page itself, reaches only receivers with paging on.
            if (kind == ToneKind.PAGE && !d.pagingEnabled) continue;

            double q = e.getValue().q();
            // DMR: a transmission is decodable without a key or with the receiver's own key.
            boolean decodable = tx.modulation != Modulation.DMR
                || tx.dmrKey.isEmpty() || tx.dmrKey.equals(d.dmrKey);
            // Tone volume is a LISTENER setting (roger/page sliders) in eighths; 0 = muted.
            int toneVolQ = switch (kind) {
                // Sliders in eighths, e.g. rogerVolume 0.6 gives round(4.8) = 5 and a scale of 5/8
                // = 0.625; anything below 0.0625 rounds to 0 and the listener is skipped.
                case ROGER -> Math.round(d.rogerVolume * 8f);
                case PAGE -> Math.round(d.pageVolume * 8f);
                // Real voice always uses 8, the unscaled key, whatever the sliders say.
                case NONE -> 8;
            };
            if (kind != ToneKind.NONE && toneVolQ <= 0) continue;
            BucketKey key;
            if (!decodable) {
                // Undecodable DMR: a shared buzzer, only within range and unless muted.
                if (q >= 1.0 || d.muteUndecodable) continue;
                // Buzzer range is fixed at q < 1.0, independent of the modulation's audioCutoff
                // used for decodable audio.
                key = new BucketKey(Modulation.DMR, 0, true, 8);
            } else {
                if (q >= tx.modulation.audioCutoff()) continue;
                // q is capped at 1.5 and quantised in steps of 1/24, so the index never exceeds
                // 36; e.g. q = 0.5 gives 12 and the DSP gets 12/24 = 0.5. Listeners whose q rounds
                // to the same index share a bucket.
                key = new BucketKey(tx.modulation,
                    (int) Math.round(Math.min(q, 1.5) * Q_STEPS), false, toneVolQ);
            }
            members.computeIfAbsent(key, k -> new ArrayList<>(4)).add(e.getKey());
        }

        for (Map.Entry<BucketKey, List<UUID>> e : members.entrySet()) {
            BucketKey key = e.getKey();
            // Created on first use. A listener whose distance step changes moves to another bucket
            // with fresh DSP and encoder state.
            Bucket bucket = st.buckets.computeIfAbsent(key, k -> new Bucket(api.createEncoder()));
            short[] outPcm;
            if (key.buzzer()) {
                // Buzzer frames bypass both pcm and the DSP, so an undecodable listener gets none
                // of the voice.
                outPcm = ToneService.buzzerFrame();
            } else {
                // The listener's tone volume scales the whole bucket.
                short[] src = (key.toneVolQ() == 8) ? pcm : scale(pcm, key.toneVolQ() / 8f);
                outPcm = DspProcessor.process(bucket.dsp, key.mod(), key.qIdx() / (double) Q_STEPS, src);
            }
            // Encoded once per bucket; the same bytes go to every member.
            byte[] encoded = bucket.encoder.encode(outPcm);
            if (encoded == null || encoded.length == 0) continue;

            long now = System.currentTimeMillis();
            for (UUID rxId : e.getValue()) {
                try {
                    // A null channel skips delivery and leaves lastDelivered alone, so that
                    // receiver's idle static is not held back.
                    StaticAudioChannel ch = channelFor(st, rxId, server);
                    if (ch != null) {
                        ch.send(encoded);
                        lastDelivered.put(rxId, now);
                    }
                } catch (Throwable t) {
                    logOnce("send", "Could not deliver radio audio to a listener", t);
                }
                // The holder's radio speaker re-emits what they receive.
                bleedToSpeaker(rxId, encoded, server, kind);
            }
        }
    }

    /**
     * Locational echo through the holder's radio speaker. The holder hearing themselves
     * is avoided by a channel filter, which also drops listeners who mute nearby radios.
     */
    private void bleedToSpeaker(UUID rxId, byte[] encoded, MinecraftServer server, ToneKind kind) {
        if (speakerBroken || !Config.get().speakerBleed) return;
        try {
            RadioManager.RxState rx = RadioManager.get().getReceiver(rxId);
            if (rx == null || !rx.held()) return; // only a radio in hand leaks
            class_3222 player = server.method_3760().method_14602(rxId);
            if (player == null) return;

            boolean page = kind == ToneKind.PAGE;
            // Pages go out through their own speaker, with its own volume category.
            Map<UUID, Speaker> cache = page ? pagerSpeakers : speakers;
            Speaker sp = cache.get(rxId);
            // A closed channel or a dimension change: rebuild it.
            if (sp != null && (sp.channel().isClosed()
                    || !sp.dim().equals(player.method_37908().method_27983()))) {
                cache.remove(rxId);
                sp = null;
            }
            if (sp == null) {
                // The +1.2 on the y argument is applied both here and on update, so the speaker
                // keeps the same offset from the player.
                LocationalAudioChannel ch = api.createLocationalAudioChannel(
                    UUID.randomUUID(), api.fromServerLevel(player.method_51469()),
                    api.createPosition(player.method_23317(), player.method_23318() + 1.2, player.method_23321()));
                // Only this holder's echo is skipped for this frame; the next frame tries again.
                if (ch == null) return;
                String cat = page ? VoicePlugin.pagerSpeakerCategory() : VoicePlugin.speakerCategory();
                if (cat != null) ch.setCategory(cat);
                ch.setDistance((float) Config.get().speakerBleedDistance);
                // The filter has its own try, so a build without it still gets a working,
                // unfiltered speaker instead of tripping speakerBroken.
                try {
                    // Evaluated per listener on each send, so a change to mutesNearbyRadios
                    // applies without rebuilding the channel.
                    ch.setFilter(l -> {
                        if (l.getUuid().equals(rxId)) return false; // the holder does not hear their own speaker
                        return !RadioManager.get().mutesNearbyRadios(l.getUuid());
                    });
                } catch (Throwable ignored) {
                    logOnce("speakerFilter", "This Simple Voice Chat build has no channel filter: radio holders will hear a faint echo of their own speaker, and 'Mute nearby radios' will have no effect", null);
                }
                sp = new Speaker(ch, player.method_37908().method_27983());
                cache.put(rxId, sp);
            } else {
                sp.channel().updateLocation(
                    api.createPosition(player.method_23317(), player.method_23318() + 1.2, player.method_23321()));
            }
            sp.channel().send(encoded);
        } catch (Throwable t) {
            // Optional echo: it must NEVER break the radios, so it is disabled after the first error.
            speakerBroken = true;
            // Both maps are emptied so no channel from before the error is reused; the channels
            // are dropped without a flush.
            speakers.clear();
            pagerSpeakers.clear();
            RadioLink.LOGGER.error("[RadioLink] Speaker bleed disabled after an error. "
                + "Radio audio keeps working normally; set speakerBleed=false in the server config to silence this.", t);
        }
    }

    /** Idle noise: a light static loop while the receiver is ON and silent. */
    public void tickIdleNoise() {
        if (api == null) return;
        RadioManager mgr = RadioManager.get();
        MinecraftServer server = mgr.getServer();
        if (server == null) return;
        long now = System.currentTimeMillis();

        Map<Modulation, List<UUID>> byMod = new EnumMap<>(Modulation.class);
        for (RadioManager.RxState rx : mgr.allReceivers().values()) {
            RadioData d = rx.data();
            // DMR receivers never get idle static.
            if (!d.on || d.modulation == Modulation.DMR) continue;
            if (d.squelch) continue; // squelch: silence when there is nothing to receive
            Long t = lastDelivered.get(rx.playerId());
            // Window of 150 ms: a frame delivered at t keeps a tick at t+149 silent, while a tick
            // at t+150 plays static.
            if (t != null && now - t < 150) continue; // audio is heard, the static backs off
            byMod.computeIfAbsent(d.modulation, k -> new ArrayList<>()).add(rx.playerId());
        }

        for (Map.Entry<Modulation, List<UUID>> e : byMod.entrySet()) {
            DspProcessor.State state = idleStates.computeIfAbsent(e.getKey(), k -> new DspProcessor.State());
            OpusEncoder enc = idleEncoders.computeIfAbsent(e.getKey(), k -> api.createEncoder());
            // One noise frame per modulation per tick, advancing the shared state once however
            // many receivers hear it.
            short[] frame = DspProcessor.noiseFrame(state, e.getKey());
            byte[] encoded = enc.encode(frame);
            if (encoded == null || encoded.length == 0) continue;
            boolean leakStatic = Config.get().speakerBleedStatic;
            for (UUID rxId : e.getValue()) {
                StaticAudioChannel ch = idleChannelFor(rxId, server);
                if (ch != null) ch.send(encoded);
                if (leakStatic) bleedToSpeaker(rxId, encoded, server, ToneKind.NONE); // static through the speaker
            }
        }

        // Every 50 calls: drop the channels of switched-off radios and speakers of radios no longer held.
        if (++idleCleanupCounter >= 50) {
            idleCleanupCounter = 0;
            idleChannels.keySet().removeIf(id -> {
                RadioManager.RxState rx = mgr.getReceiver(id);
                return rx == null || !rx.data().on;
            });
            // Speakers need one more condition than idle channels: the radio must still be held.
            Predicate<UUID> stale = id -> {
                RadioManager.RxState rx = mgr.getReceiver(id);
                return rx == null || !rx.data().on || !rx.held();
            };
            speakers.keySet().removeIf(stale);
            pagerSpeakers.keySet().removeIf(stale);
            // Self-tone encoders of players who left are closed, not kept until shutdown.
            selfEncoders.entrySet().removeIf(en -> {
                if (server.method_3760().method_14602(en.getKey()) != null) return false;
                try { en.getValue().close(); } catch (Exception ignored) {}
                return true;
            });
        }
    }

    /** This player's own encoder for tones: it must be separate from the idle one (parallel Opus state). */
    private final Map<UUID, OpusEncoder> selfEncoders = new ConcurrentHashMap<>();

    /**
     * The sound of the OWN radio on the OWN ears, sent only if the transceiver is ON.
     * NOT DSP-processed but volume-scaled by the per-kind listener slider: 0 = nothing.
     */
    public void sendSelfTone(UUID playerId, short[] pcm, ToneKind kind) {
        if (api == null) return;
        RadioManager mgr = RadioManager.get();
        MinecraftServer server = mgr.getServer();
        if (server == null) return;
        RadioData d = mgr.settingsFor(playerId);
        if (d == null || !d.on) return;
        float vol = switch (kind) {
            case ROGER -> d.rogerVolume;
            case PAGE -> d.pageVolume;
            case NONE -> 1f;
        };
        // Snaps near-silent volumes to nothing and near-full ones to the unscaled frame, e.g.
        // 0.005 sends nothing and 0.995 plays pcm as is.
        if (vol <= 0.01f) return;
        // Per player, so another player's tones never pass through this encoder's state.
        OpusEncoder enc = selfEncoders.computeIfAbsent(playerId, k -> api.createEncoder());
        byte[] encoded = enc.encode(vol >= 0.99f ? pcm : scale(pcm, vol));
        if (encoded == null || encoded.length == 0) return;
        // Self tones share the idle channel with the static, in the same volume category.
        StaticAudioChannel ch = idleChannelFor(playerId, server);
        if (ch != null) {
            ch.send(encoded);
            lastDelivered.put(playerId, System.currentTimeMillis()); // keeps the static from talking over the tone
        }
        bleedToSpeaker(playerId, encoded, server, kind);
    }

    /**
     * Null while the player has no voice connection or is not found by id; a closed channel is
     * dropped and rebuilt on the next call.
     */
    @Nullable
    private StaticAudioChannel idleChannelFor(UUID rxId, MinecraftServer server) {
        StaticAudioChannel existing = idleChannels.get(rxId);
        if (existing != null && !existing.isClosed()) return existing;
        idleChannels.remove(rxId);
        VoicechatConnection conn = api.getConnectionOf(rxId);
        if (conn == null) return null;
        class_3222 player = server.method_3760().method_14602(rxId);
        if (player == null) return null;
        // Tied to the receiver's connection with a random channel id, so only that player hears
        // it.
        StaticAudioChannel ch = api.createStaticAudioChannel(UUID.randomUUID(),
            api.fromServerLevel(player.method_51469()), conn);
        if (ch == null) return null;
        String radioCategory = VoicePlugin.radioCategory();
        // Tagged only if registration succeeded; otherwise the channel plays untagged.
        if (radioCategory != null) ch.setCategory(radioCategory);
        idleChannels.put(rxId, ch);
        return ch;
    }

    /**
     * Same lookup as idleChannelFor, but stored in the stream so these channels are flushed when
     * the stream closes.
     */
    @Nullable
    private StaticAudioChannel channelFor(TxStream st, UUID rxId, MinecraftServer server) {
        StaticAudioChannel existing = st.channels.get(rxId);
        if (existing != null && !existing.isClosed()) return existing;
        st.channels.remove(rxId);
        VoicechatConnection conn = api.getConnectionOf(rxId);
        if (conn == null) return null;
        class_3222 player = server.method_3760().method_14602(rxId);
        if (player == null) return null;
        StaticAudioChannel ch = api.createStaticAudioChannel(UUID.randomUUID(),
            api.fromServerLevel(player.method_51469()), conn);
        if (ch == null) return null;
        String radioCategory = VoicePlugin.radioCategory();
        if (radioCategory != null) ch.setCategory(radioCategory);
        st.channels.put(rxId, ch);
        return ch;
    }

    /** Queues pending roger beeps and closes streams that have gone silent. */
    public void tickIdle() {
        long now = System.currentTimeMillis();
        for (Map.Entry<UUID, TxStream> e : streams.entrySet()) {
            TxStream st = e.getValue();
            // A stream that never processed a frame has lastFrameMs 0, so idle is huge and it is
            // closed on this tick.
            long idle = now - st.lastFrameMs;
            // Roger beep 280ms after the speak went silent.
            if (st.rogerPending && idle > 280) {
                st.rogerPending = false;
                TxSource tx = st.lastTx;
                // Blocks send no roger beep.
                if (tx != null && !tx.isBlock) {
                    RadioData d = RadioManager.get().getTxSettings(tx.id);
                    if (d != null && d.rogerBeep) ToneService.get().enqueueRogerBeep(tx);
                }
            }
            if (idle > 4000) { // 4s of silence: reclaim decoder, encoders and channels
                // Removed before closing, so a later packet builds a new stream, which then counts
                // as fresh.
                streams.remove(e.getKey());
                closeStream(st);
            }
        }
    }

    /**
     * Holds the stream lock so no frame is decoded or encoded while its codecs close.
     */
    private void closeStream(TxStream st) {
        synchronized (st) {
            try { if (st.decoder != null) st.decoder.close(); } catch (Exception ignored) {}
            for (Bucket b : st.buckets.values()) {
                try { b.encoder.close(); } catch (Exception ignored) {}
            }
            st.buckets.clear();
            for (StaticAudioChannel ch : st.channels.values()) {
                try { ch.flush(); } catch (Exception ignored) {}
            }
            st.channels.clear();
        }
    }

    public void logError(Throwable t) {
        RadioLink.LOGGER.error("Errore nel motore radio", t);
    }
}
