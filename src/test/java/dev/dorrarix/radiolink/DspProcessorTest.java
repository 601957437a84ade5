/*
 * Checks DspProcessor's static noiseLevel and voiceGain curves at fixed link qualities for each
 * modulation. Quality rises with distance over range, so a higher value is a worse link. It also
 * checks that DMR audio passes bit-exact below Config's dmrCliffStart of 0.8, and that some frames
 * are altered past it.
 */
package dev.dorrarix.radiolink;

import static dev.dorrarix.radiolink.item.Modulation.AM;
import static dev.dorrarix.radiolink.item.Modulation.DMR;
import static dev.dorrarix.radiolink.item.Modulation.FM;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.voice.DspProcessor;

import java.util.Arrays;
import java.util.function.ToDoubleBiFunction;

import org.junit.jupiter.api.Test;

/** DspProcessor: noise and gain curves at their documented points; DMR clean below the cliff, lossy past it. */
class DspProcessorTest {

    /**
     * qv holds (quality, expected) pairs. For example, AM 0.65, 0.5 means noiseLevel(AM, 0.65)
     * must equal 0.5 within 1e-9, and the failure message names the modulation and the quality.
     */
    private static void curve(ToDoubleBiFunction<Modulation, Double> f, Modulation m, double... qv) {
        for (int i = 0; i < qv.length; i += 2) assertEquals(qv[i + 1], f.applyAsDouble(m, qv[i]), 1e-9, m + " q " + qv[i]);
    }

    @Test
    void noiseAndGainCurves() {
        // AM noise climbs from 0 at 0.3 to 1 at 1 and stays at 1 beyond; 0.65 is halfway and gives
        // 0.5. FM is 0.5^1.6 at 0.81, halfway from 0.62 to 1, so its curve is a power of the
        // fraction.
        curve(DspProcessor::noiseLevel, AM, 0.3, 0, 0.65, 0.5, 1, 1, 1.2, 1);
        curve(DspProcessor::noiseLevel, FM, 0.62, 0, 0.81, Math.pow(0.5, 1.6), 1, 1);
        curve(DspProcessor::noiseLevel, DMR, 0.2, 0, 1, 0);
        // Gain is 1 up to a start and 0 from 1.05. AM starts at 0.35, and at 0.7, halfway, it
        // gives 0.5^1.3. FM starts at 0.55, and at 0.8 it gives 0.5^1.6.
        curve(DspProcessor::voiceGain, AM, 0, 1, 0.35, 1, 0.7, Math.pow(0.5, 1.3), 1.05, 0, 1.3, 0);
        curve(DspProcessor::voiceGain, FM, 0.55, 1, 0.8, Math.pow(0.5, 1.6), 1.05, 0);
        curve(DspProcessor::voiceGain, DMR, 1.2, 1);
    }

    @Test
    void dmrIsBitExactBelowTheCliffAndLossyPastIt() {
        short[] in = Radios.tone(440);
        DspProcessor.State st = new DspProcessor.State();
        int lossy = 0;
        for (int i = 0; i < 10; i++) {
            // One State is shared across all calls, so lossy frames at 0.9 must not leak into the
            // next clean call at 0.79. At least one of the ten frames at 0.9 must differ.
            assertArrayEquals(in, DspProcessor.process(st, DMR, 0.79, in));
            if (!Arrays.equals(in, DspProcessor.process(st, DMR, 0.9, in))) lossy++;
        }
        assertTrue(lossy > 0);
        assertFalse(Arrays.equals(in, DspProcessor.process(st, DMR, 1.0, in)));
    }
}
