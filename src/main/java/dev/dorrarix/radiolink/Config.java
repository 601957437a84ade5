package dev.dorrarix.radiolink;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Server settings, kept as key=value lines in {@code config/radiolink.properties}. The file is read
 * at start-up and written with the defaults when it is absent.
 */
public final class Config {
    private static final String FILE = "radiolink.properties";
    private static volatile Config instance = new Config();

    // Base ranges in blocks per modulation.
    public int amRange = 160;
    public int fmRange = 128;
    public int dmrRange = 112;
    // Routing over repeater stations.
    public int maxHops = 4;
    public int maxAntennaSegments = 4;
    public double antennaBonus = 0.25;
    /** Ticks between rescans; at least 1. */
    public int routeRecalcTicks = 10;
    // Obstruction model.
    public double attenuationPerWeight = 0.1;
    public double maxObstructionLoss = 0.6;
    // Analyser reach, as a factor of the base range.
    public double activityDetectFactor = 1.5;
    /** Link quality where DMR starts to lose frames. */
    public double dmrCliffStart = 0.8;
    // Paging.
    public int pagingCooldownTicks = 60;
    public int missedCallGraceTicks = 1200;
    // Chat.
    public boolean blockVanillaChat = false;
    public boolean chatAsRadio = false;
    public boolean chatBlockFeedback = true;
    public boolean openTextChannels = false;
    // The held radio's speaker.
    public boolean speakerBleed = true;
    public boolean speakerBleedStatic = false;
    public double speakerBleedDistance = 8.0;

    public static Config get() {
        return instance;
    }

    /** Reads the config file, or writes it with the defaults when it is absent. */
    public static void load() {
        Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE);
        Config config = new Config();
        try {
            if (Files.exists(path)) {
                Properties props = new Properties();
                try (Reader in = Files.newBufferedReader(path)) {
                    props.load(in);
                }
                for (Field f : fields()) {
                    String value = props.getProperty(f.getName());
                    if (value != null) set(config, f, value.strip());
                }
            } else {
                Properties props = new Properties();
                for (Field f : fields()) props.setProperty(f.getName(), String.valueOf(f.get(config)));
                Files.createDirectories(path.getParent());
                try (Writer out = Files.newBufferedWriter(path)) {
                    props.store(out, "RadioLink server settings");
                }
            }
        } catch (IOException | IllegalAccessException e) {
            RadioLink.LOGGER.error("Could not read or write {}, using the defaults", path, e);
        }
        config.routeRecalcTicks = Math.max(1, config.routeRecalcTicks);
        instance = config;
    }

    private static Field[] fields() {
        return Arrays.stream(Config.class.getDeclaredFields())
                .filter(f -> !Modifier.isStatic(f.getModifiers())).toArray(Field[]::new);
    }

    private static void set(Config config, Field f, String value) throws IllegalAccessException {
        try {
            if (f.getType() == int.class) f.setInt(config, Integer.parseInt(value));
            else if (f.getType() == double.class) f.setDouble(config, Double.parseDouble(value));
            else if (f.getType() == boolean.class) f.setBoolean(config, Boolean.parseBoolean(value));
        } catch (NumberFormatException e) {
            RadioLink.LOGGER.warn("Ignoring {}={} in the config: not a number", f.getName(), value);
        }
    }

    private Config() {}
}
