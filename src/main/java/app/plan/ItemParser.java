/*
 * Turns the lines of a plan document into a Plan, one line at a time. A line that starts with a
 * backslash carries a keyword. The keyword "day" opens a new Day; ref, notes and heading add
 * content to the current day; other keywords become link tokens on the current block; id, title,
 * descr and img set fields of the whole plan. Lines without a keyword continue the last link. The
 * current day, block and link carry over from line to line, and the plan is locked once every line
 * has been read.
 */
package app.plan;

import java.util.AbstractCollection;
import java.util.List;

import app.format.ElementType;
import app.format.ElementTypes;
import app.format.NoteStore;
import app.resource.ItemStore;

import app.book.Book;
import app.book.Token;
import app.util.TextUtils;

public class ItemParser
{
    private final Book document;


    public ItemParser( Book document )
    {
        this.document = document;
    }


    /**
     * The book's note store decides which keywords are known element markers.
     */
    private NoteStore getNoteStore()
    {
        return document.getSettings().getNoteStore();
    }


    private boolean isDayKeyword( String keyword )
    {
        return keyword.equalsIgnoreCase( "day" );
    }


    // the plan file's own keywords, read as such even where the note store knows a marker of that name
    private static boolean isPlanKeyword( String keyword )
    {
        // Because matches must cover the whole keyword, "days" does not match, while "DAY" does.
        return keyword.matches( "(?i)day|ref|notes|heading|id|title|descr|img" );
    }


    /**
     * For "[en] Hello" the tag runs from index 1 up to the "]" at index 3, so "Hello" is stored
     * under "en". A value without a leading tag is stored whole under the default key.
     */
    private static void applyTagged( ItemStore stack, String value )
    {
        if( value != null && value.startsWith( "[" ) && value.contains( "]" ) )
        {
            int pos = value.indexOf( "]" );
            String tag = value.substring( 1, pos );
            String text = value.substring( pos + 1 ).trim();
            stack.put( tag, text );
        }
        else
            stack.put( ItemStore.DEFAULT_KEY, value );
    }


    public void parseLines( Plan plan, List<String> documentLines )
    {
        NoteStore noteStore = getNoteStore();
        Token link = null;
        Day day = null;
        ContentBlock block = null;
        // The BOM check runs on the first line only.
        boolean firstLine = true;
        String label = "";

        for( String line : documentLines )
        {
            String keyword = "";

            if( firstLine )
            {
                // Remove a leading BOM.
                line = TextUtils.removeBom( line );
                firstLine = false;
            }

            if( line.startsWith( "\\" ) )
            {
                // A keyword with nothing after it, such as "\notes", has no space and is handled
                // at the final else branch.
                int pos = line.indexOf( " " );  // Find first space and fetch the keyword.

                if( pos > 0 )
                {
                    keyword = line.substring( 1, pos );
                    // This moves pos past the backslash, the keyword and one space. For "\ref John
                    // 3" that gives 3 + 2 = 5, which is the index of "J".
                    pos = keyword.length() + 2;

                    final int lengthOfLine = line.length();
                    // For "\day   21 Creation" the label becomes "21", and the text after it is
                    // skipped over.
                    if( isDayKeyword( keyword ) )
                    {
                        // Jump over the spaces to the next value, which should be the day number.
                        // Examples:
                        //    \day 21
                        //    \day     21

                        while( pos < lengthOfLine && line.charAt( pos ) == ' ' )
                            pos++;

                        // Now grab the label, up until the next space:
                        label = "";
                        while( pos < lengthOfLine && line.charAt( pos ) != ' ' )
                            label += line.charAt( pos++ );

                        // Now skip ahead to the next non-space char:
                        while( pos < lengthOfLine && line.charAt( pos ) == ' ' )
                            pos++;

                        line = line.substring( pos );
                    }
                    else
                    {
                        if( pos <= lengthOfLine )
                            line = line.substring( pos );
                        else
                            line = "";

                        ElementType elementType = noteStore.getElementType( keyword );
                        // A marker that the note store knows, or one containing "*", is rebuilt as
                        // text, so it is appended to the current link instead of being dispatched.
                        if( !isPlanKeyword( keyword ) && (ElementTypes.isKnownElement( elementType ) || keyword.contains( "*" )) )
                        {
                            // Treat as a plain text line.
                            line = "\\" + keyword + " " + line;
                            keyword = "";
                        }

                        label = "";
                    }
                }
                else
                {
                    // The keyword takes the rest of the line and its value is empty. The
                    // plain-text check above does not run here.
                    keyword = line.substring( 1 );
                    line = "";
                    label = "";
                }
            }

            if( TextUtils.isNotBlank( keyword ) )
            {
                ElementType elementType = noteStore.getElementType( keyword );

                // The contained types decide below whether a keyword may become a link.
                AbstractCollection elementSubtypes = ElementTypes.getContainedTypes( elementType );

                if( keyword.equalsIgnoreCase( "day" ) )
                {
                    int integer = TextUtils.digitsToInt( label );
                    // If the label gives no positive number, the day is numbered as the next one.
                    // For example, "\day 21" adds day 21.
                    day = (integer > 0) ? plan.addDay( integer ) : plan.addNextDay();
                    // Clearing these stops later links and text from attaching to the previous
                    // day's blocks.
                    block = null;
                    link = null;
                }
                else if( keyword.equalsIgnoreCase( "ref" ) )
                {
                    // A ref line seen before any day is dropped.
                    if( day != null )
                        day.addReference( line );
                }
                else if( keyword.equalsIgnoreCase( "notes" ) )
                {
                    // Notes that come before the first day are ignored.
                    if( day == null )
                        continue;

                    block = day.addNotes();
                    applyTagged( block.getBody(), line );
                }

                else if( keyword.equalsIgnoreCase( "heading" ) )
                {
                    if( day == null )
                        continue;

                    block = day.addHeading();
                    applyTagged( block.getBody(), line );
                }

                else if( block != null && !elementSubtypes.contains( ElementType.COMMENT ) )
                    link = block.addLink( keyword, line );

                else if( keyword.equalsIgnoreCase( "id" ) )
                {
                    plan.setName( line );
                }

                else if( keyword.equalsIgnoreCase( "title" ) )
                {
                    applyTagged( plan.getTitles(), line );
                }

                else if( keyword.equalsIgnoreCase( "descr" ) )
                {
                    applyTagged( plan.getDescriptions(), line );
                }
                else if( keyword.equalsIgnoreCase( "img" ) && document.allowsImages() )
                {
                    plan.getImage().setName( line );
                }
            }
            else
            {
                // A text line before any link, or a blank line, is dropped.
                if( link != null && TextUtils.isNotBlank( line ) )
                    link.appendValue( line );
            }
        }

        // The plan is locked only after every line has been read.
        plan.setLocked( true );
    }
}
