/*
 * The two button sizes: normal and large.
 */
package app.resource;

public enum ButtonSize {
    NORMAL,
    LARGE
}
