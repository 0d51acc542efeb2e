package app.plan;

import java.util.ArrayList;
import java.util.List;

import app.book.PageReference;

public class Day {

  private final List<ContentBlock> items;
  private int number;


  public Day(int number) {
    this.number = number;
    this.items = new ArrayList<ContentBlock>();
  }


  public ContentBlock addHeading() {
    ContentBlock item = new ContentBlock();
    item.setKind(ContentKind.HEADING);
    this.items.add(item);
    return item;
  }


  public ContentBlock addNotes() {
    ContentBlock item = new ContentBlock();
    item.setKind(ContentKind.NOTES);
    this.items.add(item);
    return item;
  }


  /**
   * The block gets no kind set here, unlike headings and notes.
   */
  public void addReference(String value) {
    ContentBlock item = new ContentBlock();
    item.setReference(new PageReference(value));
    this.items.add(item);
  }


  public void uncheckAll() {
    for (ContentBlock ci : this.getItems()) {
      ci.setChecked(false);
    }
  }


  public int countChecked() {
    int sum = 0;
    for (ContentBlock ci : this.getItems()) {
      if (ci.isChecked()) sum++;
    }
    return sum;
  }


  public int getNumber() {
    return this.number;
  }


  /**
   * This returns the live list, so callers that add or remove through it change this day directly.
   */
  public List<ContentBlock> getItems() {
    return this.items;
  }


  /**
   * Get the next item after the given item on this day, or null if no item is available.
   *
   * @param item
   * @return An item object.
   */
  public ContentBlock getNextItem(ContentBlock item) {
    ContentBlock nextItem = null;
    int indexOfItem = this.getItems().indexOf(item);
    if (indexOfItem >= 0) {

        // first iterate to first incomplete item after given item in the current day
        int i = indexOfItem + 1;
        while (i < this.getItems().size() && this.getItems().get(i).isChecked()) {
          i++;
        }
        if (i < this.getItems().size()) {
          nextItem = this.getItems().get(i);
        }

        // if none, move to first incomplete item at top of current day
        if (nextItem == null) {
          // This wraps around to the top of the day. Because the loop starts at 0, the given item
          // itself is returned when it is the only unchecked one. Null comes back when the item is
          // not on this day or every item is checked.
          i = 0;
          while (i < this.getItems().size() && this.getItems().get(i).isChecked()) {
            i++;
          }
          if (i < this.getItems().size()) {
            nextItem = this.getItems().get(i);
          }
        }
    }
    return nextItem;
  }


  /**
   * Get the items for this day that have not been checked.
   *
   * @return A list of Item objects.
   */
  public List getUncheckedItems() {
    List list = new ArrayList();
    for (ContentBlock item : this.getItems()) {
      if (!item.isChecked()) {
        list.add(item);
      }
    }
    return list;
  }


  /**
   * A day with no items counts as complete, since 0 checked equals 0 items.
   */
  public boolean isComplete() {
    return this.countChecked() == this.getItems().size();
  }
}
