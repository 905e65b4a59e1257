// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.configuration.file;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/** A configuration kept in a file: the root section. */
public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() {
        super("", new LinkedHashMap<>());
    }

    /** Replaces the contents with the file's; FileNotFoundException when there is no such file. */
    public abstract void load(String file) throws IOException, InvalidConfigurationException;

    /** Writes the contents to the file, creating missing folders. */
    public abstract void save(String file) throws IOException;
}
