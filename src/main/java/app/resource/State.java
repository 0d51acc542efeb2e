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
  private int total;
  private int count;
  private int start;
  private int end;
  private DisplayMode mode;
  private SortOrder order;
  private int index;

  public State() {
    start = 0;
    end = 0;
    mode = DisplayMode.DEFAULT;
    order = SortOrder.DEFAULT;
    index = 0;
  }

  public State(String n, int x, int y) {
    start = 0;
    end = 0;
    mode = DisplayMode.DEFAULT;
    order = SortOrder.DEFAULT;
    index = 0;

    setName(n);
    total = x;
    count = y;
  }

  public void reset() {
    name = "";
    title = "";

    total = 0;
    count = 0;
    start = 0;
    end = 0;

    mode = DisplayMode.DEFAULT;
    order = SortOrder.DEFAULT;
    index = 0;
  }

  public String getName() {
    return name;
  }

  public int getCount() {
    return count;
  }

  public DetailList getDetails() {
    if (details == null) details = new DetailList();
    return details;
  }

  public int getTotal() {
    return total;
  }

  public DisplayMode getMode() {
    return mode;
  }

  public boolean isNameEmpty() {
    return TextUtils.isBlank(name);
  }

  public boolean hasDetails() {
    return (details != null && !details.isEmpty());
  }

  public void setName(String s) {
    name = s;
  }

  public void setCount(int n) {
    count = n;
  }

  public void setOrder(SortOrder t) {
    order = t;
    if (t == null) order = SortOrder.DEFAULT;
  }

  public void setIndex(int n) {
    index = n;
  }

  public void setTotal(int n) {
    total = n;
  }

  public void setMode(DisplayMode m) {
    mode = m;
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
    if (placements == null) placements = new Placements();
    return placements;
  }
}
