/*
 * Collects page hits and pending labeled references for one search. The running and finished flags
 * are set only by callers, and nothing here ties them to the contents of either list.
 */
package app.search;

import java.util.ArrayList;
import java.util.List;

import app.book.LabeledPageReference;
import app.book.PageReference;

/**
 * Holds search hits and pending results, plus the running and finished state.
 */
public class SearchResults {
  private List<PageReference> hits;

  private List<LabeledPageReference> pending;

  private boolean running;
  private boolean finished;


  public SearchResults() {
    this.pending = new ArrayList<LabeledPageReference>();
    this.hits = new ArrayList<PageReference>();
    this.running = false;
  }

  public void addHit(PageReference hit) {
    hits.add(hit);
  }

  public List<PageReference> getHits() {
    return hits;
  }

  /**
   * Returns the live list. With no add method for pending, callers fill it directly, and
   * hasPending sees their changes.
   */
  public List<LabeledPageReference> getPending() {
    return pending;
  }

  public boolean hasPending() {
    return !pending.isEmpty();
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean isRunning() {
    return running;
  }

  public void setFinished(boolean finished) {
    this.finished = finished;
  }

  public void setRunning(boolean running) {
    this.running = running;
  }

}
