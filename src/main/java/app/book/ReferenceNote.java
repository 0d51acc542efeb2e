/*
 * MediaEntry subclass with no members of its own, inheriting its behaviour.
 */
package app.book;

public class ReferenceNote extends MediaEntry {
}
