// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.event;

public interface Listener {
}
