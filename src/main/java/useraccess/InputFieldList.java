/*
 * Ordered list of form fields; addField builds a field with a title and name, appends it and
 * returns it.
 */
package useraccess;

import java.util.ArrayList;

public class InputFieldList extends ArrayList {
    public InputField addField(String title, String name) {
        InputField field = new InputField();
        field.setTitle(title);
        field.setName(name);
        add(field);
        return field;
    }
}
