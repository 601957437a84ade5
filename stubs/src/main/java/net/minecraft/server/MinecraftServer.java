/* Stand-in (stubs/) for Minecraft 1.20.1's MinecraftServer: two worlds, players, a task queue and the tick. */
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "overworld"));
    public static final class_5321<class_1937> NETHER = class_5321.method_29179(class_7924.field_41223, new class_2960("minecraft", "the_nether"));

    private final Path saveDir;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Told of each block change in a world, so a client can follow it. */
    @Nullable public volatile BiConsumer<class_3218, class_2338> blockSync;

    public MinecraftServer(Path saveDir) {
        this.saveDir = saveDir;
        worlds.put(OVERWORLD, new class_3218(this, OVERWORLD));
        worlds.put(NETHER, new class_3218(this, NETHER));
        try {
            Path level = saveDir.resolve("level.time");
            long time = Files.exists(level) ? Long.parseLong(Files.readString(level).strip()) : 0L;
            worlds.values().forEach(w -> w.setTime(time));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Path saveDir() {
        return saveDir;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    @Nullable
    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3218 method_30002() {
        return worlds.get(OVERWORLD);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void syncBlock(class_3218 world, class_2338 pos) {
        BiConsumer<class_3218, class_2338> sync = blockSync;
        if (sync != null) sync.accept(world, pos);
    }

    public void start() {
        // SERVER_STARTING is not fired in this stub; the game fires it before SERVER_STARTED.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(l -> l.onServerStarted(this));
    }

    /** Runs the queued tasks, ticks the worlds and fires END_SERVER_TICK. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        worlds.values().forEach(class_3218::tick);
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(l -> l.onEndTick(this));
    }

    /** Writes the world time and every world-data state of the save. */
    public void save() {
        // Only the overworld's world-data states are saved here, and the time goes to a plain
        // level.time file; the game saves every world and keeps the time in level.dat.
        method_30002().method_17983().save();
        try {
            Files.writeString(saveDir.resolve("level.time"), String.valueOf(method_30002().method_8510()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        // SERVER_STOPPED is not fired in this stub, unlike the game, which fires it after the
        // save.
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(l -> l.onServerStopping(this));
        save();
    }
}
