/*
 * List of User entries; addUser appends a fresh user and returns it.
 */
package useraccess;

import java.util.ArrayList;

public class UserList extends ArrayList
{
    public User addUser() {
        User user = new User();
        add(user);
        return user;
    }
}
