/*
 * Marker interface that declares no methods for implementers to provide.
 */
package app.book;

public interface ModuleListener {
}
