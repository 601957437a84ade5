/* Stand-in (stubs/) for Minecraft 1.20.1's MinecraftClient: player, world, screen, font, window and tasks. */
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.jetbrains.annotations.Nullable;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    @Nullable public class_746 field_1724;
    @Nullable public class_638 field_1687;
    @Nullable public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_315 field_1690 = new class_315();
    private final class_1041 window = new class_1041(640, 360);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void method_1507(@Nullable class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public void execute(Runnable task) {
        // Tasks are always queued until runTasks, even from the client thread, where the game runs
        // them at once.
        tasks.add(task);
    }

    /** Runs the tasks handed to the client thread. */
    public void runTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }
}
