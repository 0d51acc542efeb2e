/*
 * Runs the reading-plan pages in an HTML content view: onContentReady loads each plan's saved
 * progress and shows the chooser, the renderer produces every page, and clicks come back to
 * onLinkClicked keyed by the last URL segment. The fields plan, entryNumber, question and dayShown
 * record what is on screen, and show() clears the last two, so callers set them after it. Setup
 * steps through a questionnaire until no visible question is left, then finishSetup applies it.
 * Every change passes through save(), which writes the "plans" preferences and resets the
 * reminder, and load() reads the same keys back.
 */
package app.plan;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.book.Book;
import app.chapter.PopupFragment;
import app.core.DaoProvider;
import app.host.PermissionHelper;
import app.resource.Attribute;
import app.ui.dialog.HtmlContentFragment;
import app.util.TextUtils;
import app.util.TimeOfDay;

/**
 * The reading plans screen: the plan chooser, a plan's details, its setup questions and its days,
 * as PlanPageRenderer writes them, with the links of those pages (P-, D-, R-, C-, PLAN-) handled here.
 * Progress (status, start date, setup answers, checked items) is kept in the "plans" preferences.
 */
public class PlanFragment extends HtmlContentFragment {
    private static final int MENU_CONFIG = 1;

    /**
     * Created in onContentReady, so no page can be rendered before the content is ready.
     */
    private PlanPageRenderer renderer;
    private Plan plan;            // the plan shown; null on the chooser
    private int entryNumber;      // the schedule entry of the day shown
    private Question question;    // the setup question shown; null on other pages
    /**
     * Set true by showDay after show(), which clears it; it gates the options menu item.
     */
    private boolean dayShown;

    private Book getBook() {
        return ((DaoProvider) requireActivity().getApplication()).getBook();
    }

    private PlanList getPlans() {
        return getBook().getPlanManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected String getBodyStyleName() {
        return "body.plan-chooser";
    }

    @Override
    protected void onContentReady() {
        renderer = new PlanPageRenderer(getBook());
        for (Plan each : getPlans()) {
            load(requireContext(), each);
        }
        showChooser();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, MENU_CONFIG, 0, getLocalizedString("Menu_Settings"));
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(MENU_CONFIG);
        if (item != null) {
            // The setup item is offered only on a day page of a started plan.
            item.setVisible(dayShown && plan.isStarted());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_CONFIG && plan != null) {
            show(renderer.renderConfig());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onLinkClicked(String url) {
        // Only the last path segment matters: a URL ending in /P-Daily gives P-Daily, and the plan
        // is looked up by the name Daily.
        String link = url.substring(url.lastIndexOf('/') + 1);
        if (link.startsWith("P-")) {
            plan = getPlans().findByName(link.substring(2));
            if (plan != null) {
                show(renderer.renderDetails(plan));
            }
        } else if (plan == null) {
            return;
        } else if (link.startsWith("D-")) {
            entryNumber = TextUtils.digitsToInt(link.substring(2));
            // the page has marked the day box; its items are swapped in place
            String script = "replaceHtmlInsideContainer(" + JSONObject.quote(renderer.renderItems(plan.getSchedule().getEntry(entryNumber))) + ");";
            // The swapped-in rows are new elements without listeners, so onClickItem is attached
            // again, but only once the plan has started.
            if (plan.isStarted()) {
                script += "var rows = document.getElementsByTagName('tr');"
                        + "for (var i = 0; i < rows.length; i++) { rows[i].addEventListener('click', onClickItem, false); }";
            }
            getWebView().runJavaScript(script);
        } else if (link.startsWith("R-") || link.startsWith("C-")) {
            int index = TextUtils.digitsToInt(link.substring(2));
            ContentBlock item = getItem(index);
            // On a setup question the index picks an answer choice, R- for a radio and C- for a
            // checkbox; otherwise it picks an item of the day shown.
            if (question != null) {
                choose(index, link.startsWith("R-"));
            } else if (item != null && link.startsWith("R-") && item.hasReference()) {
                // a reading's row opens its chapter on the home page; the checkbox turns the check on and off
                ((PopupFragment.OnPopupLinkListener) requireActivity()).onPopupLinkClicked(getBook().getCurrentSource(), item.getReference(), index);
            } else if (item != null) {
                check(item, link.startsWith("C-"));
            }
        } else if (link.equals("PLAN-start")) {
            startSetup(Stage.START);
        } else if (link.equals("PLAN-setup-dates")) {
            startSetup(Stage.DATES);
        } else if (link.equals("PLAN-setup-reminders")) {
            startSetup(Stage.REMINDERS);
        } else if (link.equals("PLAN-next") && question != null) {
            plan.getQuestionnaire().advance();
            showQuestion();
        } else if (link.equals("PLAN-continue")) {
            ScheduleEntry next = plan.getSchedule().getNextEntry();
            showDay(next != null ? next.getNumber() : 1);
        } else if (link.equals("PLAN-stop")) {
            // Stopping drops all checks before saving, so a later start begins with none.
            plan.clearChecks();
            plan.setStatus(Status.STOPPED);
            save(plan);
            showChooser();
        } else if (link.equals("PLAN-date") && question != null) {
            pickDate();
        } else if (link.equals("PLAN-time") && question != null) {
            pickTime();
        }
    }

    /**
     * Clears question and dayShown on every page change; callers that show a question or a day set
     * them again after this call.
     */
    private void show(String html) {
        question = null;
        dayShown = false;
        getWebView().loadHtml(html);
    }

    private void showChooser() {
        plan = null;
        show(renderer.renderPlanChooser(EnumSet.allOf(Status.class)));
    }

    private void showDay(int number) {
        entryNumber = number;
        show(renderer.renderDay(plan, number));
        dayShown = true;
    }

    // The item at that index of the day shown, or null
    private ContentBlock getItem(int index) {
        // Null when the entry is missing, has no day, or the index is past its items.
        ScheduleEntry entry = plan.getSchedule().getEntry(entryNumber);
        return entry != null && entry.hasDay() && index < entry.getDay().getItems().size() ? entry.getDay().getItems().get(index) : null;
    }

    private void check(ContentBlock item, boolean toggle) {
        // A C- link toggles, while an R- link on an item without a reference only ever checks: a
        // checked item is unchecked by C- and stays checked by R-.
        boolean checked = !(toggle && item.isChecked());
        // isPrecedingDone is asked before this item is marked, and only when checking.
        if (checked && plan.isPrecedingDone(item)) {
            plan.setStatus(Status.COMPLETED);
        }
        item.setChecked(checked);
        save(plan);
        showDay(entryNumber);
    }

    private void startSetup(Stage stage) {
        Locale locale = renderer.getLocale();
        getPlans().applyStage(plan, locale != null ? locale : Locale.getDefault(), stage);
        showQuestion();
    }

    // The current question, past those that the answers so far hide; the end of the questions applies them
    private void showQuestion() {
        Questionnaire questionnaire = plan.getQuestionnaire();
        Question current = questionnaire.getCurrentQuestion();
        while (current != null && !current.isVisible(plan)) {
            questionnaire.advance();
            current = questionnaire.getCurrentQuestion();
        }
        if (current == null) {
            finishSetup(questionnaire.getStage());
        } else {
            show(renderer.renderSetupQuestion(plan, current));
            // Set after show(), which clears it; later R-, C-, PLAN-next, date and time links
            // depend on it.
            question = current;
        }
    }

    private void finishSetup(Stage stage) {
        plan.applyQuestionnaire();
        // Only the START stage resets progress: checks are cleared, the status becomes STARTED and
        // the start date becomes now; the DATES and REMINDERS stages keep them.
        if (stage == Stage.START) {
            plan.clearChecks();
            plan.setStatus(Status.STARTED);
            plan.setStartDate(new Date());
        }
        // Runs after the START reset, so the start-date answer stored in the preferences goes to
        // setStartDateText last, whatever the stage.
        plan.setStartDateText(plan.getPreferences().getString("start-date"));
        save(plan);
        // The notification permission exists from API 33 on, and it is requested only when the
        // plan has a reminder date.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && plan.getReminderDate() != null) {
            new PermissionHelper(requireActivity()).request(Manifest.permission.POST_NOTIFICATIONS, 0);
        }
        show(renderer.renderSetupCompleted(plan, stage));
    }

    private void choose(int index, boolean radio) {
        ChoiceList choices = question.getChoices();
        if (index >= choices.size()) {
            return;
        }
        if (radio) {
            // the page has turned the radio buttons already
            for (int i = 0; i < choices.size(); i++) {
                choices.get(i).setSelected(i == index);
            }
        } else {
            Choice choice = choices.get(index);
            choice.setSelected(!choice.isSelected());
            // A checkbox is flipped here, and the page is told its new state through
            // changeCheckbox.
            getWebView().runJavaScript("changeCheckbox(" + index + ", " + choice.isSelected() + ");");
        }
    }

    private void pickDate() {
        // The question is captured because show() inside the callback clears the field; it is
        // restored after re-rendering.
        final Question shown = question;
        final Calendar calendar = Calendar.getInstance();
        // The picker opens on the date already in the caption, or on today when the caption does
        // not parse.
        Date date = Plan.parseDate(shown.getChoices().getCaption());
        if (date != null) {
            calendar.setTime(date);
        }
        new DatePickerDialog(requireContext(), (view, year, month, day) -> {
            calendar.set(year, month, day);
            shown.getChoices().setCaption(Plan.dateFormat().format(calendar.getTime()));
            show(renderer.renderSetupQuestion(plan, shown));
            question = shown;
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime() {
        final Question shown = question;
        // The picker opens at the time in the caption and uses a 24-hour clock; the chosen hour
        // and minute go back into the caption.
        TimeOfDay time = new TimeOfDay(shown.getChoices().getCaption());
        new TimePickerDialog(requireContext(), (view, hour, minute) -> {
            shown.getChoices().setCaption(TextUtils.zeroPadInt(hour, 2) + ":" + TextUtils.zeroPadInt(minute, 2));
            show(renderer.renderSetupQuestion(plan, shown));
            question = shown;
        }, time.getHour(), time.getMinute(), true).show();
    }

    /**
     * The one private preferences file shared by save and load; all keys start with the plan name
     * and a dot.
     */
    private static SharedPreferences getStore(Context context) {
        return context.getSharedPreferences("plans", Context.MODE_PRIVATE);
    }

    // Keeps the plan's status, start date, setup answers and checked items ("day.item,..."), and sets its next reminder
    private void save(Plan plan) {
        SharedPreferences.Editor editor = getStore(requireContext()).edit();
        // For plan Daily the keys are Daily.status, Daily.started, Daily.pref.<name> for each
        // answer, and Daily.checks.
        String key = plan.getName() + ".";
        editor.putString(key + "status", plan.getStatus().getValue());
        editor.putString(key + "started", plan.getStartDate() != null ? Plan.dateFormat().format(plan.getStartDate()) : "");
        for (Attribute preference : plan.getPreferences()) {
            editor.putString(key + "pref." + preference.getName(), preference.getValue());
        }
        List<String> checks = new ArrayList<String>();
        // Each check is written as day index, dot, item index; items 0 and 2 of the second day
        // give "1.0,1.2".
        for (int d = 0; d < plan.getDays().size(); d++) {
            List<ContentBlock> items = ((Day) plan.getDays().get(d)).getItems();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    checks.add(d + "." + i);
                }
            }
        }
        editor.putString(key + "checks", TextUtils.join(checks, ","));
        // apply writes in the background; the reminder is then set from the plan's new state.
        editor.apply();
        PlanReminderReceiver.set(requireContext(), plan);
    }

    /**
     * Called for every plan in onContentReady, before the chooser shows.
     */
    static void load(Context context, Plan plan) {
        SharedPreferences store = getStore(context);
        String key = plan.getName() + ".";
        Status status = Status.fromValue(store.getString(key + "status", null));
        // When fromValue gives null, nothing is read and the plan keeps its current state.
        if (status == null) {
            return;
        }
        plan.setStatus(status);
        plan.setStartDateText(store.getString(key + "started", ""));
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(key + "pref.")) {
                // key.length() + 5 also skips "pref.", so Daily.pref.start-date becomes
                // start-date.
                plan.getPreferences().setString(entry.getKey().substring(key.length() + 5), String.valueOf(entry.getValue()));
            }
        }
        for (String check : TextUtils.split(store.getString(key + "checks", ""), ',')) {
            String[] at = check.split("\\.");
            // Entries not of the form a.b, or naming a day or item past the plan's current size,
            // are skipped.
            if (at.length == 2 && Integer.parseInt(at[0]) < plan.getDays().size()) {
                List<ContentBlock> items = ((Day) plan.getDays().get(Integer.parseInt(at[0]))).getItems();
                if (Integer.parseInt(at[1]) < items.size()) {
                    items.get(Integer.parseInt(at[1])).setChecked(true);
                }
            }
        }
    }
}
