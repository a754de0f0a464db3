// Stand-in for the Bukkit server API: the chat colours the plug-ins call, as colour codes.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
