/*
 * Declares an empty marker interface with no methods to implement.
 */
package sorting;

public interface Filterable {
}
