package sorting;

import java.util.Comparator;

/**
 * 
 * A comparator used for sorting
 * 
 */
public abstract class SortOrder extends SortBase implements Comparator
{

}
