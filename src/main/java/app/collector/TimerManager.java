/*
 * Pairs start and stop TimerCall messages by timer name and publishes a TimerEvent on the session
 * bus for each completed pair. Open timers live in a name-keyed map; a stop removes its entry, and
 * a stop without a matching start produces nothing.
 */
package app.collector;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger;

/**
 * Listens for timer events and pairs them from start to stop, publishing the completed
 * {@link TimerEvent} to the {@link Session}.
 */
public final class TimerManager implements Session.Subscriber {
    private final int maxPendingTimers;
    /**
     * Holds up to 50 names; restarting a pending name replaces its start time rather than adding
     * an entry.
     */
    private final Map<String, TimePoint> pendingTimers = new HashMap<String, TimePoint>();
    private final Session eventBus;

    private TimerManager(final Session eventBus) {
        this.eventBus = eventBus;
        this.maxPendingTimers = 50;
        eventBus.subscribe(TimerCall.class, this);
    }

    public TimerManager(final Session eventBus, final byte unused) {
        this(eventBus);
    }

    @Override
    public final void onEvent(final Object event) {
        if (event instanceof TimerCall) {
            final TimerCall evt = (TimerCall)event;
            if (!evt.stop) {
                final String name = evt.name;
                final TimePoint time = evt.time;
                // The limit rejects only new names: with 50 pending, an unknown name is dropped
                // and logged, but a pending one may restart.
                if (!pendingTimers.containsKey(name) && pendingTimers.size() >= maxPendingTimers) {
                    if (Logger.isEnabled()) {
                        Logger.log(Log.VERBOSE, "Reached maximum number of #%d pending timers. Dropping %s",
                                pendingTimers.size(), name);
                    }

                    return;    // Drop this timer
                }

                pendingTimers.put(name, time);
            } else {
                final String name = evt.name;
                final TimePoint time = evt.time;
                // Removing both fetches the start and frees the slot, so a repeated stop finds
                // null and publishes nothing.
                final TimePoint startTime = pendingTimers.remove(name);

                if (startTime != null) {
                    final TimerEvent timerEvent = new TimerEvent(name, startTime, time);
                    eventBus.publish(timerEvent);
                }
            }
        }
    }
}
