package xml;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.AttributesImpl;

/** Attributes of an XML/HTML start tag, read from the text after the tag name. */
public final class XmlAttributes {
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+))");

    private static final Pattern TAG_NAME = Pattern.compile("[A-Za-z_][\\w:.-]*");

    private XmlAttributes() {
    }

    public static Attributes parse(String text) {
        AttributesImpl attributes = new AttributesImpl();
        Matcher matcher = ATTRIBUTE.matcher(text == null ? "" : text);
        while (matcher.find()) {
            String value = matcher.group(2) != null ? matcher.group(2) : matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            attributes.addAttribute("", matcher.group(1), matcher.group(1), "CDATA", value);
        }
        return attributes;
    }

    /** The name of the tag whose "<" is at index start: the text up to a space, "/" or ">". */
    public static String readTagName(String text, int start) {
        int end = start + 1;
        while (end < text.length() && " \t\r\n/>".indexOf(text.charAt(end)) < 0) {
            end++;
        }
        return text.substring(start + 1, end);
    }

    /** True when the name is an XML name, so the tag is markup to pass over rather than text. */
    public static boolean isIgnoredTag(String name) {
        return TAG_NAME.matcher(name).matches();
    }
}
