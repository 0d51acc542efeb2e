/*
 * Fills a shared UserList from SAX events: each user element starts a new User, nested detail
 * elements add code/value pairs to it, and the closing user tag ends it. Once the whole document
 * is read, users left with neither a date nor any detail are removed.
 */
package useraccess;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.TextUtils;
import app.xml.XmlHandlerBase;

import org.xml.sax.Attributes;

public class UserXmlHandler extends XmlHandlerBase {
    private UserList users;
    private User currentUser;

    @Override
    protected void endElement(String elementName, String openTag) {
        if (elementName.equals("user")) {
            // With no current user, later detail elements outside a user element are skipped.
            currentUser = null;
        }
    }
    @Override
    protected void startElement(String elementName, Attributes attrs) {
        if (elementName.equals("user")) {
            currentUser = users.addUser();
            // The date must match year-month-day followed by 24-hour time; a missing, blank or
            // unparsable value leaves the user's date null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // NON-NLS
            String text = attrs.getValue("date");
            if (TextUtils.isNotBlank(text))
                try {
                    Date date = sdf.parse(text);
                    if (date != null)
                        currentUser.setDate(date);
                } catch (ParseException e) {
                    // Ignore
                }
        } else if (elementName.equals("detail")) {
            String code = attrs.getValue("code");
            String value = attrs.getValue("value");
            if (code != null && value != null && currentUser != null) {
                currentUser.addDetail(code, value);
            }
        }
    }
    @Override
    public void endDocument() {
        super.endDocument();
        UserList blanks = new UserList();
        for (User user: (Iterable<User>) users) {
            if (!user.hasDate() && !user.hasDetails())
                blanks.add(user);
        }
        // removeAll matches by identity here, since User does not override equals.
        users.removeAll(blanks);
    }

    public void setUsers(UserList users) {
        this.users = users;
    }
}
