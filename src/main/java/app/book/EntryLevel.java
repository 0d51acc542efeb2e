/*
 * Four levels, from NONE through phrase and verse to heading.
 */
package app.book;

public enum EntryLevel {
    NONE, PHRASE_LEVEL, VERSE_LEVEL, HEADING_LEVEL
}
