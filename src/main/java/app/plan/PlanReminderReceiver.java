package app.plan;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.MainActivity;
import app.book.Book;
import app.core.DaoProvider;
import app.format.SearchHelper;
import app.util.Strings;
import app.util.TextUtils;

/**
 * A plan's reminders: an alarm at its next reminder time (Plan.getReminderDate), none once it is
 * stopped or completed; when the alarm fires, a notification names the plan and its reading of the day.
 */
public class PlanReminderReceiver extends BroadcastReceiver {
    private static final String CHANNEL = "plans";

    private static Book getBook(Context context) {
        return ((DaoProvider) context.getApplicationContext()).getBook();
    }

    // At start: the plans' progress as kept, and their reminders set again
    public static void setAll(Context context) {
        for (Plan plan : getBook(context).getPlanManager()) {
            PlanFragment.load(context, plan);
            set(context, plan);
        }
    }

    static void set(Context context, Plan plan) {
        Intent intent = new Intent(context, PlanReminderReceiver.class).putExtra("plan", plan.getName());
        // The plan name's hash keeps one PendingIntent per plan. The same request code and intent
        // here let cancel find the alarm set before. FLAG_IMMUTABLE is required from Android 12.
        PendingIntent alarm = PendingIntent.getBroadcast(context, plan.getName().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Date date = plan.getReminderDate();
        if (date != null) {
            // A one-shot alarm that wakes the device. onReceive sets the next one.
            alarms.set(AlarmManager.RTC_WAKEUP, date.getTime(), alarm);
        } else {
            alarms.cancel(alarm);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Book book = getBook(context);
        Plan plan = book.getPlanManager().findByName(intent.getStringExtra("plan"));
        // The receiver can run without the plans screen, so progress is read from the store again.
        PlanFragment.load(context, plan);
        List<String> readings = new ArrayList<String>();
        // Only unchecked items with a reference are named in the text.
        for (Object item : plan.getSchedule().getNextEntry().getDay().getUncheckedItems()) {
            if (((ContentBlock) item).hasReference()) {
                readings.add(SearchHelper.formatReference(book.getCurrentSource(), ((ContentBlock) item).getReference()));
            }
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android 8 on; creating one that already exists does not add a
            // second.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, Strings.INSTANCE.getString("Menu_Plans"),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // The same id per plan, so a new reminder replaces that plan's earlier notification.
        manager.notify(plan.getName().hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(plan.getTitles().getText(book.getPageSettings().getLanguage().getCode()))
                .setContentText(TextUtils.join(readings, ", "))
                .setContentIntent(open).setAutoCancel(true).build());
        set(context, plan);
    }
}
