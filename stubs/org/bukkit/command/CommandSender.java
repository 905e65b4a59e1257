// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean isOp();

    void setOp(boolean value);

    boolean hasPermission(String name);

    void sendMessage(String message);
}
