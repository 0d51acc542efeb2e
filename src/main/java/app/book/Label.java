/*
 * Holds one label string, replaced on each setLabel call.
 */
package app.book;

public class Label {
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }
}
