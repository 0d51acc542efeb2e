/*
 * Contract whose sort method takes a SortOrder and returns nothing.
 */
package sorting;

public interface Sorter {

	public void sort( SortOrder order );

}
