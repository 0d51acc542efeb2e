/*
 * ItemStore subclass that adds no members, so its behaviour is inherited unchanged.
 */
package app.book;

import app.resource.ItemStore;

public class Footnote extends ItemStore {
}
