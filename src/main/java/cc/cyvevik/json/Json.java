/*
 * Bukkit plugin main class whose enable and disable hooks do nothing.
 */
package cc.cyvevik.json;

import org.bukkit.plugin.java.JavaPlugin;

public final class Json extends JavaPlugin {
    @Override
    public void onEnable() {

    }

    @Override
    public void onDisable() {

    }
}
