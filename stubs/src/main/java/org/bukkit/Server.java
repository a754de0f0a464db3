// Stand-in for the Bukkit server API: the members of the server the plug-ins call.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {
    Messenger getMessenger();

    PluginManager getPluginManager();
}
