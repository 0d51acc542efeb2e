/*
 * Marker interface with no methods, which any class may implement.
 */
package app.events;

public interface Request {
}
