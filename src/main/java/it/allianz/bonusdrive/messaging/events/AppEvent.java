package it.allianz.bonusdrive.messaging.events;

/**
 * Base of the app's bus events: the class that posted (or asked for) the event, so subscribers
 * can tell whose event it is.
 */
public class AppEvent {
    private String source;

    public AppEvent() {
    }

    public void setSource(Class<?> source) {
        this.source = source == null ? null : source.getName();
    }

    public boolean isFrom(Class<?> source) {
        return this.source != null && source != null && this.source.equals(source.getName());
    }

    /**
     * An answer takes the source of its request, so only the requester acts on it.
     */
    public void setSourceOf(AppEvent request) {
        this.source = request == null ? null : request.source;
    }

    protected String getSourceName() {
        return source;
    }

    protected void setSourceName(String source) {
        this.source = source;
    }
}
