/* Stand-in (stubs/) for Minecraft 1.20.1's PersistentStateManager: one file a state under the save's data folder. */
package net.minecraft;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Path directory;
    private final Map<String, class_18> loaded = new ConcurrentHashMap<>();

    public class_26(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends class_18> T method_17924(Function<class_2487, T> reader, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = directory.resolve(id + ".dat");
            if (Files.exists(file)) {
                // The file holds a Java-serialized compound, not the game's compressed NBT file.
                try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
                    state = reader.apply((class_2487) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    // An unreadable file throws here, where the game logs the error and falls back
                    // to the supplier.
                    throw new IllegalStateException("cannot read " + file, e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every dirty state through its own method_75. */
    public synchronized void save() {
        try {
            Files.createDirectories(directory);
            for (Map.Entry<String, class_18> e : loaded.entrySet()) {
                if (!e.getValue().isDirty()) continue;
                try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(directory.resolve(e.getKey() + ".dat")))) {
                    out.writeObject(e.getValue().method_75(new class_2487()));
                }
                e.getValue().setDirty(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
