/* Stand-in (stubs/) for Minecraft 1.20.1's NbtList. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.AbstractList;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> elements = new ArrayList<>();

    @Override
    public class_2520 get(int index) {
        return elements.get(index);
    }

    @Override
    public int size() {
        return elements.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        // Elements of mixed types are accepted here, which the game refuses.
        elements.add(index, element);
    }

    public class_2487 method_10602(int index) {
        return elements.get(index) instanceof class_2487 c ? c : new class_2487();
    }
}
