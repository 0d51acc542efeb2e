/*
 * Round-trips users through XML: UserXmlWriter.buildXml writes the users whose date falls on a
 * given day, and UserXmlHandlerFactory parses that text back into a UserList set on it beforehand.
 * The first test checks which users are written and that their dates and details come back
 * unchanged; the second parses hand-written XML to check which users are dropped.
 */
package useraccess;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UserXmlTest {

    /**
     * Adds a user to the list, sets its date only when one is given, and adds name and email
     * details.
     */
    private static User user(UserList users, GregorianCalendar date, String name, String email) {
        User user = users.addUser();
        if (date != null) {
            user.setDate(date.getTime());
        }
        user.addDetail("name", name);
        user.addDetail("email", email);
        return user;
    }

    // the users file written for a day reads back the same users; other days and undated users stay out
    @Test
    public void usersFileOfADayReadsBackTheSameUsers() throws Exception {
        // GregorianCalendar counts months from zero, so month 2 is the third month, which the file
        // name check below depends on.
        GregorianCalendar day = new GregorianCalendar(2024, 2, 1, 10, 15, 0);
        UserList users = new UserList();
        // A name with quotes, an ampersand and angle brackets must survive writing and reading.
        user(users, day, "Ann \"A\" & <Co>", "ann@example.org");
        user(users, new GregorianCalendar(2024, 2, 2, 9, 0, 0), "Bob", "bob@example.org");
        // Late on the same day, and with an empty email; it is still written.
        user(users, new GregorianCalendar(2024, 2, 1, 23, 59, 59), "Cy", "");
        // An undated user belongs to no day and is not written.
        user(users, null, "Dee", "dee@example.org");

        // The date passed selects the day: only users dated on that calendar day go into the XML.
        String xml = new UserXmlWriter().buildXml(users, day.getTime());
        assertEquals("u-2024-03-01.xml", UserXmlWriter.fileNameFor(day.getTime()));

        UserList read = new UserList();
        UserXmlHandlerFactory factory = new UserXmlHandlerFactory();
        factory.setUsers(read);
        factory.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        // Only the users at indices 0 and 2 were written, and they come back in that order.
        assertEquals(2, read.size());
        int[] written = {0, 2};
        for (int i = 0; i < 2; i++) {
            User expected = (User) users.get(written[i]);
            User actual = (User) read.get(i);
            assertEquals(expected.getDate(), actual.getDate());
            // Equal detail counts show that the empty email is kept as a detail.
            assertEquals(expected.getDetails().size(), actual.getDetails().size());
            for (String code : new String[] {"name", "email"}) {
                assertEquals(expected.getDetails().getDetailValue(code), actual.getDetails().getDetailValue(code));
            }
        }
    }

    // A user with neither date nor details is dropped when read
    @Test
    public void emptyUsersAreDropped() throws Exception {
        // The first user has neither date nor details, the second has only a date, and the third
        // has only a detail.
        String xml = "<users><user/><user date=\"2024-03-01 10:15:00\"/><user><detail code=\"name\" value=\"Eve\"/></user></users>";
        UserList read = new UserList();
        UserXmlHandlerFactory factory = new UserXmlHandlerFactory();
        factory.setUsers(read);
        factory.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, read.size());
        // Only the first user was dropped, so Eve is second.
        assertEquals("Eve", ((User) read.get(1)).getDetails().getDetailValue("name"));
    }
}
