package dev.dorrarix.radiolink.voice;

import dev.dorrarix.radiolink.RadioLink;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.radio.TxSource;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Server-side synthesized tones: 1 kHz / 820 Hz roger beep after transmissions,
 * two-tone page tone, TX blip to the talker. Tones are fed through the
 * transmission engine like regular audio.
 */
public class ToneService {
    private static final ToneService INSTANCE = new ToneService();
    public static ToneService get() { return INSTANCE; }

    private static final int FRAME = DspProcessor.FRAME;
    /**
     * At 48 kHz, one 960-sample frame is 20 ms, matching the tick period.
     */
    private static final double SR = 48000.0;
    /**
     * 20·log10(0.16) ≈ −15.9 dBFS.
     */
    private static final double ROGER_AMP = 0.16; // ~ -16 dBFS tone
    private static final double PAGE_AMP  = 0.18;
    private static final double TXTONE_AMP = 0.16;

    private ScheduledExecutorService executor;

    private enum JobType { ROGER, PAGE, TX_SELF }

    private static class ToneJob {
        final TxSource tx;
        final JobType type;
        final UUID onlyFor; // null = broadcast to all; set = only to one listener
        int frameIdx = 0;
        int framesLeft;
        ToneJob(TxSource tx, JobType type, int frames, UUID onlyFor) {
            this.tx = tx; this.type = type; this.framesLeft = frames; this.onlyFor = onlyFor;
        }
    }

    /**
     * Copy-on-write lets tick remove finished jobs while iterating, and lets other threads enqueue
     * concurrently.
     */
    private final List<ToneJob> jobs = new CopyOnWriteArrayList<>();
    private final Map<UUID, Long> tonePhase = new ConcurrentHashMap<>(); // sample offset per source

    public synchronized void start() {
        // Tears down any running executor so repeated starts never leave two tick threads.
        stop();
        executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "RadioLink-Tones");
            t.setDaemon(true);
            return t;
        });
        executor.scheduleAtFixedRate(this::tick, 20, 20, TimeUnit.MILLISECONDS);
        RadioLink.LOGGER.info("Tone generator started");
    }

    public synchronized void stop() {
        if (executor != null) { executor.shutdownNow(); executor = null; }
        jobs.clear();
        tonePhase.clear();
    }

    private void tick() {
        try {
            TransmissionEngine engine = TransmissionEngine.get();
            // developer debug beacon: 440/880 Hz through the FULL field chain
            for (RadioManager.ToneEmitter em : RadioManager.get().activeToneSources()) {
                TxSource src = em.src();
                // merge returns the updated sum; subtracting FRAME yields this frame's starting
                // sample (0, 960, …), keeping the sine continuous across ticks.
                long ph = tonePhase.merge(src.id, (long) FRAME, Long::sum) - FRAME;
                engine.processPcm(src, debugToneFrame(ph, em.amp()), false, ToneKind.NONE, null);
            }
            for (ToneJob job : jobs) {
                switch (job.type) {
                    case ROGER -> {
                        short[] pcm = rogerFrame(job.frameIdx);
                        engine.processPcm(job.tx, pcm, false, ToneKind.ROGER, null);
                        // Block sources get no self tone.
                        if (!job.tx.isBlock) engine.sendSelfTone(job.tx.id, pcm, ToneKind.ROGER);
                    }
                    case PAGE -> engine.processPcm(job.tx, pageFrame(job.frameIdx), false, ToneKind.PAGE, job.onlyFor);
                    case TX_SELF -> {
                        if (!job.tx.isBlock)
                            engine.sendSelfTone(job.tx.id,
                                    txToneFrame(job.frameIdx), ToneKind.ROGER);
                    }
                }
                job.frameIdx++;
                // Safe during the for-each, because the copy-on-write iterator walks a snapshot.
                if (--job.framesLeft <= 0) jobs.remove(job);
            }
            // continuous background noise for all modulated transmissions
            engine.tickIdleNoise();
            engine.tickIdle();
        } catch (Throwable t) { TransmissionEngine.get().logError(t); }
    }

    /**
     * 8 frames × 20 ms = 160 ms.
     */
    public void enqueueRogerBeep(TxSource tx) { jobs.add(new ToneJob(tx, JobType.ROGER, 8, null)); }

    /** Page tone, optionally only to one player: 1.2 s. */
    public void enqueuePageTone(TxSource tx, UUID onlyFor) { jobs.add(new ToneJob(tx, JobType.PAGE, 60, onlyFor)); }

    /** TX on: 180 ms 910+1215 Hz blip to the TALKER only. */
    public void enqueueTxTone(TxSource tx) { jobs.add(new ToneJob(tx, JobType.TX_SELF, 9, null)); }

    // --- synthesis -------------------------------------------------------

    /** 440 Hz tone with a 100 ms 880 Hz pip every 2 s — pipeline-truth generator, full chain. */
    private static short[] debugToneFrame(long startSample, float amp) {
        // amp 0.5 gives 0.175; the result is always between 0.02 and 0.35.
        double a = Math.min(0.35, Math.max(0.02, amp * 0.35));
        short[] out = new short[FRAME];
        for (int i = 0; i < FRAME; i++) {
            long s = startSample + i;
            double tSec = s / SR;
            boolean pip = (tSec % 2.0) < 0.10; // 100 ms blips every 2 s
            double f = pip ? 880 : 440;
            out[i] = (short) (Math.sin(2 * Math.PI * f * tSec) * Short.MAX_VALUE * a);
        }
        return out;
    }

    /**
     * TX blip: 910 Hz for the first 80 ms, 1215 Hz for the rest (180 ms total).
     * Click-free via the same one-frame (20 ms) attack/release envelope as the roger beep.
     */
    private static short[] txToneFrame(int frameIdx) {
        short[] out = new short[FRAME];
        double f = frameIdx < 4 ? 910 : 1215;
        for (int i = 0; i < FRAME; i++) {
            // Phase comes from the absolute sample index, so frequency switches and frame
            // boundaries stay continuous.
            double tSec = (frameIdx * (long) FRAME + i) / SR;
            double env = envelope(frameIdx, 9, i);
            out[i] = (short) (Math.sin(2 * Math.PI * f * tSec) * Short.MAX_VALUE * ROGER_AMP * env);
        }
        return out;
    }

    /** Two-tone roger beep: 1000 Hz / 820 Hz, 160 ms total, 20 ms attack/release. */
    private static short[] rogerFrame(int frameIdx) {
        short[] out = new short[FRAME];
        // Frames 0–3 (80 ms) at 1000 Hz, frames 4–7 at 820 Hz.
        double f = frameIdx < 4 ? 1000 : 820;
        for (int i = 0; i < FRAME; i++) {
            double tSec = (frameIdx * (long) FRAME + i) / SR;
            double env = envelope(frameIdx, 8, i);
            out[i] = (short) (Math.sin(2 * Math.PI * f * tSec) * Short.MAX_VALUE * ROGER_AMP * env);
        }
        return out;
    }

    /** Alternating 900/1200 Hz, 300 ms each, 1.2 s total. */
    private static short[] pageFrame(int frameIdx) {
        short[] out = new short[FRAME];
        // 15 frames = 300 ms per tone; 60 frames play 900, 1200, 900, 1200.
        double f = (frameIdx / 15) % 2 == 0 ? 900 : 1200;
        for (int i = 0; i < FRAME; i++) {
            double tSec = (frameIdx * (long) FRAME + i) / SR;
            double env = envelope(frameIdx, 60, i);
            out[i] = (short) (Math.sin(2 * Math.PI * f * tSec) * Short.MAX_VALUE * PAGE_AMP * env);
        }
        return out;
    }

    private static double envelope(int frameIdx, int totalFrames, int sample) {
        // totalFrames must equal the job's frame count, or the release ramp never plays.
        if (frameIdx == 0) return sample / (double) FRAME;                 // attack
        if (frameIdx == totalFrames - 1)
            return 1.0 - sample / (double) FRAME;                          // release
        return 1.0;
    }

    // -------- other sounds ------------------------------------------------

    /** Upper bound for the buzzer amplitude. */
    private static final double BUZZER_CEILING = 0.28;

    /** Pulsed buzzer: a square-wave hum with a fast gate. */
    public static short[] buzzerFrame() {
        // Always 0.16 with the current constants.
        double amp = Math.min(BUZZER_CEILING, TXTONE_AMP); // 0.16
        short[] out = new short[FRAME];
        // Milliseconds mod 100 s, times 48, gives a sample index at 48 kHz; calls within the same
        // millisecond start at the same phase.
        long base = System.currentTimeMillis() % 100_000L * 48; // global phase

        double lp = 0;
        for (int i = 0; i < FRAME; i++) {
            double tSec = (base + i) / SR;
            // A square wave at 260 Hz sounds like a hum (harmonics)
            double square = Math.signum(Math.sin(2 * Math.PI * 260 * tSec));
            // Gate at 47 Hz
            double gate = Math.sin(2 * Math.PI * 47 * tSec) > -0.2 ? 1.0 : 0.0;
            // minimal one-pole low-pass as an anti-aliasing safeguard
            double raw = square * gate;
            // lp restarts at 0 on every call, so each frame settles in over its first few samples.
            lp += 0.35 * (raw - lp);
            // |lp| ≤ 1, so the peak is about 0.16 × 32767 ≈ 5243.
            out[i] = (short) (lp * amp * Short.MAX_VALUE);
        }
        return out;
    }

}
