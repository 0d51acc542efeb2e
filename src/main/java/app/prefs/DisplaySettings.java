/*
 * Holds the display preferences for one text element: flag, label, direction, size, spacing, font,
 * marker, prefix, suffix and extra styles. Apart from formatText and getExtras it is plain getters
 * and setters with no validation.
 */
package app.prefs;

import app.style.StyleSet;
import app.resource.TextDirection;
import app.util.FontFormatter;
import app.util.FontType;
import app.util.TextUtils;

public class DisplaySettings
{
    /**
     * A new instance starts disabled and left-to-right, with size 20, spacing 120, the default
     * font and marker, an empty prefix and suffix, and an empty style set. The label starts null.
     */
    private boolean enabled = false;
    private String label;
    private TextDirection direction = TextDirection.LEFT_TO_RIGHT;
    private int textSize = 20;
    private int lineSpacing = 120;
    private FontType font = FontType.DEFAULT;
    private MarkerStyle markerStyle = MarkerStyle.DEFAULT;
    private String prefix = "";
    private String suffix = "";
    private StyleSet extras = new StyleSet();

    public DisplaySettings()
    {
    }

    public String formatText(String value)
    {
        // Reads the font through getFont at call time, so a setFont takes effect on the next call.
        return FontFormatter.format(value, getFont());
    }

    public int getLineSpacing()
    {
        return lineSpacing;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public FontType getFont()
    {
        return font;
    }

    public StyleSet getExtras()
    {
        // Replaces a null set with a new empty one and keeps it, so callers always get a usable
        // StyleSet.
        if (extras == null)
        {
            extras = new StyleSet();
        }

        return extras;
    }

    public TextDirection getDirection()
    {
        return direction;
    }

    public String getLabel()
    {
        return label;
    }

    public MarkerStyle getMarkerStyle()
    {
        return markerStyle;
    }

    public boolean hasSuffix()
    {
        // hasSuffix and hasPrefix test the text through TextUtils.isNotBlank rather than with a
        // plain null check.
        return TextUtils.isNotBlank(suffix);
    }

    public boolean hasPrefix()
    {
        return TextUtils.isNotBlank(prefix);
    }

    public boolean isRightToLeft()
    {
        // Any other direction, including null after setDirection(null), gives false.
        return direction == TextDirection.RIGHT_TO_LEFT;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setLineSpacing(int value)
    {
        lineSpacing = value;
    }

    public void setTextSize(int value)
    {
        textSize = value;
    }

    public void setSuffix(String value)
    {
        suffix = value;
    }

    public void setPrefix(String value)
    {
        prefix = value;
    }

    public void setFont(FontType value)
    {
        font = value;
    }

    public void setDirection(TextDirection value)
    {
        direction = value;
    }

    public void setLabel(String value)
    {
        label = value;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public void setMarkerStyle(MarkerStyle markerStyle)
    {
        this.markerStyle = markerStyle;
    }
}
