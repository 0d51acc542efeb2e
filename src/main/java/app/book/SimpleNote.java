/*
 * MediaEntry subclass with no members of its own, inheriting its behaviour.
 */
package app.book;

public class SimpleNote extends MediaEntry {
}
