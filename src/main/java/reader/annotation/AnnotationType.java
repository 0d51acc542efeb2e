/*
 * Defines four annotation kinds, each with a long name and a one-character code. The static block
 * maps both the name and the code to the same constant, so fromKey accepts either form.
 */
package reader.annotation;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum AnnotationType {
  NONE( "none", "0" ),
  HIGHLIGHT( "highlight", "H" ),
  NOTE( "note", "N" ),
  BOOKMARK( "bookmark", "B" );

  private final String name;
  private final String code;

  private static final Map byKey = new HashMap<>();

  static {
    for( AnnotationType type : EnumSet.allOf( AnnotationType.class ) ) {
      byKey.put( type.getName(), type );
      byKey.put( type.getCode(), type );
    }
  }

  AnnotationType( String name, String code )
  {
    this.name = name;
    this.code = code;
  }

  /**
   * Both "note" and "N" give NOTE; a null or unknown key gives null.
   */
  public static AnnotationType fromKey( String key )
  {
    if( key != null ) {
      return (AnnotationType) byKey.get( key );
    }

    return null;
  }

  public String getCode()
  {
    return code;
  }

  public String getName()
  {
    return name;
  }
}
