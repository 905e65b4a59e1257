// Stand-in for the Bukkit server API, written for this project (no registry serves the real one).
package org.bukkit;

/** The sixteen chat colours, codes 0 to f in this order; each prints as the section sign and its code. */
public enum ChatColor {
    /**
     * Colours only; Bukkit's ChatColor also has BOLD, RESET and the like.
     */
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY,
    DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE;

    @Override
    public String toString() {
        return "\u00A7" + Character.forDigit(ordinal(), 16);
    }
}
