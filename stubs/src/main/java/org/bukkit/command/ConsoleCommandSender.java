// Stand-in for the Bukkit server API: the server's console, as the plug-ins call it.
package org.bukkit.command;

public interface ConsoleCommandSender {
    void sendMessage(String message);
}
