/*
 * Writes an XML document of the users whose date falls on a given day, one user element per match
 * with its details as code/value attributes; fileNameFor gives the matching per-day file name.
 */
package useraccess;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.DateUtil;
import app.writer.LineWriter;

public class UserXmlWriter extends LineWriter {
    public static String fileNameFor(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US); // NON-NLS
        return "u-" + sdf.format(date) + ".xml"; // NON-NLS
    }

    // Escapes text for use inside a double-quoted XML attribute
    private static String escapeXml(String text) {
        if (text == null)
            return null;
        // Ampersand goes first so entities from the later replacements are not escaped twice.
        return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String buildXml(UserList users, Date date) {
        reset();

        writeLine("<?xml version=\"1.0\" encoding=\"utf-8\"?>"); // NON-NLS
        writeLine("<users>"); // NON-NLS
        for (User user: (Iterable<User>) users) {
            // Users dated on other days are left out; the day comparison is done by
            // DateUtil.isSameDay.
            if (DateUtil.isSameDay(user.getDate(), date)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // NON-NLS
                // The date attribute is omitted when the user has no date.
                String text = user.hasDate() ? " date=\"" + sdf.format(user.getDate()) + "\"": ""; // NON_NLS
                writeIndented(1, "<user" + text + ">");
                for (Detail detail: (Iterable<Detail>) user.getDetails())
                    writeIndented(2, "<detail code=\"" + escapeXml(detail.getKey()) + "\" value=\"" + escapeXml(detail.getValue()) + "\"/>");
                writeLine("</user>");
            }
        }
        writeLine("</users>");
        return build();
    }
}
