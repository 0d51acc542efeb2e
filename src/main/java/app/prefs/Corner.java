/*
 * Maps six screen anchor positions to string keys and places a text box inside a container at the
 * chosen anchor, offset inward by a percentage margin. fromValue turns a stored key back into a
 * constant through a table filled once when the enum loads.
 */
package app.prefs;

import android.graphics.Point;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public enum Corner
{
    TOP_LEFT("top-left"),
    TOP_CENTRE("top-centre"),
    TOP_RIGHT("top-right"),
    BOTTOM_LEFT("bottom-left"),
    BOTTOM_CENTRE("bottom-centre"),
    BOTTOM_RIGHT("bottom-right");

    /**
     * Key-to-constant table, filled by the static block from every constant's getValue and read by
     * fromValue.
     */
    private static final Map lookup = new HashMap();
    private final String value;

    private Corner(String value)
    {
        this.value = value;
    }

    static
    {
        Iterator it = EnumSet.allOf(Corner.class).iterator();
        while (it.hasNext())
        {
            Corner type = (Corner) it.next();
            lookup.put(type.getValue(), type);
        }
    }

    public static Corner fromValue(String value)
    {
        // Null and any key not in the table both yield null.
        return value != null ? (Corner) lookup.get(value) : null;
    }

    /**
     * Example: for a 1000x500 container and margin 5, the offsets are 50 and 25. TOP_RIGHT with a
     * text width of 200 puts x at 1000-(50+200)=750, and y stays 25.
     */
    public static Point computePosition(Corner corner, int container_width, int container_height, int text_width, int text_height, int marginPercent)
    {
        int posX = (container_width * marginPercent) / 100;
        int posY = (container_height * marginPercent) / 100;

        switch (corner)
        {
            case TOP_LEFT:
                break;

            // Centre cases ignore the horizontal margin. Integer division of odd widths can move
            // the text one unit left of true centre.
            case TOP_CENTRE:
                posX = (container_width / 2) - (text_width / 2);
                break;

            case TOP_RIGHT:
                posX = container_width - (posX + text_width);
                break;

            case BOTTOM_LEFT:
                posY = container_height - (posY + text_height);
                break;

            case BOTTOM_CENTRE:
                posX = (container_width / 2) - (text_width / 2);
                posY = container_height - (posY + text_height);
                break;

            case BOTTOM_RIGHT:
                posX = container_width - (posX + text_width);
                posY = container_height - (posY + text_height);
                break;
        }

        return new Point(posX, posY);
    }

    public String getValue()
    {
        return value;
    }
}
