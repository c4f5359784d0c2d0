// Stand-in for Paper's API (no registry here serves it): only the members DratariaHeads calls.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/** Every registered @EventHandler method, and the dispatch of an event to them. */
public final class HandlerList {
    private record Registered(Listener listener, Plugin plugin, Method method, EventHandler handler) {
    }

    private static final List<Registered> HANDLERS = new ArrayList<>();

    private HandlerList() {
    }

    public static void register(Listener listener, Plugin plugin) {
        // Only public methods are scanned, while Paper also registers private and protected
        // @EventHandler methods declared in the listener's class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                HANDLERS.add(new Registered(listener, plugin, method, handler));
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        HANDLERS.removeIf(registered -> registered.listener() == listener);
    }

    public static void unregisterAll(Plugin plugin) {
        HANDLERS.removeIf(registered -> registered.plugin() == plugin);
    }

    /** Lowest priority first. */
    public static void call(Event event) {
        List<Registered> handlers = HANDLERS.stream()
                .filter(registered -> registered.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(registered -> registered.handler().priority()))
                .toList();
        // Unlike Paper, handlers of a disabled plugin still run, and ignoreCancelled is never
        // checked.
        for (Registered registered : handlers) {
            try {
                registered.method().invoke(registered.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException exception) {
                Throwable cause = exception instanceof InvocationTargetException ? exception.getCause() : exception;
                registered.plugin().getLogger().log(Level.SEVERE, "Could not pass event "
                        + event.getClass().getSimpleName() + " to " + registered.plugin().getName(), cause);
            }
        }
    }
}
