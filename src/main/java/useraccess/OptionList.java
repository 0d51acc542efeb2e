/*
 * List of Option entries; addOption creates, appends and returns one.
 */
package useraccess;

import java.util.ArrayList;

public class OptionList extends ArrayList {
    public Option addOption(String value, String label) {
        Option option = new Option(value, label);
        add(option);
        return option;
    }
}
