package app.collector;

import java.util.ArrayList;
import java.util.List;

/**
 * The agent's event bus: events published on it reach every subscriber registered for their type or
 * a supertype, in the order they subscribed.
 */
public final class Session {
    /**
     * Receives the events of the types it subscribed to.
     */
    public interface Subscriber {
        void onEvent(Object event);
    }

    private final List<Class<?>> types = new ArrayList<Class<?>>();
    private final List<Subscriber> subscribers = new ArrayList<Subscriber>();

    public synchronized void subscribe(final Class<?> type, final Subscriber subscriber) {
        types.add(type);
        subscribers.add(subscriber);
    }

    public void publish(final Object event) {
        final List<Subscriber> targets = new ArrayList<Subscriber>();
        synchronized (this) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).isInstance(event)) {
                    targets.add(subscribers.get(i));
                }
            }
        }
        for (Subscriber subscriber : targets) {
            subscriber.onEvent(event);
        }
    }
}
