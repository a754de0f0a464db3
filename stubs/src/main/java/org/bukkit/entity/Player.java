// Stand-in for the Bukkit server API: the members of a player the plug-ins call.
package org.bukkit.entity;

import org.bukkit.plugin.Plugin;

public interface Player {
    String getName();

    void sendPluginMessage(Plugin source, String channel, byte[] message);
}
