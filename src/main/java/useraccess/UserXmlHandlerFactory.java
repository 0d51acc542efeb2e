/*
 * Builds UserXmlHandler instances that all fill the single UserList passed to setUsers; set it
 * before any handler is created.
 */
package useraccess;

import app.xml.XmlHandlerBase;
import app.xml.XmlHandlerFactoryBase;

public class UserXmlHandlerFactory extends XmlHandlerFactoryBase {
    private UserList users;

    @Override
    protected XmlHandlerBase createHandler() {
        UserXmlHandler handler = new UserXmlHandler();
        handler.setUsers(users);
        return handler;
    }

    public void setUsers(UserList users) {
        this.users = users;
    }
}
