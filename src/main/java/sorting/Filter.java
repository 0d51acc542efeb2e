/*
 * Contract for a filter step applied to one Filterable item.
 */
package sorting;

public interface Filter {

	public void filter( Filterable item );

}
