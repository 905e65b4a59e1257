// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {

    /** The file's configuration; an empty one when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file.getPath());
        } catch (FileNotFoundException ex) {
            // a missing file gives an empty configuration
        } catch (IOException | InvalidConfigurationException ex) {
            Logger.getLogger(YamlConfiguration.class.getName()).log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    @Override
    public void load(String file) throws IOException, InvalidConfigurationException {
        String text;
        try (FileInputStream in = new FileInputStream(file)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Object data;
        try {
            data = new Yaml().load(text);
        } catch (YAMLException ex) {
            throw new InvalidConfigurationException(file + ": " + ex.getMessage());
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException(file + " is not a map of keys to values");
        }
        map.clear();
        if (data != null) {
            // The stub keeps nested sections as plain maps, while Bukkit turns each into a
            // ConfigurationSection object, so getString on a section's path gives the map's text
            // here.
            map.putAll(withStringKeys((Map<?, ?>) data));
        }
    }

    private static Map<String, Object> withStringKeys(Map<?, ?> data) {
        Map<String, Object> section = new LinkedHashMap<>();
        data.forEach((key, value) -> section.put(String.valueOf(key),
                value instanceof Map<?, ?> sub ? withStringKeys(sub) : value));
        return section;
    }

    @Override
    public void save(String file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Path path = Path.of(file).toAbsolutePath();
        Files.createDirectories(path.getParent());
        Files.writeString(path, map.isEmpty() ? "" : new Yaml(options).dump(map));
    }
}
