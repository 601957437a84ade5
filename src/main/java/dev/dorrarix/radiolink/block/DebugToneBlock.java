/*
 * Defines the Debug Tone block. Each placed block gets a DebugToneBlockEntity, and its serverTick
 * runs through ModRegistry.DEBUG_TONE_BE only where level.field_9236 is false. Right-click opens
 * the tone screen through ClientHooks only where field_9236 is true. Both sides return the same
 * method_29236 result for the interaction.
 */
package dev.dorrarix.radiolink.block;

import dev.dorrarix.radiolink.client.ClientHooks;
import dev.dorrarix.radiolink.registry.ModRegistry;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** Debug Tone block: transmits a test tone while unpowered; right-click opens its settings. */
public class DebugToneBlock extends class_2237 {
    public DebugToneBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new DebugToneBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        // Returning null leaves this side with no ticker, so tone transmission runs only from
        // serverTick.
        return level.field_9236 ? null : method_31618(type, ModRegistry.DEBUG_TONE_BE, DebugToneBlockEntity::serverTick);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public class_1269 method_9534(class_2680 state, class_1937 level, class_2338 pos, class_1657 player,
                                  class_1268 hand, class_3965 hit) {
        // The other side opens nothing and only returns the result below.
        if (level.field_9236) ClientHooks.openToneScreen(pos);
        return class_1269.method_29236(level.field_9236);
    }
}
