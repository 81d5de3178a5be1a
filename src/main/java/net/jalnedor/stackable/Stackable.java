/*
 * Starts the plug-in: on enable it writes the bundled config.yml if none exists, loads it into a
 * ConfigManager, builds a StackSizeManager on that config and registers itself, so each player
 * join is handed to the manager for a refresh.
 */
package net.jalnedor.stackable;

import net.jalnedor.stackable.config.ConfigManager;
import net.jalnedor.stackable.manager.StackSizeManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Stackable extends JavaPlugin implements Listener {

    public static Stackable instance;

    ConfigManager configManager;
    StackSizeManager stackSizeManager;

    @Override
    public void onEnable() {
        instance = this;
        // Must come before the ConfigManager, which reads the file as it is constructed.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        stackSizeManager = new StackSizeManager(configManager);
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        stackSizeManager.refreshPlayer(event.getPlayer());
    }
}
