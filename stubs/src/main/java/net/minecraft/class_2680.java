/* Stand-in (stubs/) for Minecraft 1.20.1's BlockState: one state per block. */
package net.minecraft;

public final class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public class_2248 method_26204() {
        return block;
    }

    /**
     * Only AIR counts as air here, while the game also counts cave air and void air.
     */
    public boolean method_26215() {
        return block == class_2246.AIR;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        class_2960 id = class_7923.field_41175.getId(block);
        return id != null && tag.members().contains(id);
    }

    public boolean method_26225() {
        return block.settings.opaque;
    }

    public class_3610 getFluidState() {
        return block.settings.water ? class_3610.WATER : class_3610.EMPTY;
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.getId(block) + "}";
    }
}
