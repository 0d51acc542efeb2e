/*
 * A list of options, with a shortcut that builds and appends one.
 */
package ui.popup;

import java.util.ArrayList;

public class OptionList extends ArrayList<OptionItem> {

    public void addOption(int id, int order, String label) {
        add(new OptionItem(id, order, label));
    }
}
