// Stand-in for the Bukkit server API: a plug-in, as the server's registrations name it.
package org.bukkit.plugin;

public interface Plugin {
}
