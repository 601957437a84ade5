package dev.dorrarix.radiolink.block;

import net.minecraft.class_2248;
import net.minecraft.class_4970;

/** One mast segment; {@link RepeaterStationBlockEntity} counts the segments stacked on its station. */
public class AntennaBlock extends class_2248 {
    public AntennaBlock(class_4970.class_2251 props) {
        super(props);
    }
}
