package app.util;

/** How the digits of displayed numbers are written. */
public enum FontType {
    DEFAULT
}
