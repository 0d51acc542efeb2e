package app.format;

/** What a text marker stands for. */
public enum ElementType {
    BOOK_HEADER, COMMENT, INTRODUCTION, MAJOR_TITLE, SECTION_HEADING,
    PARAGRAPH, POETRY, LIST, VERSE_NUMBER, INVISIBLE
}
