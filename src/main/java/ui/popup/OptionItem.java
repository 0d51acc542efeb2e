/*
 * Holds an option's id, order and label, which are set once in the constructor and have no
 * setters.
 */
package ui.popup;

public class OptionItem {

    private int order;
    private int id;
    private String label;

    /**
     * The id comes before the order here, unlike the field order above.
     */
    public OptionItem(int id, int order, String label) {
        this.id = id;
        this.order = order;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    public int getOrder() {
        return order;
    }

    public String getLabel() {
        return label;
    }
}
