/*
 * Exercises Plan and its helpers against the plan named "lamp" from the application's Book. It
 * covers parsing plan text into days and items, tick tracking, the dated schedule built from
 * preferences, the reminder date, the setup questionnaire, and the HTML pages PlanPageRenderer
 * produces. The last test drives the same flow through PlanFragment's web view. There, each link
 * click runs the web view client and idles the main looper before the loaded page is read.
 */
package app.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;

import org.junit.Before;
import static app.PageViews.webView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.MainActivity;
import app.PageViews;
import app.R;
import app.book.Book;
import app.book.Token;
import app.core.DaoProvider;
import app.ui.HtmlWebView;

/** Reading plans: the shipped plan file read through the library, its progress, schedule, reminder, setup and pages. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {
    private Book book;
    private Plan plan;

    @Before
    public void setUp() {
        // The application is cast to DaoProvider to reach the app's Book, and the "lamp" plan
        // comes from its PlanManager.
        book = ((DaoProvider) RuntimeEnvironment.getApplication()).getBook();
        plan = book.getPlanManager().findByName("lamp");
    }

    private static Date date(String text) {
        return Plan.parseDate(text);
    }

    /**
     * getDay takes the 1-based position of a day in the plan, not the day's number, while index is
     * 0-based within the day.
     */
    private static ContentBlock item(Plan plan, int day, int index) {
        return plan.getDay(day).getItems().get(index);
    }

    // Header, days (the third has no number), and the items of a day, from books/demo/lamp.plan
    @Test
    public void shippedPlanParsesIntoDaysAndItems() {
        assertNotNull(plan);
        assertEquals("The Lamp-Lighter in three days", plan.getTitles().getText("en"));
        assertEquals("The demo story, one chapter a day.", plan.getDescriptions().getText("fr"));
        assertTrue(plan.hasImage());
        assertEquals("books/demo/lamp.png", plan.getImage().getName());
        assertFalse(plan.getImage().isNameEmpty());
        assertEquals(3, plan.getDayCount());
        // The third day has no number of its own in the plan file, yet getNumber gives 3.
        assertEquals(3, plan.getDay(3).getNumber());

        ContentBlock heading = item(plan, 1, 0);
        assertEquals(ContentKind.HEADING, heading.getKind());
        assertEquals("The old man of the hill", heading.getBody().getText("en"));
        ContentBlock reading = item(plan, 1, 1);
        assertEquals(ContentKind.REFERENCE, reading.getKind());
        assertEquals("LMP", reading.getReference().getName());
        assertEquals(1, reading.getReference().getStartPage());
        assertEquals(ContentKind.NOTES, item(plan, 1, 2).getKind());
        assertEquals(2, plan.getDay(2).getItems().size());

        // a BOM, a bare \day after a numbered one, lines continuing a block's link, and a language tag left open
        Plan other = new Plan();
        // The BOM before \id is ignored, so the name is a plain "x". The line "more" carries no
        // backslash tag, so it continues the \link line before it.
        new ItemParser(book).parseLines(other, Arrays.asList("\uFEFF\\id x", "\\day 5", "\\notes [en] Read", "\\link see", "more",
                "\\day", "\\ref LMP.2.1", "\\title [en Lamps"));
        assertEquals("x", other.getName());
        // With no closing bracket the tag is not taken as a language, and the whole text, bracket
        // included, is stored.
        assertEquals("[en Lamps", other.getTitles().getText("en"));
        // getDay(2) is the second day; its bare \day follows \day 5 and so gets the number 6.
        assertEquals(6, other.getDay(2).getNumber());
        Token link = (Token) item(other, 1, 0).getLinks().get(0);
        assertEquals("link", link.getType());
        assertEquals("see more", link.getValue());
        // The trailing \title line goes to the plan's titles, so the second day holds only the
        // \ref item.
        assertEquals(1, other.getDay(2).getItems().size());
    }

    // Checks and completion; the schedule undated, then dated on the chosen weekdays
    @Test
    public void progressAndSchedule() {
        assertSame(plan.getDay(1), plan.getFirstIncompleteDay());
        item(plan, 1, 1).setChecked(true);
        // One tick gives a count of 2, and clearChecks later leaves 1, so one item of day 1 counts
        // as checked without being ticked.
        assertEquals(2, plan.getDay(1).countChecked());
        assertSame(item(plan, 1, 2), plan.getDay(1).getNextItem(item(plan, 1, 1)));
        item(plan, 1, 2).setChecked(true);
        assertTrue(plan.getDay(1).isComplete());
        assertSame(plan.getDay(2), plan.getFirstIncompleteDay());
        assertFalse(plan.isPrecedingDone(item(plan, 2, 0)));

        assertEquals(3, plan.getSchedule().getEntries().size());
        // Before the plan is started, its schedule has one entry per plan day, and the first entry
        // has no date.
        assertFalse(plan.getSchedule().getEntry(1).hasDate());

        // started on Friday 9 January 2026, reading Monday to Friday
        plan.setStatus(Status.STARTED);
        plan.getPreferences().setString("start-date", "2026-01-09");
        // The seven positions run from Sunday to Saturday. A digit keeps that weekday as a reading
        // day and a dash skips it, so "-23456-" means Monday to Friday.
        plan.getPreferences().setString("days-of-week", "-23456-");
        plan.buildSchedule();
        Schedule schedule = plan.getSchedule();
        // Worked through: entry 1 is Friday 9 with day 1, and entries 2 and 3 are Saturday and
        // Sunday with no plan day. Entry 4 is Monday 12 with day 2, and entry 5 is Tuesday 13 with
        // day 3.
        assertEquals(5, schedule.getEntries().size());
        assertFalse(schedule.getEntry(2).hasDay());
        assertFalse(schedule.getEntry(3).hasDay());
        assertSame(plan.getDay(2), schedule.getEntry(4).getDay());
        assertEquals(date("2026-01-12"), schedule.getEntry(4).getDate());
        assertEquals(5, schedule.getEntryFor(plan.getDay(3)).getNumber());
        // Day 1 was completed above, so the next entry is the one holding day 2, Monday's entry 4.
        assertSame(schedule.getEntry(4), schedule.getNextEntry());

        // no weekday ticked: every day counts (the schedule ends)
        plan.getPreferences().setString("days-of-week", "-------");
        plan.buildSchedule();
        // The result is three entries, one per plan day, with no empty weekend entries.
        assertEquals(3, plan.getSchedule().getEntries().size());

        plan.clearChecks();
        assertEquals(1, plan.getDay(1).countChecked());
    }

    // The next reminder falls on the next reading day, at the earlier of the two times
    @Test
    public void nextReminder() {
        plan.getPreferences().setBoolean("reminder-2", true);
        plan.getPreferences().setString("reminder-time-1", "20:15");
        plan.getPreferences().setString("reminder-time-2", "07:30");
        // Until the plan is started there is no schedule date, so there is no reminder.
        assertNull(plan.getReminderDate());

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 3);
        plan.setStatus(Status.STARTED);
        plan.getPreferences().setString("start-date", Plan.dateFormat().format(start.getTime()));
        plan.buildSchedule();
        Calendar reminder = Calendar.getInstance();
        reminder.setTime(plan.getReminderDate());
        // The reminder falls on the start day, and 07:30 wins over 20:15 even though it is the
        // second reminder's time.
        assertEquals(start.get(Calendar.DAY_OF_YEAR), reminder.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, reminder.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, reminder.get(Calendar.MINUTE));

        plan.getPreferences().setBoolean("reminder-1", false);
        // With reminder-1 off, the method returns null even though reminder-2 stays on and holds
        // the earlier time.
        assertNull(plan.getReminderDate());
    }

    // The setup questions of each stage, which ones show, and the answers put into the preferences
    @Test
    public void questionnaireAppliedToPreferences() {
        PlanList plans = book.getPlanManager();
        plans.applyStage(plan, Locale.US, Stage.DATES);
        assertEquals(4, plan.getQuestionnaire().size());
        // Locale.US fixes the weekday labels and their Sunday-first order, which the checks below
        // rely on.
        plans.applyStage(plan, Locale.US, Stage.START);
        Questionnaire questions = plan.getQuestionnaire();
        assertEquals(8, questions.size());

        Question specify = questions.findQuestion("Plans_Setup_Question_Start_Date_Specify");
        // The specific-date question shows only when the third start-date choice is selected, so
        // the first choice is unselected and the third selected before it appears.
        assertFalse(specify.isVisible(plan));
        questions.findQuestion("Plans_Setup_Question_Start_Date").getChoices().get(0).setSelected(false);
        questions.findQuestion("Plans_Setup_Question_Start_Date").getChoices().get(2).setSelected(true);
        assertTrue(specify.isVisible(plan));
        specify.getChoices().setCaption("2026-02-01");
        ChoiceList weekdays = questions.findQuestion("Plans_Setup_Question_Days_of_Week").getChoices();
        assertEquals("Sunday", weekdays.get(0).getLabel());
        // Unticking Sunday (0) and Saturday (6) of the Sunday-first list gives the "-23456-"
        // pattern read back below.
        weekdays.get(0).setSelected(false);
        weekdays.get(6).setSelected(false);
        ChoiceList reminder = questions.findQuestion("Plans_Setup_Question_Reminder").getChoices();
        reminder.get(0).setSelected(false);
        // Choosing the second reminder answer hides the single-time question, and the second time
        // keeps its default of 20:00.
        reminder.get(1).setSelected(true);
        assertFalse(questions.findQuestion("Plans_Setup_Question_Reminder_Time").isVisible(plan));
        assertEquals("20:00", questions.findQuestion("Plans_Setup_Question_Reminder_Time_2").getChoices().getCaption());
        questions.findQuestion("Plans_Setup_Question_Reminder_Time_1").getChoices().setCaption("06:45");

        // This call copies the answers into the plan's preferences, and the assertions below read
        // them back.
        plan.applyQuestionnaire();
        assertTrue(plan.getPreferences().getBoolean("assign-dates"));
        assertEquals("2026-02-01", plan.getPreferences().getString("start-date"));
        assertEquals("-23456-", plan.getPreferences().getString("days-of-week"));
        assertTrue(plan.getPreferences().getBoolean("reminder-2"));
        assertEquals("06:45", plan.getPreferences().getString("reminder-time-1"));
        assertEquals("20:00", plan.getPreferences().getString("reminder-time-2"));
    }

    // The chooser links each plan; a started plan's day page links its days, rows and checkboxes
    @Test
    public void renderedPagesHoldTheLinks() {
        PlanPageRenderer renderer = new PlanPageRenderer(book);
        // Every Status is passed, so a plan in any state is listed.
        String chooser = renderer.renderPlanChooser(EnumSet.allOf(Status.class));
        assertTrue(chooser.contains("href=\"P-lamp\""));
        assertTrue(chooser.contains("The Lamp-Lighter in three days"));
        assertTrue(chooser.contains("src=\"books/demo/lamp.png\""));
        assertTrue(chooser.contains("div.plan-button {"));
        assertFalse(chooser.contains("ui.plans.tabs"));

        plan.setStatus(Status.STARTED);
        item(plan, 1, 1).setChecked(true);
        String day = renderer.renderDay(plan, 1);
        // Besides day 1's own rows, the day page holds an element with the id D-3.
        assertTrue(day.contains("id=\"D-3\""));
        assertTrue(day.contains("<tr class=\"plan-item\" id=\"R-1\">"));
        // Item 1 was ticked above, so its checkbox shows the filled icon while item 2 keeps the
        // outline. The ids use the item's 0-based index within the day.
        assertTrue(day.contains("id=\"C-1\" src=\"ic_checkbox_24_black.png\""));
        assertTrue(day.contains("id=\"C-2\" src=\"ic_checkbox_outline_24_black.png\""));
        assertTrue(day.contains("<div class=\"plan-item-title plan-item-completed\">"));
        assertTrue(day.contains("getElementsByTagName('tr')"));
        assertTrue(day.contains("At the top of the hill"));
        assertTrue(renderer.renderConfig().contains("id=\"PLAN-stop\""));
        // an interface language that no locale knows
        book.getConfig().getLanguageSettings().setCurrent("xkb");
        // The details page must still render, with the plan title, under that unknown language.
        assertTrue(renderer.renderDetails(plan).contains("The Lamp-Lighter in three days"));
    }

    private static String click(HtmlWebView view, String link) {
        // The URL goes through the web view's own client, as a clicked page link would. The main
        // looper is then idled so that the resulting page load has run before the page is read.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, HtmlWebView.DEFAULT_BASE_URL + link);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    // The plan screen: chooser, details, setup with the default answers, the day, a checked item kept, a reading opened
    @Test
    public void planScreenOpensAndALinkChecksAnItem() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageViews.tap(host, "Reading plans");
        PlanFragment screen = (PlanFragment) host.getSupportFragmentManager().findFragmentById(R.id.container);
        HtmlWebView view = (HtmlWebView) webView(screen.getView());
        assertTrue(shadowOf(view).getLastLoadDataWithBaseURL().data.contains("href=\"P-lamp\""));

        assertTrue(click(view, "P-lamp").contains("id=\"PLAN-start\""));
        assertTrue(click(view, "PLAN-start").contains("id=\"R-1\""));
        String page = "";
        // Five PLAN-next steps accept the setup's default answers and reach the page offering
        // PLAN-continue.
        for (int i = 0; i < 5; i++) {
            page = click(view, "PLAN-next");
        }
        assertTrue(page.contains("id=\"PLAN-continue\""));
        assertTrue(plan.isStarted());
        // With the default answers the start date is today, formatted the way Plan stores it.
        assertEquals(Plan.dateFormat().format(new Date()), plan.getPreferences().getString("start-date"));

        assertTrue(click(view, "PLAN-continue").contains("id=\"C-1\" src=\"ic_checkbox_outline_24_black.png\""));
        page = click(view, "C-1");
        assertTrue(item(plan, 1, 1).isChecked());
        assertTrue(page.contains("id=\"C-1\" src=\"ic_checkbox_24_black.png\""));
        // The tick is written at once to the "plans" shared preferences under a key led by the
        // plan's name, not just kept in memory.
        assertEquals("0.0,0.1", host.getSharedPreferences("plans", Context.MODE_PRIVATE).getString("lamp.checks", ""));
        click(view, "C-1");
        assertFalse(item(plan, 1, 1).isChecked());

        // a reading's row opens its chapter on the home page, unticked; the plans screen closes
        click(view, "D-2");
        // D-2 opens day 2, and R-0 is the id of that day's first item, its reading.
        click(view, "R-0");
        assertNull(host.getSupportFragmentManager().findFragmentById(R.id.container));
        String home = ((TextView) host.findViewById(R.id.home_text)).getText().toString();
        assertTrue(home, home.contains("Mira Learns the Round\n\"Because the dark comes quickly"));
        assertFalse(plan.getDay(2).getItems().get(0).isChecked());
    }
}
