/*
 * Lists sort orders, each with a text key, and indexes them by key in a static map filled once
 * when the enum loads.
 */
package reader.annotation;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SortType {
  NONE( "none" ),
  REFERENCE( "book" ),
  DATE_MODIFIED( "date-modified" ),
  COLOR( "color" );

  private final String key;
  private static final Map byKey = new HashMap<>();

  static {
    for( SortType type : EnumSet.allOf( SortType.class ) ) {
      byKey.put( type.getKey(), type );
    }
  }

  SortType( String key )
  {
    this.key = key;
  }

  public String getKey()
  {
    return key;
  }
}
