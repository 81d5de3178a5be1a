// Stand-in for a Minecraft server and its plug-in manager; main runs the example.
package org.bukkit;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Bukkit has a separate PluginManager; here the server plays that role.
     */
    public Server getPluginManager() { return this; }
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public void callEvent(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Unlike Bukkit, handlers run with no priority order or ignoreCancelled filtering.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public JavaPlugin enable(Path dataFolder) throws Exception {
        Map<String, String> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main")).getConstructor().newInstance();
        plugin.enable(this, dataFolder);
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.enable(Path.of("target/plugins/Stackable"));
        Player player = new Player(new World());
        for (int slot = 0; slot < args.length; slot++) {
            String[] stack = args[slot].split(":");
            player.getInventory().setItem(slot, new ItemStack(Material.matchMaterial(stack[0]), Integer.parseInt(stack[1])));
        }
        server.callEvent(new PlayerJoinEvent(player));
        for (ItemStack item : player.getInventory().getContents()) print("slot", item);
        for (ItemStack item : player.getWorld().dropped) print("dropped", item);
    }

    private static void print(String where, ItemStack item) {
        if (item != null) System.out.println(where + ": " + item.getAmount() + " " + item.getType() + ", max " + item.getMaxStackSize());
    }
}
