package app.item;

/**
 * Base of setting items.
 */
public class BaseItem {
}
