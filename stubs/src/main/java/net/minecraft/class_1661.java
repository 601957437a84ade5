/* Stand-in (stubs/) for Minecraft 1.20.1's PlayerInventory: 36 main slots (0-8 the hotbar) and the off hand. */
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_1661 {
    public final List<class_1799> field_7547 = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));
    public final List<class_1799> field_7544 = new ArrayList<>(Collections.nCopies(1, class_1799.field_8037));
    public int field_7545;

    public int method_5439() {
        return field_7547.size() + field_7544.size();
    }

    public class_1799 method_5438(int slot) {
        return slot < field_7547.size() ? field_7547.get(slot) : field_7544.get(slot - field_7547.size());
    }

    public void setStack(int slot, class_1799 stack) {
        if (slot < field_7547.size()) field_7547.set(slot, stack);
        else field_7544.set(slot - field_7547.size(), stack);
    }

    public class_1799 getMainHandStack() {
        return field_7547.get(field_7545);
    }

    /** Puts the stack in the first empty main slot; returns the slot, or -1 when full. */
    public int insertStack(class_1799 stack) {
        for (int i = 0; i < field_7547.size(); i++) {
            if (field_7547.get(i).isEmpty()) {
                field_7547.set(i, stack);
                return i;
            }
        }
        return -1;
    }
}
