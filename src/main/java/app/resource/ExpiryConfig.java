package app.resource;

import java.util.Calendar;

/** When the app stops working: a fixed date or a number of days after the first start. */
public class ExpiryConfig {
    private boolean enabled;
    private Calendar date;
    private int days;
    private boolean stopOnExpiry;
    private String message = "";

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public void setDays(int days) {
        this.days = days;
    }

    /** True when today (end) is a day past the expiry date, or past the last of the given days after the start. */
    public boolean isExpired(Calendar start, Calendar end) {
        if (date != null) {
            return day(end) > day(date);
        }
        if (days > 0) {
            Calendar last = (Calendar) start.clone();
            last.add(Calendar.DAY_OF_MONTH, days);
            return day(end) > day(last);
        }
        return false;
    }

    // The whole day counts, whatever the time of day
    private static int day(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean shouldFinish() {
        return stopOnExpiry;
    }

    public void setStopOnExpiry(boolean stopOnExpiry) {
        this.stopOnExpiry = stopOnExpiry;
    }

    private String filename;

    // The page shown on expiry
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }
}
