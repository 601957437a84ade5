/*
 * Defines the Repeater Station block. Each placed one gets a RepeaterStationBlockEntity, whose
 * serverTick is attached as ticker only where level.field_9236 is false. When method_9536 runs for
 * a real block change, the station is removed from RepeaterRegistry under the server, level key
 * and position before the superclass continues.
 */
package dev.dorrarix.radiolink.block;

import dev.dorrarix.radiolink.radio.RepeaterRegistry;
import dev.dorrarix.radiolink.registry.ModRegistry;

import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2338;
import net.minecraft.class_2464;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_4970;
import net.minecraft.class_5558;

import org.jetbrains.annotations.Nullable;

/** Repeater Station: relays radio traffic; antenna segments stacked on top extend its range. */
public class RepeaterStationBlock extends class_2237 {
    public RepeaterStationBlock(class_4970.class_2251 props) {
        super(props);
    }

    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new RepeaterStationBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        return level.field_9236 ? null : method_31618(type, ModRegistry.REPEATER_BE, RepeaterStationBlockEntity::serverTick);
    }

    @Override
    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean moved) {
        // The station leaves the registry before its block entity goes.
        if (!level.field_9236 && !state.method_27852(newState.method_26204())) {
            RepeaterRegistry.unregister(level.method_8503(), level.method_27983(), pos);
        }
        super.method_9536(state, level, pos, newState, moved);
    }
}
