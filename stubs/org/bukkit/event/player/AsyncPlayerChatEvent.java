// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A chat line; the server shows String.format(format, player name, message) unless it is cancelled. */
public class AsyncPlayerChatEvent {
    private final Player player;
    private final String message;
    private String format = "<%1$s> %2$s";
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player, String message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() {
        return player;
    }

    public String getMessage() {
        return message;
    }

    public String getFormat() {
        return format;
    }

    /**
     * Keeps any format; Bukkit's rejects null or invalid ones.
     */
    public void setFormat(String format) {
        this.format = format;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
