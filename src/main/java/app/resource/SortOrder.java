/*
 * Sort order choices; only the default order is defined.
 */
package app.resource;

public enum SortOrder {
  DEFAULT
}
