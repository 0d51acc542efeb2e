/*
 * Declares an abstract base type for the sorting package, with no members.
 */
package sorting;

public abstract class SortBase {
}
