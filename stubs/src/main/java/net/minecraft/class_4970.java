/* Stand-in (stubs/) for Minecraft 1.20.1's AbstractBlock and its Settings; not the game's code. */
package net.minecraft;

public abstract class class_4970 {
    final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** Called when the block at pos is replaced; removes a block entity the new block does not keep. */
    public void method_9536(class_2680 state, class_1937 world, class_2338 pos, class_2680 newState, boolean moved) {
        if (this instanceof class_2237 && !state.method_27852(newState.method_26204())) world.removeBlockEntity(pos);
    }

    public class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    public static class class_2251 {
        boolean opaque = true;
        boolean water;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            return this;
        }

        public class_2251 method_9632(float strength) {
            return this;
        }

        public class_2251 method_9626(class_2498 sounds) {
            return this;
        }

        public class_2251 method_29292() {
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        /** A block of water: not opaque, and its fluid state is water. */
        public class_2251 water() {
            this.water = true;
            this.opaque = false;
            return this;
        }
    }
}
