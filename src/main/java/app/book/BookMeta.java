/*
 * Declares an empty type with no fields or methods.
 */
package app.book;

public class BookMeta {
}
