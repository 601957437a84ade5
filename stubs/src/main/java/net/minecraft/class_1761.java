/* Stand-in (stubs/) for Minecraft 1.20.1's ItemGroup with its Builder. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_7914 entries;

    private class_1761(class_7914 entries) {
        this.entries = entries;
    }

    /** The items the group lists, as the creative menu fills it. */
    public List<class_1799> getDisplayStacks() {
        List<class_1799> out = new ArrayList<>();
        entries.accept(null, item -> out.add(new class_1799(item)));
        return out;
    }

    public interface class_7704 {
        void method_45421(class_1935 item);
    }

    public interface class_7914 {
        void accept(Object displayContext, class_7704 entries);
    }

    public static class class_7913 {
        private class_7914 entries = (ctx, out) -> {};

        /**
         * The name is ignored here, while the game's builder keeps it as the group's title.
         */
        public class_7913 method_47321(class_2561 displayName) {
            return this;
        }

        /**
         * The icon supplier is dropped too.
         */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            return this;
        }

        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        public class_1761 method_47324() {
            return new class_1761(entries);
        }
    }
}
