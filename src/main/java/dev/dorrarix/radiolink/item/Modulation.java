package dev.dorrarix.radiolink.item;

import dev.dorrarix.radiolink.Config;

/** The three modulation modes, each with its own configured range. */
public enum Modulation {
    /**
     * Ordinals are stored in NBT and sent over the network, so reordering these constants changes
     * what saved and in-flight values mean.
     */
    AM,
    FM,
    DMR;

    /** Base broadcast range, taken from the config. */
    public int baseRange() {
        return switch (this) {
            case AM -> Config.get().amRange;
            case FM -> Config.get().fmRange;
            case DMR -> Config.get().dmrRange;
        };
    }

    /** Audio cutoff factor for this modulation. */
    public double audioCutoff() {
        return switch (this) {
            case AM -> 1.12;
            case FM -> 1.08;
            case DMR -> 1.0;
        };
    }

    public static Modulation byIndex(int i) {
        Modulation[] v = values();
        // floorMod wraps any index, negatives included, so 3 gives AM and -1 gives DMR instead of
        // throwing.
        return v[Math.floorMod(i, v.length)];
    }

    public static Modulation fromNbt(int stored) {
        return byIndex(stored);
    }
}
