// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
