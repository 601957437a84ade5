/* Stand-in (stubs/) for Minecraft 1.20.1's ItemStack. */
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1792.AIR);

    private final class_1792 item;
    @Nullable private class_2487 nbt;

    /**
     * Every stack here holds one item, since no count is kept.
     */
    public class_1799(class_1935 item) {
        this.item = item.method_8389();
    }

    public class_1792 method_7909() {
        return item;
    }

    public boolean isEmpty() {
        return item == class_1792.AIR;
    }

    @Nullable
    public class_2487 method_7941(String key) {
        return nbt != null && nbt.method_10545(key) ? nbt.method_10562(key) : null;
    }

    public class_2487 method_7911(String key) {
        if (nbt == null) nbt = new class_2487();
        if (!nbt.method_10545(key)) nbt.method_10566(key, new class_2487());
        return nbt.method_10562(key);
    }

    public class_1799 copy() {
        class_1799 out = new class_1799(item);
        out.nbt = nbt == null ? null : nbt.copy();
        return out;
    }

    @Override
    public String toString() {
        return "1 " + class_7923.field_41178.getId(item) + (nbt == null ? "" : " " + nbt);
    }
}
