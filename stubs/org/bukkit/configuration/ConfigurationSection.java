// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A section of a configuration: its keys in the order they were read or set, nested sections as
 * maps. A dotted path such as "global.enabled" reaches into nested sections; "" is the section itself.
 */
public class ConfigurationSection {
    protected final Map<String, Object> map;
    private final String path;

    protected ConfigurationSection(String path, Map<String, Object> map) {
        this.path = path;
        this.map = map;
    }

    /** The full path of key inside section. */
    public static String createPath(ConfigurationSection section, String key) {
        return section.path.isEmpty() ? key : section.path + "." + key;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof Map) {
                getConfigurationSection(key).getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.isEmpty() ? new String[0] : path.split("\\.")) {
            value = value instanceof Map<?, ?> section ? section.get(key) : null;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        // A null value is stored and getKeys still lists its key; Bukkit's set removes the key
        // instead.
        section.put(keys[keys.length - 1], value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    /** The value at path as text, or def when there is none. */
    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof Map;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section
                ? new ConfigurationSection(createPath(this, path), (Map<String, Object>) section) : null;
    }
}
