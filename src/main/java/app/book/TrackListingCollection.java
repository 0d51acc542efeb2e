/*
 * Reads text lines into TrackListing objects and appends them to this list, one per line that has
 * a number, an optional pipe and description, then a tab and a title. Lines with no tab are
 * skipped.
 */
package app.book;

import app.util.TextUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackListingCollection extends ArrayList 
{

  public void parseListing(List lines)
  {
    
    // For "12|Live\tSong", group 1 is "12", group 2 is "Live" and group 3 is "Song". Without a
    // pipe, group 2 is null and the description stays unset.
    Pattern ptn = Pattern.compile("(.*?)(?:\\|(.*))?\\t(.*)");
    Iterator it = lines.iterator();
    while (it.hasNext())
    {
      
      String line = (String) it.next();
      Matcher matcher = ptn.matcher(line);
      if (matcher.find())
      {
        
        TrackListing listing = new TrackListing();
                
        listing.setNumber(TextUtils.digitsToInt(matcher.group(1)));
        
        String description = matcher.group(2);
        if (TextUtils.isNotBlank(description))
        {
          listing.setDescription(matcher.group(2));
        }
        
        listing.setTitle(matcher.group(3));
                        
        this.add(listing);
        
      }
       
    }
    
  }
  
}
