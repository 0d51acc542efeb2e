/*
 * Keeps Annotation objects in a raw ArrayList, casting each element while iterating, and adds,
 * finds and removes bookmarks, highlights and notes by type and section key. Each lookup compares
 * sections with equals on the stored section, so an annotation with a null section never matches.
 * Removal first gathers matches into a separate list and only then calls removeAll, so the list is
 * not changed while it is being iterated. Returned lists are new AnnotationList objects holding
 * the same Annotation instances as this list.
 */
package reader.annotation;

import java.util.ArrayList;
import java.util.Date;

import app.util.TextUtils;

import app.book.PageReference;

import app.search.KeyedValue;
import app.search.KeyedValueList;

public class AnnotationList extends ArrayList {
  /**
   * Returns the first match in list order, or null when none matches.
   */
  private Annotation findFirst( AnnotationType type, String section )
  {
    for( Object annotationObject : this ) {
      Annotation annotation = (Annotation) annotationObject;

      if( annotation.getType() != type ) {
        continue;
      }

      String annotationSection = annotation.getSection();

      if( annotationSection != null && annotationSection.equals( section ) ) {
        return annotation;
      }
    }

    return null;
  }

  /**
   * The bookmark key becomes the section and its value the text; the annotation is appended and
   * returned.
   */
  public Annotation addBookmark( KeyedValue bookmark, String title, Date date )
  {
    Annotation result = new Annotation( AnnotationType.BOOKMARK );

    result.setSection( bookmark.getKey() );
    result.setDate( date );
    result.setTitle( title );
    result.setText( bookmark.getValue() );
    add( result );

    return result;
  }

  /**
   * Builds one highlight per location, with the color set to colorIndex as decimal text, e.g. 3
   * becomes "3". Each highlight goes both into this list and into the returned list; existing
   * highlights at the same section are not removed, so duplicates can build up.
   */
  public AnnotationList addHighlights( KeyedValueList highlightLocations, int colorIndex, Date date )
  {
    AnnotationList highlights = new AnnotationList();

    for( KeyedValue entry : (Iterable<KeyedValue>) highlightLocations ) {
      Annotation highlight = new Annotation( AnnotationType.HIGHLIGHT, Integer.toString( colorIndex ) );

      highlight.setSection( entry.getKey() );
      highlight.setDate( date );

      if( entry.hasValue() ) {
        highlight.setText( entry.getValue() );
      }

      add( highlight );
      highlights.add( highlight );
    }

    return highlights;
  }

  /**
   * Only the key of noteLocation is used, as the section; its value is ignored.
   */
  public Annotation addNote( PageReference reference, KeyedValue noteLocation, String text, Date date )
  {
    Annotation result = new Annotation( AnnotationType.NOTE );

    result.setReference( reference );
    result.setSection( noteLocation.getKey() );
    result.setDate( date );
    result.setText( text );
    add( result );

    return result;
  }

  /**
   * The date must be non-null because equals is called on it; annotations with no date never
   * match.
   */
  public Annotation findMatch( AnnotationType type, String section, Date date )
  {
    for( Object annotationObject : this ) {
      Annotation annotation = (Annotation) annotationObject;

      if( annotation.getType() == type && date.equals( annotation.getDate() ) ) {
        String annotationSection = annotation.getSection();

        if( annotationSection != null && annotationSection.equals( section ) ) {
          return annotation;
        }
      }
    }

    return null;
  }

  /**
   * Returns null rather than an empty list when nothing matches, so callers of findBookmarks and
   * findNotes must check for null.
   */
  public AnnotationList findAllByLocation( String section, AnnotationType type )
  {
    AnnotationList result = null;

    for( Object annotationObject : this ) {
      Annotation annotation = (Annotation) annotationObject;

      if( annotation.getType() != type ) {
        continue;
      }

      String annotationSection = annotation.getSection();

      if( annotationSection != null && annotationSection.equals( section ) ) {
        if( result == null ) {
          result = new AnnotationList();
        }

        result.add( annotation );
      }
    }

    return result;
  }

  public AnnotationList findBookmarks( String section )
  {
    return findAllByLocation( section, AnnotationType.BOOKMARK );
  }

  public Annotation findHighlight( String section )
  {
    return findFirst( AnnotationType.HIGHLIGHT, section );
  }

  public AnnotationList findNotes( String section )
  {
    return findAllByLocation( section, AnnotationType.NOTE );
  }

  public AnnotationList removeByLocation( AnnotationType type, String section )
  {
    AnnotationList abandoned = new AnnotationList();

    // A blank section removes nothing and returns an empty list.
    if( TextUtils.isNotBlank( section ) ) {
      for( Object annotationObject : this ) {
        Annotation annotation = (Annotation) annotationObject;

        if( annotation.getType() == type ) {
          String annotationSection = annotation.getSection();

          if( annotationSection != null && annotationSection.equals( section ) ) {
            abandoned.add( annotation );
          }
        }
      }

      // removeAll matches by equals; Annotation does not override it, so only these same instances
      // are removed.
      removeAll( abandoned );
    }

    return abandoned;
  }

  public AnnotationList removeByDate( AnnotationType type, Date date )
  {
    AnnotationList abandoned = new AnnotationList();

    // A null date removes nothing and returns an empty list.
    if( date != null ) {
      for( Object annotationObject : this ) {
        Annotation annotation = (Annotation) annotationObject;

        if( annotation.getType() == type && annotation.hasDate() && annotation.getDate().equals( date ) ) {
          abandoned.add( annotation );
        }
      }

      removeAll( abandoned );
    }

    return abandoned;
  }

  /**
   * Removes every highlight at each given section, whatever its date or color; a section listed
   * twice yields matches only the first time.
   */
  public AnnotationList removeHighlights( KeyedValueList addedHighlights )
  {
    // Remove all highlights from added locations
    AnnotationList abandoned = new AnnotationList();

    for( KeyedValue location : (Iterable<KeyedValue>) addedHighlights ) {
      String section = location.getKey();
      abandoned.addAll( removeByLocation( AnnotationType.HIGHLIGHT, section ) );
    }

    return abandoned;
  }

}
