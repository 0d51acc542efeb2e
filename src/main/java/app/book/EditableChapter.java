/*
 * Chapter subclass passing zero for both superclass constructor arguments, marked editable.
 */
package app.book;

public class EditableChapter extends Chapter {
    public EditableChapter() {
        super(0, 0);
        setEditable(true);
    }
}
