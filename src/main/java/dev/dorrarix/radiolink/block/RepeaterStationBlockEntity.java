/*
 * Repeater block entity that, every 20 ticks, counts the unbroken stack of antenna-segment blocks
 * directly above it, up to the configured maximum. Whenever that count changes, it registers
 * itself again with RepeaterRegistry. rangeMultiplier turns the count into a range factor using
 * the configured per-segment bonus.
 */
package dev.dorrarix.radiolink.block;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.radio.RepeaterRegistry;
import dev.dorrarix.radiolink.registry.ModRegistry;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2586;
import net.minecraft.class_2680;

public class RepeaterStationBlockEntity extends class_2586 {

    /** How many antenna-segment blocks are stacked above this block. */
    public int antennaSegments = 0;
    private int scanCooldown = 0;
    private int lastPublished = -1;

    public RepeaterStationBlockEntity(class_2338 pos, class_2680 state) {
        super(ModRegistry.REPEATER_BE, pos, state);
    }

    /** Multiplicative range boost from the antenna stack. */
    public double rangeMultiplier() {
        // For example, 3 segments with a bonus of 0.25 give 1.0 + 0.75 = 1.75.
        return 1.0 + antennaSegments * Config.get().antennaBonus;
    }

    public static void serverTick(class_1937 level, class_2338 pos, class_2680 state, RepeaterStationBlockEntity be) {
        // scanCooldown starts at 0, so the first tick scans at once; lastPublished starting at -1
        // forces a registration on that first scan even with zero segments.
        if (--be.scanCooldown > 0) return;
        be.scanCooldown = 20;
        int max = Config.get().maxAntennaSegments;
        int count = 0;
        class_2338.class_2339 p = pos.method_25503();
        for (int i = 0; i < max; i++) {
            p.method_10100(0, 1, 0);
            // Stops at the first block that is not an antenna segment, so a gap ends the stack.
            if (level.method_8320(p).method_27852(ModRegistry.ANTENNA_SEGMENT)) count++;
            else break;
        }
        be.antennaSegments = count;
        if (count != be.lastPublished) {
            be.lastPublished = count;
            RepeaterRegistry.register(be);
        }
    }
}
