// Stand-in for the Minecraft 1.12.2 server, not the real one: registers listeners and fires events at them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private static class Handler {
		Listener listener;
		Method method;
		EventHandler info;
	}

	/** Kept in priority order, LOWEST first; the sort keeps the registration order within a priority. */
	private final List<Handler> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				Handler h = new Handler();
				h.listener = listener;
				h.method = method;
				h.info = method.getAnnotation(EventHandler.class);
				handlers.add(h);
			}
		}
		handlers.sort(Comparator.comparing(h -> h.info.priority()));
	}

	/** Hands the event to each handler of its type and returns it; a handler's failure is logged. */
	public <T extends Event> T callEvent(T event) {
		for (Handler h : new ArrayList<>(handlers)) {
			if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
			if (h.info.ignoreCancelled() && event.isCancelled()) continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}
		}
		return event;
	}
}
