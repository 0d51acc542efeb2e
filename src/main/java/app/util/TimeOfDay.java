package app.util;

import java.util.Calendar;

/** A time of day in minutes ("HH:mm"). */
public class TimeOfDay {
    private static final int DAY = 24 * 60;

    private int minutes;

    /** The current time of day. */
    public TimeOfDay() {
        Calendar now = Calendar.getInstance();
        this.minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /** Reads "HH:mm". */
    public TimeOfDay(String time) {
        String[] parts = time.trim().split(":");
        this.minutes = (Integer.parseInt(parts[0].trim()) * 60
                + (parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0)) % DAY;
    }

    public void addMinutes(int count) {
        this.minutes = ((this.minutes + count) % DAY + DAY) % DAY;
    }

    /** Minutes from this time forward until the other (0 to 1439). */
    public int minutesUntil(TimeOfDay other) {
        return ((other.minutes - this.minutes) % DAY + DAY) % DAY;
    }

    public boolean isBefore(TimeOfDay other) {
        return this.minutes < other.minutes;
    }

    public int getHour() {
        return minutes / 60;
    }

    public int getMinute() {
        return minutes % 60;
    }
}
