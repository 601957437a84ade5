/* Stand-in (stubs/) for Minecraft 1.20.1's Text and MutableText; not the game's code. */
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s");

    @Nullable private final String literal;
    @Nullable private final String key;
    private final Object[] args;
    private final Set<class_124> formats = EnumSet.noneOf(class_124.class);
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(@Nullable String literal, @Nullable String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal, null, new Object[0]);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(null, key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(null, key, args);
    }

    public class_2561 method_27692(class_124 formatting) {
        // Formattings only accumulate, and a sibling takes the union with its parent's, where the
        // game's style lets a new color replace an earlier one.
        formats.add(formatting);
        return this;
    }

    public class_2561 method_27695(class_124... formattings) {
        for (class_124 f : formattings) method_27692(f);
        return this;
    }

    public class_2561 method_27693(String literal) {
        siblings.add(method_43470(literal));
        return this;
    }

    public class_2561 method_27661() {
        class_2561 copy = new class_2561(literal, key, args);
        copy.formats.addAll(formats);
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** This text's own content, translated, without its siblings. */
    private String content() {
        if (literal != null) return literal;
        String pattern = class_2477.get(key);
        // Only %s and %n$s are filled; "%%" stays as written here, where the game turns it into
        // one percent sign.
        Matcher m = ARG.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0;
        while (m.find()) {
            int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            Object arg = i < args.length ? args[i] : "";
            m.appendReplacement(sb, Matcher.quoteReplacement(arg instanceof class_2561 t ? t.getString() : String.valueOf(arg)));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    public String getString() {
        StringBuilder sb = new StringBuilder();
        visit((s, f) -> sb.append(s));
        return sb.toString();
    }

    /** Visits each run of text with the formatting that applies to it (a sibling inherits its parent's). */
    public void visit(BiConsumer<String, Set<class_124>> visitor) {
        visit(visitor, EnumSet.noneOf(class_124.class));
    }

    private void visit(BiConsumer<String, Set<class_124>> visitor, Set<class_124> inherited) {
        Set<class_124> own = EnumSet.copyOf(inherited);
        own.addAll(formats);
        visitor.accept(content(), own);
        for (class_2561 s : siblings) s.visit(visitor, own);
    }

    public Set<class_124> formats() {
        return formats;
    }

    @Override
    public String toString() {
        // Gives the plain string, where the game's toString describes the text's structure.
        return getString();
    }
}
