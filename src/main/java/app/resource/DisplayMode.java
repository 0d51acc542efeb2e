/*
 * Display mode choices; only a default mode exists.
 */
package app.resource;

public enum DisplayMode {
  DEFAULT
}
