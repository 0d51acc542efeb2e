/*
 * The two content formats a book can have: SFM or HTML.
 */
package app.book;

public enum BookMode {
    SFM, HTML
}
