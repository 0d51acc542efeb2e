/*
 * Callback contract whose implementers are handed an Event through onEvent.
 */
package app.events;

public interface EventCallback {
    void onEvent(Event event);
}
