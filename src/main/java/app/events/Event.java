/*
 * Declares no methods; a class marks itself as an event by implementing it.
 */
package app.events;

public interface Event {
}
