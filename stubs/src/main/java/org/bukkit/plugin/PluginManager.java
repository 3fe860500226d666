// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Holds the one plug-in named by plugin.yml on the class path and hands events to its listeners. */
public class PluginManager {
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private JavaPlugin plugin;

    private record Handler(Listener listener, Method method, EventPriority priority) {
    }

    public JavaPlugin loadPlugin() throws ReflectiveOperationException {
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(description);
        return plugin;
    }

    /**
     * Ignores its argument and enables the loaded plug-in, whereas Bukkit enables the plug-in it
     * is given.
     */
    public void enablePlugin(Plugin p) {
        System.out.println("Enabling " + plugin.getName());
        plugin.setEnabled(true);
    }

    public void disablePlugin(Plugin p) {
        if (p.isEnabled()) {
            System.out.println("Disabling " + plugin.getName());
            plugin.setEnabled(false);
            // Drops every listener, where Bukkit unregisters only those of the disabled plug-in.
            handlers.clear();
        }
    }

    public void disablePlugins() {
        if (plugin != null) {
            disablePlugin(plugin);
        }
    }

    public PluginCommand getCommand(String name) {
        return plugin == null ? null : plugin.getCommand(name);
    }

    /**
     * Ignores the plug-in and registers even while it is disabled, which Bukkit refuses.
     */
    public void registerEvents(Listener listener, Plugin p) {
        for (Method m : listener.getClass().getMethods()) {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null) {
                handlers.add(new Handler(listener, m, h.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Calls each handler whose parameter takes the event, by priority; a failing handler is reported. */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (h.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (InvocationTargetException e) {
                    System.out.println("Could not pass event " + event.getClass().getSimpleName() + " to " + plugin.getName());
                    e.getCause().printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
