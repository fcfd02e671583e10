// Stand-in for Bukkit's PluginManager: calls the @EventHandler methods of each event's type, in priority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record RegisteredHandler(Listener listener, Method method, EventHandler handler) {
    }

    private final List<RegisteredHandler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned and the plugin is not checked; Bukkit also registers
        // non-public handlers and rejects a plugin that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                handlers.add(new RegisteredHandler(listener, method, handler));
            }
        }
        handlers.sort(Comparator.comparing(registered -> registered.handler().priority()));
    }

    public void callEvent(Event event) {
        for (RegisteredHandler registered : List.copyOf(handlers)) {
            if (!registered.method().getParameterTypes()[0].isInstance(event)
                    || registered.handler().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + registered.listener().getClass().getSimpleName(), e.getCause() == null ? e : e.getCause());
            }
        }
    }
}
