package app.collector;

/**
 * Event signalling that the next session should be started.
 */
public class StartNextSessionEvent {
    /**
     * Carries no fields; the type alone identifies the event.
     */
    @Override
    public String toString() {
        return "StartNextSessionEvent";
    }
}
