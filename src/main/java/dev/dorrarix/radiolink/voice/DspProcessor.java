package dev.dorrarix.radiolink.voice;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.item.Modulation;

import java.util.Random;

/**
 * Stateless effect chains per modulation; all per-stream memory lives in State, so each stream
 * needs its own State instance.
 */
public final class DspProcessor {

    /** Per-stream state for the effect chains (filters, RNG, frame memory). */
    public static class State {
        final Random rng = new Random();
        float lp1, lp2;       // low-pass cascade (AM: ~3.2 kHz narrowband)
        float hp1in, hp1out, hp2out; // high-pass (AM: ~300 Hz) and sample-hold
        float noiseLp;        // AM static colour
        /**
         * Sized to FRAME; DMR burst replay wraps its index modulo this length.
         */
        short[] lastFrame = new short[FRAME];
        /**
         * Carries across frames, so a drop at the end of one frame still affects the first
         * subframe of the next.
         */
        boolean lastDropped;
    }

    /** Noise level 0..1 for a modulation at distance quotient q. */
    public static double noiseLevel(Modulation mod, double q) {
        switch (mod) {
            // Zero up to q = 0.30, linear to 1 at q = 1.0; q = 0.65 gives 0.5.
            case AM:  return clamp01((q - 0.30) / 0.70);   // early, full static at q = 1
            // Zero below q = 0.62; q = 0.81 gives 0.5^1.6 ≈ 0.33.
            case FM:  return Math.pow(clamp01((q - 0.62) / 0.38), 1.6); // clean almost to field edge, cliff
            case DMR: return 0.0;                          // digital: clean/packet-loss only
            default:  throw new IllegalStateException();
        }
    }

    /** Volume factor 0..1 as function of distance. */
    public static double voiceGain(Modulation mod, double q) {
        switch (mod) {
            // Full gain up to q = 0.35, zero at q = 1.05; q = 0.70 gives 0.5^1.3 ≈ 0.41.
            case AM:  return Math.pow(clamp01((1.05 - q) / 0.70), 1.3);
            // Full gain up to q = 0.55, zero at q = 1.05.
            case FM:  return Math.pow(clamp01((1.05 - q) / 0.50), 1.6); // holds volume until late
            case DMR: return 1.0;
            default:  throw new IllegalStateException();
        }
    }

    /**
     * Apply the modulation effect chain to one frame of clean PCM.
     * @param q distance quotient
     */
    public static short[] process(State st, Modulation mod, double q, short[] in) {
        switch (mod) {
            case AM:  return processAm(st, q, in);
            case FM:  return processFm(st, q, in);
            case DMR: return processDmr(st, q, in);
            default:  throw new IllegalStateException();
        }
    }

    /** Pure noise/silence frame for transmissions with no audio. */
    public static short[] noiseFrame(State st, Modulation mod) {
        short[] silence = new short[FRAME];
        if (mod == Modulation.DMR) return silence;          // digital sources stay silent
        // q = 10 clamps noise to 1 and gain to 0. This still advances the stream's filter and RNG
        // state.
        short[] f = process(st, mod, 10.0, silence);         // geometry-independent static
        for (int i = 0; i < f.length; i++) f[i] = (short) (f[i] * IDLE_GAIN);
        return f;
    }

    // ---------------------------------------------------------------- AM
    private static short[] processAm(State st, double q, short[] in) {
        double n = noiseLevel(Modulation.AM, q);
        // n = 0 gives about 426 peak (10% floor); n = 1 gives about 4260.
        double noiseAmp = AM_STATIC_AMP * (0.10 + 0.90 * Math.pow(n, 1.35)) * Short.MAX_VALUE;
        double vGain = voiceGain(Modulation.AM, q);
        // About 0.6 pops per 960-sample frame when clean, about 15 at n = 1.
        double crackleRate = 0.0006 + n * 0.015; // pops per sample
        short[] out = new short[in.length];

        float aLp = 0.34f;   // one-pole lp → fc ≈ 3.2 kHz
        float aHp = 0.962f;  // → ≈ 300 Hz

        for (int i = 0; i < in.length; i++) {
            float s = in[i];
            // 3 kHz-ish low-pass, twice (→ 2 poles)
            st.lp1 += aLp * (s - st.lp1);
            st.lp2 += aLp * (st.lp1 - st.lp2);
            // mid-scoop: cut the low end around 300 Hz so it's not a muddy bass bump
            float hp = aHp * (st.hp1out + st.lp2 - st.hp1in);
            st.hp1in = st.lp2;
            st.hp1out = hp;
            // light decimation → aliasing on top of the clip = lo-fi air
            if (i % 6 != 0 && i > 0) hp = st.hp2out; else st.hp2out = hp;
            double v = softClip(hp * 1.35 * vGain);

            // smooth static
            float white = (st.rng.nextFloat() * 2f - 1f);
            st.noiseLp += 0.55f * (white - st.noiseLp);
            double noise = st.noiseLp * noiseAmp;
            // occasional pops
            if (st.rng.nextDouble() < crackleRate) {
                // Pop peak is at most 8200 × min(1, 0.3 + n), for example 2460 at n = 0.
                noise += (st.rng.nextDouble() * 2.0 - 1.0) * 8200.0 * Math.min(1.0, 0.3 + n);
            }
            // Saturates instead of wrapping when voice, static and a pop add past full scale.
            out[i] = clampShort(v + noise);
        }
        return out;
    }

    // ---------------------------------------------------------------- FM
    private static short[] processFm(State st, double q, short[] in) {
        double n = noiseLevel(Modulation.FM, q);
        // FM keeps the voice wide the whole time; the damage is noise, not filtering.
        // A small noise floor stays audible even under a full voice; toward the
        // cliff it dominates totally.
        double noiseAmp = FM_HISS_AMP * (0.06 + 0.94 * Math.pow(n, 1.8)) * Short.MAX_VALUE;
        double vGain = voiceGain(Modulation.FM, q);
        short[] out = new short[in.length];
        float aLp = 0.62f;   // one-pole lp → fc ≈ 7 kHz
        float aHp = 0.987f;  // → ≈ 100 Hz

        for (int i = 0; i < in.length; i++) {
            float s = in[i];
            st.lp1 += aLp * (s - st.lp1);
            // gentle low-cut against mud, but keep most highs
            float hp = aHp * (st.hp1out + st.lp1 - st.hp1in);
            st.hp1in = st.lp1;
            st.hp1out = hp;
            double v = softClip(hp * vGain);
            // flat hiss: plain white noise
            double noise = (st.rng.nextFloat() * 2f - 1f) * noiseAmp;
            out[i] = clampShort(v + noise);
        }
        return out;
    }

    // -------------------------------------------------------------- DMR
    private static short[] processDmr(State st, double q, short[] in) {
        // Below the cliff DMR is bit-exact; above it only whole subframes drop.
        double cliff = Config.get().dmrCliffStart;
        short[] out = new short[in.length];

        if (q < cliff) {
            System.arraycopy(in, 0, out, 0, in.length);
            // Kept for burst replay in a later lossy frame.
            System.arraycopy(out, 0, st.lastFrame, 0, Math.min(out.length, st.lastFrame.length));
            st.lastDropped = false;
            return out;
        }

        // Maps cliff..1 to 0..1; cliff 0.8 and q 0.9 give t = 0.5, so dropProb ≈ 0.47.
        double t = clamp01((q - cliff) / (1.0 - cliff));
        double dropProb = Math.pow(t, 1.1); // ramps quickly after the cliff
        final int SUB = FRAME / 4;          // 240 samples ≈ 5 ms of "bad channel"

        for (int sf = 0; sf < 4; sf++) {
            boolean dropped = st.rng.nextDouble() < dropProb;
            int off = sf * SUB;
            if (!dropped) {
                for (int i = off; i < off + SUB && i < in.length; i++) out[i] = in[i];
                st.lastDropped = false;
            } else if (!st.lastDropped && st.rng.nextBoolean()) {
                // classic digital burst: replay the same span of the previous frame
                for (int i = off; i < off + SUB && i < in.length; i++) {
                    int src = st.lastFrame[i % st.lastFrame.length];
                    // hold + bit-crush → derpy robot burst
                    out[i] = clampShort((src & 0xFFFFF000) * 0.80);
                }
                st.lastDropped = true;
            } else {
                // out is still zero-filled here.
                st.lastDropped = true; // silence → drop-out
            }
        }
        // Stores the clean input even for dropped subframes, so later bursts replay undamaged
        // audio.
        System.arraycopy(in, 0, st.lastFrame, 0, Math.min(in.length, st.lastFrame.length));
        return out;
    }

    // ---------------------------------------------------------- helpers
    private static double softClip(double v) {
        // tanh-ish soft clipper, normalized so small signals pass ~1:1
        double x = v / Short.MAX_VALUE;
        // Small signals pass at about 1.15×; x = 1 comes out at 0.767 × 32767 ≈ 25 120.
        x = Math.max(-1.0, Math.min(1.0, x)); // past ±1 the cubic folds back, so peaks clip there
        x = x - (x * x * x) / 3.0;           // cubic soft clip
        return x * Short.MAX_VALUE * 1.15;
    }

    private static short clampShort(double v) {
        return (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
    }

    private static double clamp01(double v) { return Math.max(0, Math.min(1, v)); }

    /** Frame size in 16-bit mono samples (must match the codec's frame). */
    public static final int FRAME = 960;

    // Static stays in the background; the voice dominates and noise washes in
    // progressively with distance.
    private static final double AM_STATIC_AMP  = 0.13;
    private static final double FM_HISS_AMP    = 0.10;
    /**
     * Idle static plays at half the level of full-distance static.
     */
    private static final double IDLE_GAIN      = 0.50;   // open carrier noise — quiet

    private DspProcessor() {}
}
