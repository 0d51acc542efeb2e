/*
 * Holds view state: a name, title, size, range, display mode, sort order and index, plus details
 * and placements that are created lazily. `reset` restores the scalar fields and sets name and
 * title to empty. Details, zoom, resizing and placements are left as they were.
 */
package app.resource;

import video.Placements;
import config.ZoomMode;
import config.ResizingMode;
import app.model.DetailList;
import app.util.TextUtils;

public class State {
  private String name;
  private String title;
  private DetailList details;
  private int width;
  private int height;
  private int start;
  private int end;
  private DisplayMode mode;
  private SortOrder order;
  private int index;

  /**
   * Name and title stay null here, while `reset` sets them to "", so blank checks should not rely
   * on null.
   */
  public State() {
    start = 0;
    end = 0;
    mode = DisplayMode.DEFAULT;
    order = SortOrder.DEFAULT;
    index = 0;
  }

  public State(String n, int width, int height) {
    start = 0;
    end = 0;
    mode = DisplayMode.DEFAULT;
    order = SortOrder.DEFAULT;
    index = 0;

    setName(n);
    this.width = width;
    this.height = height;
  }

  public void reset() {
    name = "";
    title = "";

    width = 0;
    height = 0;
    start = 0;
    end = 0;

    mode = DisplayMode.DEFAULT;
    order = SortOrder.DEFAULT;
    index = 0;
  }

  public String getName() {
    return name;
  }

  public int getHeight() {
    return height;
  }

  public DetailList getDetails() {
    // Created on first access, so calling this on a fresh state makes an empty list.
    if (details == null) details = new DetailList();
    return details;
  }

  public int getWidth() {
    return width;
  }

  public DisplayMode getMode() {
    return mode;
  }

  public boolean isNameEmpty() {
    return TextUtils.isBlank(name);
  }

  public boolean hasDetails() {
    // Checks the field directly, so a state never read through `getDetails` reports no details
    // without creating a list.
    return (details != null && !details.isEmpty());
  }

  public void setName(String s) {
    name = s;
  }

  public void setHeight(int n) {
    height = n;
  }

  public void setOrder(SortOrder t) {
    order = t;
    // A null order falls back to DEFAULT, so the field is never left null.
    if (t == null) order = SortOrder.DEFAULT;
  }

  public void setIndex(int n) {
    index = n;
  }

  public void setWidth(int n) {
    width = n;
  }

  public void setMode(DisplayMode m) {
    mode = m;
    // A null mode is replaced by DEFAULT in the same way as the order.
    if (m == null) mode = DisplayMode.DEFAULT;
  }

  private ZoomMode zoom;
  private ResizingMode resizing;
  private int resizingWidth;
  private Placements placements;

  public void setZoom(ZoomMode zoom) {
    this.zoom = zoom;
  }

  public void setResizing(ResizingMode resizing) {
    this.resizing = resizing;
  }

  public void setResizingWidth(int width) {
    this.resizingWidth = width;
  }

  public Placements getPlacements() {
    // Created on first access, like the details list, and kept across `reset`.
    if (placements == null) placements = new Placements();
    return placements;
  }
}
