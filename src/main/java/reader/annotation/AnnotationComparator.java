/*
 * Orders Annotation objects by a SortType fixed at construction. compare casts both arguments and
 * hands them to compareAnnotations, which picks one rule per sort type. The REFERENCE rule asks
 * the Library for each reference's book position, then breaks ties by start page and first range
 * start.
 */
package reader.annotation;

import java.util.Comparator;

import app.book.Library;
import app.book.Module;

import app.book.PageReference;

public class AnnotationComparator implements Comparator {
  /**
   * Gives -1 when no module matches the prefix, so such references rank below any book with a
   * nonnegative index.
   */
  private int findBookIndex( String moduleAbbr, String bookName )
  {
    Module module = library.findModule( moduleAbbr );

    if( module != null ) {
      return module.indexOfName( bookName );
    }

    return -1;
  }

  private int compareReferences( Annotation a, Annotation b )
  {
    // If either lacks a reference, the closing Boolean.compare puts referenced annotations first:
    // a with and b without gives compare(false, true) = -1, and neither having one gives 0.
    if( a.hasReference() && b.hasReference() ) {
      PageReference refA = a.getReference();
      PageReference refB = b.getReference();
      int indexA = findBookIndex( refA.getPrefix(), refA.getName() );
      int indexB = findBookIndex( refB.getPrefix(), refB.getName() );

      // First sort by book number
      if( indexA > indexB ) {
        return 1;
      }

      if( indexA < indexB ) {
        return -1;
      }

      // Then sort by start page
      if( refA.getStartPage() > refB.getStartPage() ) {
        return 1;
      }

      if( refA.getStartPage() < refB.getStartPage() ) {
        return -1;
      }

      // Then sort by first range index
      if( refA.getFirstRangeStart() > refB.getFirstRangeStart() ) {
        return 1;
      }

      if( refA.getFirstRangeStart() < refB.getFirstRangeStart() ) {
        return -1;
      }

      // They must be equal
      return 0;
    }

    // Annotations without a reference go last
    return Boolean.compare( b.hasReference(), a.hasReference() );
  }

  public int compareAnnotations( Annotation a, Annotation b )
  {
    switch( sortType ) {
      case NONE:
        break;

      case COLOR:
        // Lower colour values come first; equal values fall through to break and return 0.
        if( a.getColorValue() > b.getColorValue() ) {
          return 1;
        }

        if( a.getColorValue() < b.getColorValue() ) {
          return -1;
        }
        break;

      case DATE_MODIFIED:
        // Newest first; annotations without a date go last
        if( a.hasDate() && b.hasDate() ) {
          // Equal dates match neither test and end as 0.
          if( a.getDate().after( b.getDate() ) ) {
            return -1;
          }

          if( a.getDate().before( b.getDate() ) ) {
            return 1;
          }
        }
        else if( a.hasDate() ) {
          return -1;
        }
        else if( b.hasDate() ) {
          return 1;
        }
        break;

      case REFERENCE:
        return compareReferences( a, b );
    }

    // They are equal
    return 0;
  }

  @Override
  public int compare( Object lhs, Object rhs )
  {
    // Throws ClassCastException if either argument is not an Annotation.
    Annotation leftAnnotation = (Annotation) lhs;
    Annotation rightAnnotation = (Annotation) rhs;
    return compareAnnotations( leftAnnotation, rightAnnotation );
  }

  public AnnotationComparator( Library library, SortType sortType )
  {
    this.library = library;
    this.sortType = sortType;
  }

  private Library library;
  private SortType sortType;
}
