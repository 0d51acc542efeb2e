/*
 * Holds one annotation on a book (its type, color, section key, text, title, date, page reference,
 * location and deleted flag) and converts it to and from a raw Map. toMap writes only the fields
 * that are present, giving the type as its short code and the date as text in the "yyyy-MM-dd
 * HH:mm:ss" pattern with the US locale. fromMap reads back only the keys it finds, so fields
 * missing from the map keep their current values. Location is neither written by toMap nor read by
 * fromMap.
 */
package reader.annotation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.TextUtils;

import app.book.PageReference;

public class Annotation {
  /**
   * Returns null for blank text and for text that does not parse; since DateFormat.parse(String)
   * need not consume the whole string, trailing characters after a matching prefix are accepted.
   */
  public static Date parseDate( String date )
  {
    if( TextUtils.isNotBlank( date ) ) {
      try {
        return createDateFormat().parse( date );
      } catch ( ParseException e ) {
        // Do nothing
      }
    }

    return null;
  }

  /**
   * A stored Boolean is used directly; a string goes to TextUtils.parseBooleanOr, and any other
   * type reaches it as an empty string through getStringOrEmpty.
   */
  private static boolean getBoolean( Map annotationMap, String key, boolean defaultVal )
  {
    Object value = annotationMap.get( key );

    if( value instanceof Boolean ) {
      return (Boolean) value;
    }

    return TextUtils.parseBooleanOr( getStringOrEmpty( annotationMap, key ), defaultVal );
  }

  public static SimpleDateFormat createDateFormat()
  {
    // A new formatter is built on each call because SimpleDateFormat keeps mutable parse state, so
    // sharing one instance across calls is not possible without locking.
    return new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
  }

  /**
   * A missing key, a null value and a non-string value such as a number all return "", so callers
   * cannot tell them apart.
   */
  public static String getStringOrEmpty( Map annotationMap, String key )
  {
    Object obj = annotationMap.get( key );

    if( obj instanceof String ) {
      return (String) obj;
    }

    return "";
  }

  public Annotation( AnnotationType type )
  {
    this.type = type;
  }

  public void setDeleted( boolean deleted )
  {
    this.deleted = deleted;
  }

  public void setLocation( String location )
  {
    this.location = location;
  }

  public void setReference( PageReference reference )
  {
    this.reference = reference;
  }

  public void setSection( String section )
  {
    this.section = section;
  }

  public void setText( String text )
  {
    this.text = text;
  }

  public void setTitle( String title )
  {
    this.title = title;
  }

  public void setType( AnnotationType type )
  {
    this.type = type;
  }

  /**
   * The type is written on every call and must be set. Deleted is written only when true, so a
   * false flag leaves no key, and fromMap then keeps whatever flag the target already had.
   */
  public Map toMap()
  {
    Map map = new HashMap();

    map.put( "type", type.getCode() );

    if( hasText() ) {
      map.put( "text", text );
    }

    if( hasTitle() ) {
      map.put( "title", title );
    }

    if( hasDate() ) {
      map.put( "date", getFormattedDate() );
    }

    if( hasColor() ) {
      map.put( "color", getColor() );
    }

    if( hasReference() ) {
      map.put( "ref", getReference().format() );
    }

    if( hasSection() ) {
      map.put( "section", getSection() );
    }

    if( isDeleted() ) {
      map.put( "deleted", isDeleted() );
    }

    return map;
  }

  /**
   * An unrecognised type string sets the type to null, because AnnotationType.fromKey returns null
   * for unknown keys.
   */
  public void fromMap( Map map )
  {
    if( map.containsKey( "type" ) ) {
      setType( AnnotationType.fromKey( getStringOrEmpty( map, "type" ) ) );
    }

    if( map.containsKey( "title" ) ) {
      setTitle( getStringOrEmpty( map, "title" ) );
    }

    if( map.containsKey( "text" ) ) {
      setText( getStringOrEmpty( map, "text" ) );
    }

    if( map.containsKey( "color" ) ) {
      setColor( getStringOrEmpty( map, "color" ) );
    }

    if( map.containsKey( "section" ) ) {
      setSection( getStringOrEmpty( map, "section" ) );
    }

    // Text that fails to parse leaves the current date unchanged, because setDateText skips a null
    // result.
    if( map.containsKey( "date" ) ) {
      setDateText( getStringOrEmpty( map, "date" ) );
    }

    if( map.containsKey( "ref" ) ) {
      String ref = getStringOrEmpty( map, "ref" );

      // A blank reference keeps the existing reference instead of clearing it.
      if( TextUtils.isNotBlank( ref ) ) {
        reference = new PageReference( ref );
      }
    }

    if( map.containsKey( "deleted" ) ) {
      setDeleted( getBoolean( map, "deleted", false ) );
    }
  }

  public String getColor()
  {
    return color;
  }

  /**
   * For highlights made by AnnotationList the color holds a decimal index string, so "2" becomes 2
   * here.
   */
  public int getColorValue()
  {
    return TextUtils.digitsToInt( color );
  }

  /**
   * Needs a non-null date, since formatting a null date throws; toMap checks hasDate before
   * calling this.
   */
  public String getFormattedDate()
  {
    SimpleDateFormat sdf = createDateFormat();
    return sdf.format( getDate() );
  }

  public Date getDate()
  {
    return date;
  }

  public String getLocation()
  {
    return location;
  }

  public PageReference getReference()
  {
    return reference;
  }

  public String getSection()
  {
    return section;
  }

  public String getText()
  {
    return text;
  }

  public String getTitle()
  {
    return title;
  }

  public AnnotationType getType()
  {
    return type;
  }

  public boolean hasColor()
  {
    return TextUtils.isNotBlank( color );
  }

  public boolean hasDate()
  {
    return date != null;
  }

  public boolean hasLocation()
  {
    return TextUtils.isNotBlank( location );
  }

  public boolean hasReference()
  {
    return reference != null;
  }

  public boolean hasSection()
  {
    return TextUtils.isNotBlank( section );
  }

  public boolean hasText()
  {
    return TextUtils.isNotBlank( text );
  }

  public boolean hasTitle()
  {
    return TextUtils.isNotBlank( title );
  }

  public boolean isDeleted()
  {
    return deleted;
  }

  public void setColor( String color )
  {
    this.color = color;
  }

  /**
   * Blank or unparsable text is ignored, so this cannot clear an existing date.
   */
  public void setDateText( String dateText )
  {
    Date date = parseDate( dateText );

    if( date != null ) {
      setDate( date );
    }
  }

  public void setDate( Date date )
  {
    this.date = date;
  }

  /**
   * Used for highlights, which carry their color index as text from creation.
   */
  public Annotation( AnnotationType type, String color )
  {
    this.type = type;
    this.color = color;
  }

  private Date date;
  private String location;
  private PageReference reference;
  private String color;
  private String section;
  private String text;
  private String title;
  private AnnotationType type;
  /**
   * Starts false; fromMap only changes it when a "deleted" key is present.
   */
  private boolean deleted = false;
}
