/*
 * Drives the reading-plan screen of a Robolectric MainActivity by sending link URLs to
 * PlanFragment, then inspects the shadow AlarmManager and NotificationManager. start() must run
 * before send(), because send targets the fragment found in the container after the drawer entry
 * is tapped. Whenever a reminder is set, the helpers expect exactly one scheduled alarm,
 * triggering at 06:45 on the expected day.
 */
package app.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import app.MainActivity;
import app.PageViews;
import app.R;
import app.ui.HtmlWebView;

/** Reading plans from the drawer: a reading opens its chapter; reminders follow the set-up, the readings and the stop. */
@RunWith(RobolectricTestRunner.class)
public class PlanRemindersTest {
    private MainActivity activity;
    private PlanFragment screen;

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageViews.idle();
        PageViews.tap(activity, "Reading plans");
        screen = (PlanFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void send(String... links) {
        for (String link : links) {
            // Each bare link id is prefixed with HtmlWebView.DEFAULT_BASE_URL before it reaches
            // the fragment, the same form the page's links take.
            PageViews.send(screen, HtmlWebView.DEFAULT_BASE_URL + link);
        }
    }

    private static AlarmManager alarms() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    private static List<ScheduledAlarm> scheduled() {
        return shadowOf(alarms()).getScheduledAlarms();
    }

    // The one alarm set, at that day's 06:45
    private static ScheduledAlarm alarmAt(Calendar day) {
        // Fails if zero alarms or more than one alarm are scheduled, so each call also proves that
        // earlier alarms were replaced rather than added.
        assertEquals(1, scheduled().size());
        // The Calendar is cloned so that setting the time leaves the caller's Calendar untouched;
        // the test keeps advancing that Calendar by days.
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, 6);
        at.set(Calendar.MINUTE, 45);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), scheduled().get(0).getTriggerAtMs());
        return scheduled().get(0);
    }

    // Set up from tomorrow, not on tomorrow's weekday, once a day at 06:45: the alarm falls on the first reading day;
    // firing it posts a notification and sets it again; ticking the day moves it on; stopping the plan cancels it
    @Test
    public void remindersFollowTheSetUpTheReadingsAndTheStop() {
        start();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // the weekday's choice index. For example, when tomorrow is a Wednesday, 4 - 1 sends "C-3"
        // and unticks that day.
        send("P-lamp", "PLAN-start", "PLAN-next", "R-1", "PLAN-next", "C-" + (day.get(Calendar.DAY_OF_WEEK) - 1), "PLAN-next",
                "PLAN-next", "PLAN-time");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(6, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        send("PLAN-next");
        assertTrue(PageViews.page(screen).contains("Your plan has started."));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Tomorrow's weekday is off, so the first reading day, and with it the alarm, falls on the
        // day after tomorrow.
        day.add(Calendar.DAY_OF_MONTH, 1);
        ScheduledAlarm alarm = alarmAt(day);

        shadowOf(alarms()).fireAlarm(alarm);
        PageViews.idle();
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notes).size());
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("The Lamp-Lighter in three days", note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Lamp-Lighter 1:1-5", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // After firing, one alarm remains, again at 06:45 on the same reading day.
        alarmAt(day);

        // Ticking both readings of the first day makes the next calendar day the next reading day;
        // that day's weekday differs from the skipped one.
        send("PLAN-continue", "C-1", "C-2");
        day.add(Calendar.DAY_OF_MONTH, 1);
        alarmAt(day);
        send("PLAN-stop");
        assertTrue(scheduled().isEmpty());
    }

    // A plan kept from an earlier run gets its reminder at start; "No" on its reminder settings takes it away, and says so
    @Test
    public void remindersAreSetAgainAtStartAndNoTakesThemAway() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("plans", Context.MODE_PRIVATE).edit()
                .putString("lamp.status", "started").putString("lamp.pref.start-date", Plan.dateFormat().format(day.getTime()))
                .putString("lamp.pref.reminder-time-1", "06:45").apply();
        start();
        alarmAt(day);

        send("P-lamp", "PLAN-continue");
        // Clicking menu item 1 of the activity must bring up a page holding the reminder setup
        // link.
        shadowOf(activity).clickMenuItem(1);
        assertTrue(PageViews.page(screen).contains("id=\"PLAN-setup-reminders\""));
        // The R-2 answer followed by PLAN-next turns reminders off; the page reports it, and the
        // alarm set at launch is cancelled.
        send("PLAN-setup-reminders", "R-2", "PLAN-next");
        String page = PageViews.page(screen);
        assertTrue(page, page.contains("You will not be reminded to read."));
        assertTrue(scheduled().isEmpty());
    }
}
