/* Stand-in (stubs/) for Minecraft 1.20.1's Item; not the game's code. */
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public class class_1792 implements class_1935 {
    /** The block item of each block. */
    static final Map<class_2248, class_1792> BLOCK_ITEMS = new ConcurrentHashMap<>();
    /** The empty stack's item. */
    public static final class_1792 AIR = new class_1792(new class_1793());

    /**
     * Settings, including max count, are dropped.
     */
    public class_1792(class_1793 settings) {
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
        return class_1271.method_22430(player.method_5998(hand));
    }

    /**
     * Always false, while the game's item glints when the stack is enchanted.
     */
    public boolean method_7886(class_1799 stack) {
        return false;
    }

    public void method_7851(class_1799 stack, @Nullable class_1937 world, List<class_2561> tooltip, class_1836 context) {
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public static class class_1793 {
        public class_1793 method_7889(int maxCount) {
            return this;
        }
    }
}
