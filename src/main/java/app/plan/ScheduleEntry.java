/*
 * Mutable holder for one schedule slot: its position number, its Day and an optional date. hasDay
 * and hasDate report whether those references are set.
 */
package app.plan;

import java.util.Date;

public class ScheduleEntry {

  private int number;
  private Date date;
  private Day day;


  public Date getDate() {
    return this.date;
  }


  public int getNumber() {
    return this.number;
  }


  public Day getDay() {
    return this.day;
  }


  public boolean hasDate() {
    return this.getDate() != null;
  }


  public boolean hasDay() {
    return this.getDay() != null;
  }


  public void setDate(Date date) {
    this.date = date;
  }


  public void setNumber(int number) {
    this.number = number;
  }


  public void setDay(Day day) {
    this.day = day;
  }
}
