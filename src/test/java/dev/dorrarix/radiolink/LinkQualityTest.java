/*
 * Checks LinkQuality in a booted overworld along a line at y 100.5 from A towards points east of
 * it. It covers the end cases, the per-block obstruction weights and the loss cap.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorrarix.radiolink.radio.LinkQuality;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

import standin.Host;

/** LinkQuality: the coincident and far cases, block weights along the line and the loss cap. */
class LinkQualityTest {
    private static final class_243 A = new class_243(0.5, 100.5, 0.5), B = new class_243(10.5, 100.5, 0.5);

    @Test
    void coincidentEndsAndFarCutOff() {
        Host host = Radios.boot("lq-ends");
        class_3218 w = host.overworld();
        // Quality is distance over range: coincident ends give 0 and 16 blocks over range 10 give
        // 1.6. At 16.1 blocks the result jumps to the range value 10, so the cut-off lies between
        // those two distances.
        assertEquals(0, LinkQuality.quality(w, A, A, 100));
        assertEquals(1.6, LinkQuality.quality(w, A, new class_243(16.5, 100.5, 0.5), 10), 1e-9);
        assertEquals(10, LinkQuality.quality(w, A, new class_243(16.6, 100.5, 0.5), 10));
        host.stop();
    }

    @Test
    void wallsWeighByKindAndLossIsCapped() {
        Host host = Radios.boot("lq-walls");
        class_3218 w = host.overworld();
        List<Double> weights = new ArrayList<>(List.of(LinkQuality.obstructionWeight(w, A, B)));
        for (String b : List.of("glass", "oak_leaves", "oak_planks", "stone", "iron_block", "water")) {
            host.place(new class_2338(5, 100, 0), "minecraft:" + b);
            weights.add(LinkQuality.obstructionWeight(w, A, B));
        }
        // Weights for one block at x 5 between A and B: nothing, then glass, leaves, planks,
        // stone, iron and water. Each place replaces the block before it.
        assertEquals(List.of(0.0, 0.2, 0.25, 0.5, 1.0, 2.8, 1.3), weights);
        host.place(new class_2338(5, 100, 0), "minecraft:stone");
        // One stone weighs 1.0, and with attenuationPerWeight 0.1 it cuts range 100 by 10% to 90,
        // so 10 blocks give 10/90.
        assertEquals(10 / 90.0, LinkQuality.quality(w, A, B, 100), 1e-9);

        for (int x = 1; x < 10; x++) host.place(new class_2338(x, 100, 0), "minecraft:stone");
        // Nine stones weigh 9, a 90% loss that is capped at maxObstructionLoss 0.6, leaving 40 of
        // 100.
        assertEquals(40, LinkQuality.effectiveRange(w, A, B, 100), 1e-9);
        host.stop();
    }
}
