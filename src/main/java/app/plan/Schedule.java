/*
 * Keeps an ordered list of numbered entries, each pairing a Day with a date. Entries are numbered
 * from 1 in the order they are added. Lookups scan that list from the start and return the first
 * match, or null.
 */
package app.plan;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class Schedule {

  private final List<ScheduleEntry> entries = new ArrayList<ScheduleEntry>();


  public void addEntry(Day day, Date date) {
    ScheduleEntry entry = new ScheduleEntry();
    entry.setNumber(this.entries.size() + 1);
    entry.setDay(day);
    entry.setDate(date);
    this.entries.add(entry);
  }


  public List<ScheduleEntry> getEntries() {
    // Returns the internal list itself, so callers' changes alter the schedule and its numbering.
    return this.entries;
  }


  public ScheduleEntry getEntry(int number) {
    for (Iterator i = this.getEntries().iterator(); i.hasNext(); ) {
      ScheduleEntry entry = (ScheduleEntry)i.next();
      if (entry.getNumber() == number) return entry;
    }
    return null;
  }


  public ScheduleEntry getEntryFor(Day day) {
    if (day == null) return null;
    for (Iterator i = this.getEntries().iterator(); i.hasNext(); ) {
      ScheduleEntry entry = (ScheduleEntry)i.next();
      // Compares by identity, so only the same Day object matches.
      if (entry.getDay() == day) return entry;
    }
    return null;
  }


  public ScheduleEntry getNextEntry() {

    // Entries without a day are skipped; the result is null when the list is empty or all days are
    // complete.
    for (Iterator i = this.getEntries().iterator(); i.hasNext();) {
      ScheduleEntry entry = (ScheduleEntry)i.next();
      if (entry.hasDay() && !entry.getDay().isComplete()) { // next unfinished day of schedule
        return entry;
      }
    }

    return null;
  }
}
