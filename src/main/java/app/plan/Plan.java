/*
 * Holds a plan's numbered days, its setup preferences and a cached schedule. applyQuestionnaire
 * copies the setup answers into the preferences and drops the cached schedule. getSchedule then
 * rebuilds it on demand from those preferences and the day list. getReminderDate reads the
 * reminder preferences together with that schedule's next entry. Day numbers are 1-based: getDay
 * reads list position number - 1, so it relies on days being added in order.
 */
package app.plan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.resource.Attributes2;
import app.resource.ItemStore;
import app.resource.State;
import app.util.DateUtil;
import app.util.TextUtils;
import app.util.TimeOfDay;

/**
 * A plan made of days, with a schedule built from its setup preferences.
 */
public class Plan {

  private int dayCount;
  private String name;
  private boolean locked = false;
  private final List days = new ArrayList();
  private Status status = Status.AVAILABLE;
  private final ItemStore titles = new ItemStore();
  private final ItemStore descriptions = new ItemStore();
  private final Attributes2 preferences = new Attributes2();
  private final State image = new State();
  private String title;
  private Questionnaire questionnaire;
  private Date startDate;
  /**
   * Null means stale; getSchedule rebuilds it on the next call, which is why applyQuestionnaire
   * sets it to null.
   */
  private Schedule schedule;


  public Plan () {
    setDefaults();
  }


  /**
   * Each digit in days-of-week is matched against Calendar.DAY_OF_WEEK, so "1234567" allows every
   * weekday. An empty start-date makes getStartDateText fall back to the stored start date or
   * today.
   */
  private void setDefaults() {
    preferences.setBoolean("assign-dates", true);
    preferences.setString("days-of-week", "1234567");
    preferences.setString("start-date", "");
    preferences.setBoolean("reminder-1", true);
    preferences.setBoolean("reminder-2", false);
  }


  /**
   * Returns null for blank or unparseable text and never throws. The date-time pattern is tried
   * only when the text contains a colon. If that fails, the date-only parse still succeeds on text
   * that begins with yyyy-MM-dd, because parse(String) need not consume the whole string.
   */
  public static Date parseDate(String text) {
    Date date = null;
    if (TextUtils.isNotBlank(text)) {

      /* Try parsing a date with a time on it, if possible. */
      if (text.contains(":")) {
        try {
          date = Plan.dateTimeFormat().parse(text);
        }
        catch (ParseException pe) {}
      }

      /* If unsuccessful, try parsing as a date only. */
      if (date == null) {
        try {
          date = Plan.dateFormat().parse(text);
        }
        catch (ParseException pe) {}
      }
    }
    return date;
  }


  private String formatDate(Date date) {
    return Plan.dateFormat().format(date);
  }


  /**
   * A new formatter is built on each call, so callers never share one SimpleDateFormat instance,
   * which is not thread-safe.
   */
  public static SimpleDateFormat dateFormat() {
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
  }


  public static SimpleDateFormat dateTimeFormat() {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
  }


  public boolean hasImage() {
    return !this.image.isNameEmpty();
  }


  public boolean hasTitles() {
    return this.titles.hasItems();
  }


  /**
   * Walks every day up to getDayCount and returns false as soon as any incomplete day holds an
   * unchecked item other than ci; the loop itself never stops early. It requires getDayCount() to
   * be no larger than the day list, or get(i) throws.
   */
  public boolean isPrecedingDone(ContentBlock ci) {
    boolean done = true;
    for (int i = this.getDayCount() - 1; i >= 0; i--) { // going across all days
      Day day = (Day)this.getDays().get(i);
      if (!day.isComplete()) { // find an incomplete day
        for (Iterator k = day.getItems().iterator(); k.hasNext();) { // get each item
          ContentBlock other = (ContentBlock)k.next();
          if (other.isChecked()) continue;
          if (other == ci) continue;
          done = false;
        }
      }
    }
    return done;
  }


  public boolean isLocked() {
    return this.locked;
  }


  public boolean isStarted() {
    return this.status == Status.STARTED;
  }


  public void applyQuestionnaire() {
    Questionnaire quest = this.getQuestionnaire();
    Attributes2 preferences = this.preferences;
    Question timeQuestion;

    // assign dates

    Question assignDates = quest.findQuestion("Plans_Setup_Question_Assign_Dates");
    if (assignDates != null) {
      Choice assignNo = assignDates.getChoices().findChoice("Plans_Setup_Question_Assign_Dates_No");
      if (assignNo != null) {
        // The assign-dates preference stays true unless the "No" choice is selected.
        preferences.setBoolean("assign-dates", !assignNo.isSelected());
      }
    }

    // start date

    Question startSpecify = quest.findQuestion("Plans_Setup_Question_Start_Date_Specify");
    // A visible "specify" question wins, and its caption is stored as the start date unparsed.
    // Otherwise the Today or Tomorrow choice stores a yyyy-MM-dd string.
    if (startSpecify != null && startSpecify.isVisible(this))
      preferences.setString("start-date", startSpecify.getChoices().getCaption());
    else {
      Question setDate = quest.findQuestion("Plans_Setup_Question_Start_Date");
      if (setDate != null) {
        Choice today = setDate.getChoices().findChoice("Plans_Setup_Question_Start_Date_Today");
        if (today != null && today.isSelected())
          preferences.setString("start-date", this.formatDate(new Date()));
        Choice tomorrow = setDate.getChoices().findChoice("Plans_Setup_Question_Start_Date_Tomorrow");
        if (tomorrow != null && tomorrow.isSelected()) {
          Date date = new Date();
          Calendar cal = Calendar.getInstance();
          cal.setTime(date);
          cal.add(Calendar.DAY_OF_MONTH, 1);
          date = cal.getTime();
          preferences.setString("start-date", this.formatDate(date));
        }
      }
    }
    // The result has one character per choice, by position: choice k adds digit k if selected,
    // otherwise "-". For example, seven choices with only the first and last selected give
    // "1-----7".
    Question daysOfWeek = quest.findQuestion("Plans_Setup_Question_Days_of_Week");
    if (daysOfWeek != null) {
      StringBuilder buf = new StringBuilder();
      int day = 1;
      for (Iterator i = daysOfWeek.getChoices().iterator(); i.hasNext(); day++) {
        Choice dayChoice = (Choice)i.next();
        if (dayChoice.isSelected())
          buf.append(day);
        else
          buf.append("-");
      }
      preferences.setString("days-of-week", buf.toString());
    }

    // reminders

    Question reminders = quest.findQuestion("Plans_Setup_Question_Reminder");
    if (reminders != null) {
      Choice remindersChoice = reminders.getSelectedChoice();
      if (remindersChoice != null) {
        // A label that matches no case leaves the reminder preferences unchanged. The one-reminder
        // case reads its time from a different question than the two-reminder case.
        switch (remindersChoice.getLabel()) {
          case "Button_No":
            preferences.setBoolean("reminder-1", false);
            preferences.setBoolean("reminder-2", false);
            break;
          case "Plans_Setup_Question_Reminder_Yes_1":
            preferences.setBoolean("reminder-1", true);
            preferences.setBoolean("reminder-2", false);
            timeQuestion = quest.findQuestion("Plans_Setup_Question_Reminder_Time");
            if (timeQuestion != null)
              preferences.setString("reminder-time-1", timeQuestion.getChoices().getCaption());
            break;
          case "Plans_Setup_Question_Reminder_Yes_2":
            preferences.setBoolean("reminder-1", true);
            preferences.setBoolean("reminder-2", true);
            timeQuestion = quest.findQuestion("Plans_Setup_Question_Reminder_Time_1");
            if (timeQuestion != null)
              preferences.setString("reminder-time-1", timeQuestion.getChoices().getCaption());
            timeQuestion = quest.findQuestion("Plans_Setup_Question_Reminder_Time_2");
            if (timeQuestion != null)
              preferences.setString("reminder-time-2", timeQuestion.getChoices().getCaption());
            break;
        }
      }
    }

    // force next call of getSchedule() to rebuild the schedule

    this.schedule = null;
  }


  public void setDayCount(int dayCount) {
    this.dayCount = dayCount;
  }


  public void setName(String name) {
    this.name = name;
  }


  public void setLocked(boolean locked) {
    this.locked = locked;
  }


  public void setTitle(String title) {
    this.title= title;
  }


  public void setStatus(Status status) {
    this.status = status;
  }


  public void setStartDateText(String startDateText) {
    Date date = Plan.parseDate(startDateText);
    if (date != null)
      this.setStartDate(date);
  }


  public void setStartDate(Date date) {
    this.startDate = date;
  }


  /**
   * The dated path runs only when the plan is started and assign-dates is on. Otherwise each day
   * gets one entry with a null date.
   */
  public void buildSchedule() {

    Schedule schedule = new Schedule();

    if (this.isStarted() && this.preferences.getBoolean("assign-dates")) {

      // start date

      Date numberOneStartDate = null;
      String startDateText = this.getStartDateText();
      numberOneStartDate = Plan.parseDate(startDateText);
      Calendar cal = Calendar.getInstance();
      // A start-date preference that does not parse falls back to the current moment.
      cal.setTime(numberOneStartDate != null ? numberOneStartDate : new Date());

      // days of week

      String daysOfWeek = this.getDaysOfWeek();

      // make the schedule

      for (int i = 1; i <= this.getDays().size(); ) {

        // A weekday not listed in daysOfWeek gets a rest entry with a null day, and i does not
        // advance. For example, with "-23456-" and a Saturday start, two days map to Sat null, Sun
        // null, Mon day 1, Tue day 2. The loop ends because getDaysOfWeek guarantees at least one
        // digit from 1 to 7.
        if (!daysOfWeek.contains(Integer.toString(cal.get(Calendar.DAY_OF_WEEK)))) {
          Date dayDate = cal.getTime();
          schedule.addEntry(null, dayDate);
        }
        else {
          Day day = this.getDay(i++);
          Date dayDate = cal.getTime();
          schedule.addEntry(day, dayDate);
        }

        cal.add(Calendar.DAY_OF_MONTH, 1);
      }
    }
    else {
      for (Iterator i = this.getDays().iterator(); i.hasNext();) {
        Day day = (Day)i.next();
        schedule.addEntry(day, null);
      }
    }

    this.schedule = schedule;
  }


  /**
   * Numbers the new day one past the last day's number, not the list size. A last day numbered 5
   * gives 6, and an empty list gives 1.
   */
  public Day addNextDay() {
    int size = this.days.size();
    int n = !this.days.isEmpty() ?
      ((Day)this.days.get(size - 1)).getNumber() + 1 : 1;
    return this.addDay(n);
  }


  public Day addDay(int number) {
    Day day = new Day(number);
    this.days.add(day);
    return day;
  }


  public void clearChecks() {
    for (Iterator i = this.getDays().iterator(); i.hasNext();)
      ((Day)i.next()).uncheckAll();
  }


  /**
   * Expects number >= 1. Numbers above getDayCount return null, while lower ones index the list
   * directly.
   */
  public Day getDay(int number) {
    return number <= this.getDayCount() ? (Day)this.days.get(number - 1) : null;
  }


  public String getName() {
    return this.name;
  }


  public int getDayCount() {
    // A locked plan counts its actual days; an unlocked one reports the stored dayCount, which may
    // differ from the list size.
    return this.isLocked() ? this.days.size() : this.dayCount;
  }


  public State getImage() {
    return this.image;
  }


  /**
   * Returns null unless the plan is started and reminder-1 is on with a non-blank time, so
   * reminder-2 alone never yields a date.
   */
  public Date getReminderDate() {

    Date date = null, d;
    String time;
    TimeOfDay tod1, tod2;

    if (isStarted()) {

      Attributes2 pr = this.preferences;

      if (pr.getBoolean("reminder-1") && TextUtils.isNotBlank(time = pr.getString("reminder-time-1")))
        tod1 = new TimeOfDay(time);
      else
        tod1 = null;

      if (pr.getBoolean("reminder-2") && TextUtils.isNotBlank(time = pr.getString("reminder-time-2")))
        tod2 = new TimeOfDay(time);
      else
        tod2 = null;

      if (tod1 != null) {
        date = DateUtil.now();
        // With dates assigned, the base day is the next schedule entry's date if it lies after
        // today, otherwise now. Having no next entry gives null.
        if (this.preferences.getBoolean("assign-dates")) {
          ScheduleEntry entry = this.getSchedule().getNextEntry();
          if (entry != null) {
            d = entry.getDate();
            date = d.before(date) || DateUtil.isSameDay(d, date) ? date : d;
          }
          else
            date = null;
        }

        if (date != null) {
          // min is one minute after the current time of day. When the base day is today, the two
          // times are compared by minutes until each from min; otherwise the earlier clock time
          // wins. For example, on a later day 20:00 and 08:00 give 08:00.
          TimeOfDay min = new TimeOfDay();
          min.addMinutes(1);
          // use whichever reminder time comes first from now
          boolean today = DateUtil.isSameDay(date, DateUtil.now());
          if (tod2 != null && (today ? min.minutesUntil(tod2) < min.minutesUntil(tod1) : tod2.isBefore(tod1))) tod1 = tod2;
          Calendar cal = Calendar.getInstance();
          cal.setTime(date);
          // A time already at or before min today moves the reminder to the next day.
          if (today && tod1.isBefore(min))
            cal.add(Calendar.DAY_OF_MONTH, 1);
          cal.set(Calendar.HOUR_OF_DAY, tod1.getHour());
          cal.set(Calendar.MINUTE, tod1.getMinute());
          // The hour and minute come from the chosen time, and seconds are zeroed.
          cal.set(Calendar.SECOND, 0);
          date = cal.getTime();
        }
      }
    }

    return date;
  }


  public List getDays() {
    return this.days;
  }


  public Day getFirstIncompleteDay() {
    for (Iterator i = this.getDays().iterator(); i.hasNext();) {
      Day d = (Day)i.next();
      if (!d.isComplete())
        return d;
    }
    return null;
  }


  public Schedule getSchedule() {

    // Built lazily, so the first call after applyQuestionnaire reflects the new preferences.
    if (this.schedule == null) {
      this.buildSchedule();
    }

    return this.schedule;
  }


  public String getTitle() {
    return this.title;
  }


  public Questionnaire getQuestionnaire() {
    // created when first needed, so it is never null
    if (this.questionnaire == null) {
      this.questionnaire = new Questionnaire();
    }
    return this.questionnaire;
  }


  public Attributes2 getPreferences() {
    return this.preferences;
  }


  public ItemStore getDescriptions() {
    return this.descriptions;
  }


  public boolean hasDescriptions() {
    return this.descriptions.hasItems();
  }


  protected String getStartDateText() {
    String text = this.preferences.getString("start-date");
    // A blank preference becomes the stored start date when the plan is started and has one, or
    // today otherwise, formatted as yyyy-MM-dd.
    if (TextUtils.isBlank(text))
      text = this.formatDate(this.isStarted() && this.getStartDate() != null ? this.getStartDate() : new Date());
    return text;
  }


  protected String getDaysOfWeek() {
    String text = this.preferences.getString("days-of-week");
    // Text with no digit from 1 to 7 would place no day in buildSchedule, so it falls back to
    // every weekday.
    if (TextUtils.isBlank(text) || !text.matches(".*[1-7].*"))
      text = "1234567";
    return text;
  }


  public Status getStatus() {
    return this.status;
  }


  public Date getStartDate() {
    return this.startDate;
  }


  public ItemStore getTitles() {
    return this.titles;
  }


  public boolean hasName() {
    return TextUtils.isNotBlank(this.name);
  }
}
