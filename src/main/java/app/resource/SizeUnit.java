/*
 * Units a size can be given in: pixels or percent.
 */
package app.resource;

public enum SizeUnit {
  PIXELS,
  PERCENT
}
