// Stand-in for the Bukkit server API (not served by any registry): only the members the plug-ins call.
package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;

public final class Bukkit {
    private static ConsoleCommandSender console;

    private Bukkit() {
    }

    /** Set by the server that runs the plug-ins. */
    public static void setConsole(ConsoleCommandSender sender) {
        console = sender;
    }

    public static ConsoleCommandSender getConsoleSender() {
        return console;
    }
}
