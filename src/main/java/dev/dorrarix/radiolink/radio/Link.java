package dev.dorrarix.radiolink.radio;

import dev.dorrarix.radiolink.item.Modulation;

/**
 * The spatial relationship between a source and a receiver.
 *
 * @param q quality {@code d / effectiveRange} — &lt; 1 means the distance is
 *          within (possibly weakened) range
 * @param distance distance in blocks
 * @param hops repeater hops traversed (0 = direct)
 */
public record Link(double q, double distance, int hops) {

    /** Inside the modulation's audio cutoff. */
    public boolean inAudioRange(Modulation mod) {
        // The comparison is strict, so a q exactly equal to the cutoff is outside audio range.
        return q < mod.audioCutoff();
    }
}
