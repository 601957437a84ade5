package dev.dorrarix.radiolink.radio;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.RadioLink;

import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3610;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/**
 * Link quality model: the effective range shrinks with the obstructions sampled
 * along the line between the two endpoints.
 */
public final class LinkQuality {

    private static final class_6862<class_2248> RF_TRANSPARENT = class_6862.method_40092(
            class_7924.field_41254, new class_2960(RadioLink.MODID, "rf_transparent"));
    private static final class_6862<class_2248> RF_DENSE = class_6862.method_40092(
            class_7924.field_41254, new class_2960(RadioLink.MODID, "rf_dense"));

    /**
     * Effective range between the endpoints, weakened by obstructions.
     * {@code effectiveRange = R0 x (1 - min(lossCap, weight x perWeight))}.
     */
    public static double effectiveRange(class_1937 level, class_243 a, class_243 b, double baseRange) {
        double weight = obstructionWeight(level, a, b);
        // maxObstructionLoss caps the loss. Example: weight 4, perWeight 0.1, cap 0.3 gives loss
        // 0.3, so a base range of 100 becomes 70.
        double loss = Math.min(Config.get().maxObstructionLoss, weight * Config.get().attenuationPerWeight);
        return baseRange * (1.0 - loss);
    }

    /**
     * Link quality {@code Q = d / effectiveRange}; below 1 is within range. Coincident
     * endpoints give 0, and beyond {@code baseRange x 1.6} the result is fixed at 10.
     */
    public static double quality(class_1937 level, class_243 a, class_243 b, double baseRange) {
        double d = a.method_1022(b);
        // Endpoints under 1e-3 apart count as coincident and skip sampling.
        if (d < 1e-3) return 0.0;
        // Past 1.6x base range the world is not sampled at all, so the fixed 10 also bounds the
        // cost for far pairs.
        if (d > baseRange * 1.6) return 10.0;
        return d / effectiveRange(level, a, b, baseRange);
    }

    /** Sum of block weights sampled along the line (at most 256 samples); 0 for one block or less. */
    public static double obstructionWeight(class_1937 level, class_243 from, class_243 to) {
        double dist = from.method_1022(to);
        // A distance of one block or less gives steps <= 1 and no weight.
        int steps = (int) Math.ceil(dist);
        if (steps <= 1) return 0.0;
        // Samples are capped at 256. A 512-block line therefore uses a stepLen of 2.
        int samples = Math.min(steps, 256);
        double stepLen = dist / samples;
        class_243 dir = to.method_1020(from).method_1029();

        double weight = 0.0;
        class_2338.class_2339 mutablePos = new class_2338.class_2339();
        class_2338 last = null;
        // Starting at 1 and stopping before samples leaves out the two endpoint positions
        // themselves.
        for (int i = 1; i < samples; i++) {
            class_243 p = from.method_1019(dir.method_1021(i * stepLen));
            mutablePos.method_10103((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351),
                    (int) Math.floor(p.field_1350));
            // Only repeats of the previous sample's block are skipped. A block reached again later
            // is counted again.
            if (mutablePos.equals(last)) continue;
            last = mutablePos.method_10062();
            // Positions failing method_8477 add no weight.
            if (!level.method_8477(last)) continue;
            // When samples are sparser than one per block, each one stands for stepLen blocks. The
            // factor never drops below 1.
            weight += blockWeight(level.method_8320(last), level.method_8316(last)) * Math.max(1.0, stepLen);
        }
        return weight;
    }

    /**
     * The first matching rule wins. Any non-empty fluid state gives 1.3 before the tags are
     * checked, even for blocks tagged rf_dense.
     */
    private static double blockWeight(class_2680 state, class_3610 fluid) {
        if (state.method_26215()) return 0.0; // air disturbs nothing
        if (!fluid.method_15769()) return 1.3; // fluids
        if (state.method_26164(RF_TRANSPARENT)) return 0.2; // tagged rf_transparent
        if (state.method_26164(class_3481.field_15503)
                || state.method_26164(class_3481.field_15481)
                || state.method_26164(class_3481.field_15479)) return 0.25;
        if (state.method_26164(class_3481.field_15475)
                || state.method_26164(class_3481.field_15471)) return 0.5;
        if (state.method_26164(RF_DENSE)) return 2.8; // tagged rf_dense
        // Blocks reaching this point that fail method_26225 weigh 0.1.
        if (!state.method_26225()) return 0.1;
        return 1.0; // ordinary walls
    }

    private LinkQuality() {}
}
