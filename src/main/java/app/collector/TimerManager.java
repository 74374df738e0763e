package app.collector;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger;

/**
 * Listens for timer events and pairs them from start to stop, publishing the completed
 * {@link TimerEvent} to the {@link Session}.
 */
public final class TimerManager implements Session.Subscriber {
    /**
     * Limit on timers that have started but not yet stopped. The constructor sets it to 50.
     */
    private final int maxPendingTimers;
    private final Map<String, Timer2> pendingTimers = new HashMap<String, Timer2>();
    private final Session eventBus;

    private TimerManager(final Session eventBus) {
        this.eventBus = eventBus;
        this.maxPendingTimers = 50;
        // Subscribes during construction, so TimerCall events reach the manager as soon as it
        // exists.
        eventBus.subscribe(TimerCall.class, this);
    }

    /**
     * The byte argument is ignored.
     */
    public TimerManager(final Session eventBus, final byte unused) {
        this(eventBus);
    }

    @Override
    public final void onEvent(final Object event) {
        if (event instanceof TimerCall) {
            final TimerCall evt = (TimerCall)event;
            if (!evt.stop) {
                final String name = evt.name;
                final Timer2 callback = evt.callback;
                // A name that is already pending is accepted even at the limit, because it
                // replaces an entry instead of adding one. With 50 pending, a start for a new name
                // is dropped.
                if (!pendingTimers.containsKey(name) && pendingTimers.size() >= maxPendingTimers) {
                    if (Logger.isEnabled()) {
                        Logger.log(2, "Reached maximum number of #%d pending timers. Dropping %s",
                                pendingTimers.size(), name);
                    }

                    return;    // Drop this timer
                }

                // A repeated start overwrites the earlier start time.
                pendingTimers.put(name, callback);
            } else {
                final String name = evt.name;
                final Timer2 callback = evt.callback;
                // Removing the entry frees its slot. A stop without a matching start publishes
                // nothing.
                final Timer2 startTiming = pendingTimers.remove(name);

                if (startTiming != null) {
                    final TimerEvent timerEvent = new TimerEvent(name, startTiming, callback);
                    eventBus.publish(timerEvent);
                }
            }
        }
    }
}
