// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
}
