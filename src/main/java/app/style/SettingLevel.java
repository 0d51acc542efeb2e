package app.style;

/** Where a style may be changed: app, book collection or book. */
public enum SettingLevel {
    APP_LEVEL, BOOK_COLLECTION_LEVEL, BOOK_LEVEL
}
