/*
 * Builds complete HTML pages, with inline CSS and JavaScript, for a reading-plan feature: a plan
 * list, a plan's details, a day view with a scrollable strip of day boxes and checkable items, a
 * settings page, and setup question and completion pages. Most public render methods reset the
 * page with startPage, write the shared head, emit body markup through the inherited append
 * helpers, add scripts, and return getHtml. The emitted scripts act by setting
 * window.location.href to short codes such as "P-name", "D-3", "R-1", "C-1" or "PLAN-next", and
 * the element ids in the markup are those same codes. renderItems instead clears the buffer and
 * returns only the item markup for one schedule entry. Language, locale, text direction, theme
 * colours and output format are read from the book's page settings on each call.
 */
package app.plan;

import app.book.Book;
import app.html.HtmlWriter;
import app.html.OutputFormat;
import app.language.Language;
import app.prefs.PageSettings;
import app.style.ButtonStyle;
import app.style.CssRule;
import app.style.RenderMode;
import app.resource.UiKeys;
import app.theme.BookCollection;
import app.util.TextUtils;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public class PlanPageRenderer extends HtmlWriter
    {
    /**
     * Source of every setting, colour, plan list and reference text used here; page settings are
     * fetched from it on each call rather than cached.
     */
    private final Book book;
    // Prefix for image paths; images are referenced relatively while it is empty
    private String baseUrl;

    /**
     * Only stores the book; no output is written until a render method is called.
     */
    public PlanPageRenderer(Book book)
        {
        this.book = book;
        }

    /**
     * Emits the doctype, the opening html and head tags, a localised title and the style block.
     * Each page renderer calls it right after startPage.
     */
    private void writeHead()
        {
        writeDocType();
        writeHtmlStart();
        writeHeadStart();
        appendLine("<title>" + HtmlWriter.getString("Menu_Plans") + "</title>");
        writeStyle();
        writeHeadEnd();
        appendLine("");
        }

    private void writeStyle()
        {
        appendLine("<style type=\"text/css\">");
        writeCss();
        appendLine("</style>");
        }

    /**
     * Base CSS is written first, so rules appended afterwards in this method come later in the
     * style block. A positive font size is written into the style sheet's "body.plan-chooser" rule
     * before that sheet is rendered below. A size of zero or less, or a missing rule, leaves the
     * sheet unchanged.
     */
    private void writeCss()
        {
        PageSettings settings = this.getSession();

        writeBaseCss(settings.getFontFamily(), getStyleContext(), settings.getDirection(), buffer);

        if (settings.getFontSize() > 0)
            {
            CssRule rule = settings.getStyleSheet().find("body.plan-chooser");

            if (rule != null)
                {
                rule.setProperty("font-size", settings.getFontSize() + "px");
                }
            }

        BookCollection colors = settings.getColors();
        String theme = settings.getThemeName();
        // HTML output renders button styles over multiple lines; every other format uses
        // single-line rules.
        RenderMode layout = (format == OutputFormat.HTML ? RenderMode.MULTI_LINE : RenderMode.SINGLE_LINE);

        for (ButtonStyle style : settings.getStyleSheet())
            {
            // Styles whose names are UI keys, and styles with empty names, are not rendered into
            // this page.
            if (!UiKeys.isUiKey(style.getName()) && TextUtils.isNotEmpty(style.getName()))
                {
                appendLine(style.render(colors, theme, layout, getCssBuffer()));
                }
            }

        appendLine("#plan-page {");

        // In HTML output the page is capped at 500px wide. Other formats get no width cap but
        // instead switch off the WebKit tap highlight; two declarations are written so that one of
        // them applies.
        if (getFormat() == OutputFormat.HTML)
            {
            appendLine("    max-width: 500px;");
            }
        else
            {
            appendLine("    -webkit-tap-highlight-color: rgba(0,0,0,0);");
            appendLine("    -webkit-tap-highlight-color: transparent;");
            }

        appendLine("}");
        // The strip scrolls sideways with its scrollbar hidden. The three rules cover WebKit,
        // legacy Microsoft engines and the standard scrollbar-width property.
        appendLine(".plan-days-scroller { overflow-x: scroll; white-space: nowrap; margin-top: 6px; margin-bottom: 6px; }");
        appendLine(".plan-days-scroller::-webkit-scrollbar { display: none; }");
        appendLine(".plan-days-scroller { -ms-overflow-style: none; scrollbar-width: none; }");
        appendLine(".plan-day-box { display: inline-block; position:relative; width: 60px; height: 60px; border: 1px solid; border-bottom: 3px solid; text-align: center; cursor: pointer; }");
        appendLine(".plan-day-box.selected { border-top: 3px solid; border-left: 3px solid; border-right: 3px solid; border-bottom: 3px; padding-bottom: 2px; }");
        appendLine(".plan-day-box.blank { border-top: 1px; border-left: 1px; border-right: 1px; border-bottom: 3px solid; }");
        appendLine(".plan-day-box-content { position:absolute; top:50%; left:50%; transform: translate(-50%, -50%); }");
        appendLine(".plan-checkbox-image { display:block; }");
        }

    /**
     * Defines a click handler that climbs from the clicked node to the nearest ancestor with a
     * non-empty id and navigates to that id. It registers the handler on every "plan-button"
     * element inside window.onload. Buttons created with divWithId therefore navigate to their id,
     * for example "PLAN-next".
     */
    private void writeButtonScript()
        {
        appendLine("function onClickButton(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    window.location.href = target.id;");
        appendLine("}");
        appendLine("");
        appendLine("window.onload = function () {");
        appendLine("    els = document.getElementsByClassName('plan-button');");
        appendLine("");
        appendLine("    for (var i = 0; i < els.length; i++) {");
        appendLine("        els[i].addEventListener('click', onClickButton, false);");
        appendLine("    }");
        appendLine("");
        appendLine("}");
        }


    /**
     * Emits the handlers for the answer choices written by renderSetupQuestion. These listeners
     * are attached by top-level code as soon as the script runs, not on load. This works because
     * the script is written after the answer markup.
     */
    private void writeAnswerScripts(Question question)
        {
        appendLine("function onClickItem(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        // Answer blocks have ids "R-n" or "C-n", and their images have ids "I-n". All three
        // prefixes are two characters long, so substring(2) yields n whether the block or the
        // image was clicked. For example, both "R-2" and "I-2" give index 2.
        appendLine("    index = target.id.substring(2);");
        appendLine("    els = document.getElementsByTagName('img');");
        appendLine("");

        switch (question.getChoices().getControlType())
            {
            // For radio buttons every img on the page is switched: only image i equal to the
            // clicked index gets the checked picture. The page then navigates to "R-index".
            case RADIO_BUTTONS:

                appendLine("    for (var i = 0; i < els.length; i++) {");
                appendLine("        isChecked = (i == index);");
                appendLine("        changeRadioButton(i, isChecked);");
                appendLine("    }");
                appendLine("    window.location.href = 'R-' + index;");
                break;

            // For checkboxes no image is switched here; the page only navigates to "C-index".
            case CHECKBOXES:

                appendLine("    window.location.href = 'C-' + index;");
                break;
            }

        appendLine("}");
        appendLine("");
        appendLine("function onClickDateTimeItem(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    window.location.href = target.id;");
        appendLine("}");
        appendLine("");
        appendLine("function changeRadioButton(index, value) {");
        appendLine("    var el = document.getElementById('I-' + index)");
        appendLine("    if (value) {");
        appendLine("        el.src = '" + this.radioImageName(true) + "';");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        el.src = '" + this.radioImageName(false) + "';");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        appendLine("function changeCheckbox(index, value) {");
        appendLine("    var el = document.getElementById('I-' + index)");
        appendLine("    if (value) {");
        appendLine("        el.src = '" + this.checkboxImageName(true) + "';");
        appendLine("    }");
        appendLine("    else {");
        appendLine("        el.src = '" + this.checkboxImageName(false) + "';");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        // Every div whose class contains "plan-setup-answer" gets a handler. Divs whose class also
        // contains "time" or "date" navigate straight to their own id, such as "PLAN-date". All
        // other matching divs go through onClickItem.
        appendLine("els = document.getElementsByTagName('div');");
        appendLine("");
        appendLine("for (var i = 0; i < els.length; i++) {");
        appendLine("    if (els[i].className.indexOf('plan-setup-answer') >= 0) {");
        appendLine("        if ((els[i].className.indexOf('time') >= 0) || (els[i].className.indexOf('date') >= 0)) {");
        appendLine("            els[i].addEventListener('click', onClickDateTimeItem, false);");
        appendLine("        }");
        appendLine("        else {");
        appendLine("            els[i].addEventListener('click', onClickItem, false);");
        appendLine("        }");
        appendLine("    }");
        appendLine("}");
        appendLine("");
        }

    /**
     * Joins the base URL and file name with a slash. For example, a base of "img" and a source of
     * "a.png" give "img/a.png".
     */
    private String imageUrl(String src)
        {
        return (TextUtils.isNotEmpty(this.baseUrl) ? (this.baseUrl + "/" + src) : src);
        }

    /**
     * Picks white icons for a dark theme and black icons otherwise. The dark-theme flag is read
     * from the book's app settings.
     */
    private String radioImageName(boolean selected)
        {
        if (this.getBook().getAppSettings().isDarkTheme())
            {
            return (selected ? "ic_radio_button_checked_24_white.png" : "ic_radio_button_unchecked_24_white.png");
            }
        else
            {
            return (selected ? "ic_radio_button_checked_24_black.png" : "ic_radio_button_unchecked_24_black.png");
            }
        }

    /**
     * Same choice as radioImageName, but the dark-theme flag is read from the page settings.
     */
    private String checkboxImageName(boolean selected)
        {
        if (this.getSession().isDarkTheme())
            {
            return (selected ? "ic_checkbox_24_white.png" : "ic_checkbox_outline_24_white.png");
            }
        else
            {
            return (selected ? "ic_checkbox_24_black.png" : "ic_checkbox_outline_24_black.png");
            }
        }

    /**
     * Returns the plan title in the page's current language code.
     */
    private String planTitle(Plan plan)
        {
        String language = this.getSession().getLanguage().getCode();

        return plan.getTitles().getText(language);
        }

    /**
     * Writes the horizontal day strip: one box per schedule entry, with id "D-number", followed by
     * unclickable filler boxes. The wrapper has the id "scroller", which writeDayScript looks up.
     */
    private void writeDayStrip(Plan plan, int dayNumber)
        {
        appendLine(divStartWithId("plan-days-scroller", "scroller"));

        // Days

        Schedule schedule = plan.getSchedule();
        Calendar calendar = Calendar.getInstance();

        for (ScheduleEntry entry : schedule.getEntries())
            {
            // Builds the box's class list from its state. Selected entry 3 with a completed day
            // gives "plan-day-box selected plan-day-box-selected plan-day-box-completed". An
            // unselected entry with no day gives "plan-day-box plan-day-box-empty
            // plan-day-box-uncompleted".
            String s = (!entry.hasDay() ? (PLAN_DAY_BOX + " " + PLAN_DAY_BOX_EMPTY) : PLAN_DAY_BOX);

            if (entry.getNumber() == dayNumber)
                {
                s += " selected " + PLAN_DAY_BOX_SELECTED;
                }
            else if (entry.hasDay())
                {
                s += " " + PLAN_DAY_BOX_UNSELECTED;
                }

            // An entry without a day is always marked uncompleted.
            if ((entry.hasDay()) && (entry.getDay().isComplete()))
                {
                s += " " + PLAN_DAY_BOX_COMPLETED;
                }
            else
                {
                s += " " + PLAN_DAY_BOX_UNCOMPLETED;
                }

            String weekday, number, month;

            // Dated entries show a localised short weekday, the day of the month and an upper-case
            // short month. Undated entries show the localised "Day" label and the entry number,
            // with no month line.
            if (entry.hasDate())
                {
                calendar.setTime(entry.getDate());

                weekday = div(PLAN_DAY_BOX_WEEKDAY, weekdayName(calendar));
                number = div(PLAN_DAY_BOX_NUMBER, Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
                month = div(PLAN_DAY_BOX_MONTH, monthName(calendar).toUpperCase());
                }
            else
                {
                weekday = div(PLAN_DAY_BOX_WEEKDAY, HtmlWriter.getString("Plans_Day"));
                number = div(PLAN_DAY_BOX_NUMBER, Integer.toString(entry.getNumber()));
                month = "";
                }

            String content = "<div class=\"" + PLAN_DAY_BOX_CONTENT + "\">" + weekday + number + month + "</div>";

            String html =
                "<div class=\"" + s + "\" " + "id=\"D-" + entry.getNumber() + "\">" +
                    content +
                "</div>";

            getBuffer().append(html);
            }

        // Blank

        if (plan.getDayCount() < 8)
            {
            // Pads the strip to eight boxes when the plan has fewer than eight days; a 5-day plan
            // gets 3 blanks. The blanks carry "plan-day-box" but no id, so a click on one climbs
            // to the "scroller" div and onClickDay returns early.
            for (int i = 0; i < 8 - plan.getDayCount(); i++)
                {
                getBuffer().append("<div class=\"plan-day-box blank\">");
                getBuffer().append("<div class=\"" + PLAN_DAY_BOX_CONTENT + "\">")
                    .append("&nbsp;")
                    .append("</div>");
                getBuffer().append("</div>");
                }
            }

        appendLine(divEnd());
        }

    /**
     * Parses a "yyyy-MM-dd" string with US rules. It returns null when parsing fails, and
     * formatDate then turns that null into an empty string.
     */
    public static java.util.Date parseDate(String dateString)
        {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        java.util.Date parsedDate = null;

        try
            {
            parsedDate = dateFormat.parse(dateString);
            }
        catch (ParseException e)
            {
            }

        return parsedDate;
        }

    private PageSettings getSession()
        {
        return this.book.getPageSettings();
        }

    /**
     * Formats a date as day, full month name and year in the page locale, falling back to US when
     * no locale matches. A null date gives "".
     */
    private String formatDate(java.util.Date date)
        {
        Locale locale = this.getLocale();

        if (locale == null) locale = Locale.US;

        DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", locale);

        return (date != null ? dateFormat.format(date) : "");
        }


    /**
     * The plan banner image is written only for HTML output; other formats show no image here.
     */
    private void writePlanImage(Plan plan)
        {
        if (getFormat() == OutputFormat.HTML && plan.hasImage())
            {
            String imageUrl = this.imageUrl(plan.getImage().getName());

            appendLine(divStart(PLAN_IMAGE));
            appendLine("<img width=\"100%\" src=\"" + imageUrl + "\"/>");
            appendLine(divEnd());
            }
        }

    /**
     * Writes the item list for one day. Headings are plain divs, and each run of non-heading items
     * between headings shares one table. If the entry is null or has no day, a localised "no
     * items" message is written instead.
     */
    private void writeItems(ScheduleEntry scheduleEntry)
        {
        if ((scheduleEntry != null) && (scheduleEntry.hasDay()))
            {
            Day day = scheduleEntry.getDay();
            String language = this.getSession().getLanguage().getCode();

            int countLTR = 0;

            // First pass over the items. Items with a reference have the reference text from the
            // book's current source added to them. The pass also counts the items whose body text
            // is not right-to-left.
            for (ContentBlock item : day.getItems())
                {
                if (item.hasReference()) { item.addText(this.book.getReferenceText(this.book.getCurrentSource(), item.getReference())); }

                if (!TextUtils.isRightToLeft(item.getBody().getText(language))) countLTR++;
                }

            int countRTL = day.getItems().size() - countLTR;
            // Right-to-left layout is used only when RTL items outnumber the others. For example,
            // 2 RTL items and 1 other switches to RTL; a 2–2 tie stays left-to-right.
            boolean rtlText = (countRTL > countLTR);
            boolean tableWritten = false;

            int index = 0;

            for (ContentBlock item : day.getItems())
                {
                boolean checked = item.isChecked();
                String title = item.getBody().getText(language);
                String text = "";

                if (item.getKind() == ContentKind.HEADING)
                    {
                    // A heading closes any open table, so the next non-heading item opens a new
                    // one.
                    if (tableWritten) { appendLine("</table>"); tableWritten = false; }

                    appendLine(div(PLAN_ITEM_HEADING, title));
                    }
                else
                    {
                    if (!tableWritten) { appendLine("<table class=\"plan-items-table\">"); tableWritten = true; }

                    // Row ids use the item's position in the full list, headings included. With a
                    // heading at position 0, the first row is "R-1" and its checkbox image is
                    // "C-1". Because the image has its own id, clicking it navigates to "C-1"
                    // rather than the row id.
                    appendLine("<tr class=\"plan-item\" id=\"R-" + index + "\">");

                    String imagePath = this.imageUrl(this.checkboxImageName(checked));
                    String img = "<img class=\"plan-checkbox-image\" id=\"C-" + index + "\" src=\"" + imagePath + "\" />";
                    String style = PLAN_ITEM_TITLE;

                    if (checked) { style += " " + PLAN_ITEM_COMPLETED; }

                    // Only reference and notes items get visible text; any other kind leaves the
                    // title cell empty.
                    switch (item.getKind())
                        {
                        case REFERENCE:
                            text = span(PLAN_ITEM_REFERENCE, title);
                            break;

                        case NOTES:
                            text = span(PLAN_ITEM_NOTES, title);
                            break;

                        default:
                            text = "";
                            break;
                        }

                    // In RTL mode the text cell is written before the checkbox cell, so the
                    // checkbox ends up on the right.
                    if (rtlText)
                        {
                        // Reversal for RTL text

                        appendLine("<td>" + div(style, text) + "</td>");
                        appendLine("<td class=\"plan-item-checkbox\">" + img + "</td>");
                        }
                    else
                        {
                        appendLine("<td class=\"plan-item-checkbox\">" + img + "</td>");
                        appendLine("<td>" + div(style, text) + "</td>");
                        }

                    appendLine("</tr>");
                    }

                // Incremented for headings too, which keeps row ids aligned with positions in the
                // item list.
                index++;
                }

            if (tableWritten) { appendLine("</table>"); }
            }
        else
            {
            appendLine(div(PLAN_ITEMS_EMPTY, HtmlWriter.getString("Plans_Day_Items_Empty")));
            }
        }

    /**
     * Short month name in the page locale, capitalised by TextUtils; US is used when no locale
     * matches.
     */
    private String monthName(Calendar calendar)
        {
        Locale locale = this.getLocale();

        if (locale == null) locale = Locale.US;

        SimpleDateFormat sdf = new SimpleDateFormat("MMM", locale);

        return TextUtils.capitalize(sdf.format(calendar.getTime()));
        }

    /**
     * English and French map to fixed locales. Any other code picks the first available locale
     * whose lower-cased language equals the code exactly. It returns null when nothing matches,
     * and the date helpers then fall back to US.
     */
    public Locale getLocale()
        {
        Locale locale = null;

        String language = this.getSession().getLanguage().getCode();

        switch (language)
            {
            case LANGUAGE_ENGLISH:
                locale = Locale.US;
                break;

            case LANGUAGE_FRANCAIS:
                locale = Locale.FRENCH;
                break;

            default:
                for (Locale loc : Locale.getAvailableLocales())
                    {
                    if (loc.getLanguage().toLowerCase().equals(language)) { locale = loc; break; }
                    }
                break;
            }

        return locale;
        }

    private String weekdayName(Calendar calendar)
        {
        Locale locale = this.getLocale();

        if (locale == null) locale = Locale.US;

        SimpleDateFormat sdf = new SimpleDateFormat("EEE", locale);

        return TextUtils.capitalize(sdf.format(calendar.getTime()));
        }

    /**
     * A missing language counts as left-to-right.
     */
    private boolean isRightAligned()
        {
        Language type = this.getSession().getLanguage();

        return ((type != null) && (type.getDirection().isRightToLeft()));
        }

    /**
     * Writes one block per choice with id "R-index". Each block holds a radio image with id
     * "I-index" on the left or right according to the language direction, followed by the
     * localised label. The ids must stay in step with the parsing in writeAnswerScripts.
     */
    private void writeRadioAnswers(Question question)
        {
        List choices = question.getChoices();
        boolean alignRight = this.isRightAligned();
        int index = 0;

        for (Object choiceObject : choices)
            {
            Choice choice = (Choice) choiceObject;
            String name = HtmlWriter.getString(choice.getLabel());

            // Answer block

            appendLine(divStartWithId(PLAN_SETUP_ANSWER, "R-" + index));
            appendLine(divStart(alignRight ? PLAN_SETUP_ANSWER_RADIO_RIGHT : PLAN_SETUP_ANSWER_RADIO_LEFT));

            // Image names are used as bare relative names here, without the imageUrl prefix.
            String img = "<img id=\"I-" + index + "\" src=\"" + this.radioImageName(choice.isSelected()) + "\" />";

            appendLine("<span>" + img + "</span>");
            appendLine(divEnd());
            appendLine(div(PLAN_SETUP_ANSWER_NAME, name));
            appendLine(divEnd());

            index++;
            }
        }

    /**
     * Same layout as writeRadioAnswers, but the blocks use "C-index" ids and checkbox images; the
     * radio alignment classes are reused for the image column.
     */
    private void writeCheckboxAnswers(Question question)
        {
        AbstractCollection choices = question.getChoices();
        boolean alignRight = this.isRightAligned();
        int index = 0;

        for (Object choiceObject : choices)
            {
            Choice choice = (Choice) choiceObject;
            String name = HtmlWriter.getString(choice.getLabel());

            // Answer block

            appendLine(divStartWithId(PLAN_SETUP_ANSWER, "C-" + index));
            appendLine(divStart(alignRight ? PLAN_SETUP_ANSWER_RADIO_RIGHT : PLAN_SETUP_ANSWER_RADIO_LEFT));

            String img = "<img id=\"I-" + index + "\" src=\"" + this.checkboxImageName(choice.isSelected()) + "\" />";

            appendLine("<span>" + img + "</span>");
            appendLine(divEnd());
            appendLine(div(PLAN_SETUP_ANSWER_NAME, name));
            appendLine(divEnd());

            index++;
            }
        }

    /**
     * The choices' caption is read as a "yyyy-MM-dd" date. When it does not parse, the date div is
     * written empty.
     */
    private void writeDateAnswer(Question question)
        {
        String value = question.getChoices().getCaption();
        String date = formatDate(parseDate(value));

        appendLine(divStart(PLAN_SETUP_ANSWER_CENTER));
        appendLine(divWithId(PLAN_SETUP_ANSWER_DATE, "PLAN-date", date));
        appendLine(divEnd());
        }

    /**
     * Shows the caption text unchanged in a div with id "PLAN-time", which onClickDateTimeItem
     * navigates to.
     */
    private void writeTimeAnswer(Question question)
        {
        String options = question.getChoices().getCaption();

        appendLine(divStart(PLAN_SETUP_ANSWER_CENTER));
        appendLine(divWithId(PLAN_SETUP_ANSWER_TIME, "PLAN-time", options));
        appendLine(divEnd());
        }

    /**
     * Opens a window.onload function but does not close it; writeDayScriptItems may add to it, and
     * writeDayScriptEnd closes it, so the three must be emitted in that order. If the selected box
     * extends past the strip's width, the strip is scrolled to bring it near the middle. For
     * example, with width 300, left 0 and day right 420, scrollLeft becomes 420 − 0 − 150 = 270.
     */
    private void writeDayScript(int dayNumber)
        {
        appendLine("window.onload = function () {");
        appendLine("    var el = document.getElementById(\"scroller\");");
        appendLine("    var elRect = el.getBoundingClientRect();");
        appendLine("    var elDay = document.getElementById(\"D-" + dayNumber + "\");");
        appendLine("    var elDayRect = elDay.getBoundingClientRect();");
        appendLine("    if ((elRect.width > 0) && (elDayRect.right > elRect.width)) {");
        appendLine("        el.scrollLeft = elDayRect.right - elRect.left - (elRect.width / 2);");
        appendLine("    }");
        appendLine("");
        appendLine("    els = document.getElementsByTagName('div');");
        appendLine("");
        appendLine("    for (var i = 0; i < els.length; i++) {");
        // Every element whose class contains "plan-day-box", blank fillers included, gets the day
        // click handler.
        appendLine("        if (els[i].className.indexOf('" + PLAN_DAY_BOX + "') >= 0) {");
        appendLine("            els[i].addEventListener('click', onClickDay, false);");
        appendLine("        }");
        appendLine("    }");
        appendLine("");
        }

    /**
     * Runs inside the onload body opened by writeDayScript. It attaches onClickItem to every table
     * row whose class contains "plan-item".
     */
    private void writeDayScriptItems()
        {
        appendLine("    els = document.getElementsByTagName('tr');");
        appendLine("");
        appendLine("    for (var i = 0; i < els.length; i++) {");
        appendLine("        if (els[i].className.indexOf('" + PLAN_ITEM + "') >= 0) {");
        appendLine("            els[i].addEventListener('click', onClickItem, false);");
        appendLine("        }");
        appendLine("    }");
        }

    private void writeDayScriptEnd()
        {
        appendLine("}");
        }

    /**
     * Emits onClickDay, which climbs to the nearest id and ignores ids that do not start with
     * "D-".
     */
    private void writeDaySelectorScript(Plan plan)
        {
        appendLine("function onClickDay(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    if (target.id.indexOf('D-') != 0) { return; }");
        appendLine("    var dayId = target.id.substring(2);");

        // In APP output the selection classes are moved from the previously selected box to the
        // clicked one in place, and the page navigates to "D-n". Other formats navigate to a
        // separate static page named "plan-<plan name>-<n>.html".
        if (this.getFormat() == OutputFormat.APP)

            {
            appendLine("    const prevDay = document.querySelector('." + PLAN_DAY_BOX_SELECTED + "');");
            appendLine("    prevDay.classList.remove('" + PLAN_DAY_BOX_SELECTED + "');");
            appendLine("    prevDay.classList.remove('selected');");
            appendLine("    prevDay.classList.add('" + PLAN_DAY_BOX_UNSELECTED + "');");
            appendLine("    const dayDiv  = document.getElementById('D-' + dayId);");
            appendLine("    dayDiv.classList.remove('" + PLAN_DAY_BOX_UNSELECTED + "');");
            appendLine("    dayDiv.classList.add('selected');");
            appendLine("    dayDiv.classList.add('" + PLAN_DAY_BOX_SELECTED + "');");
            appendLine("    window.location.href = target.id;");
            }
        else
            {
            appendLine("    window.location.href = \"plan-" + plan.getName() + "-\" + dayId + \".html\";");
            }

        appendLine("}");
        }

    /**
     * Clicked rows or checkbox images are tinted with the theme's item touch colour before the
     * page navigates to their id.
     */
    private void writeItemScript()
        {
        String color = this.getSession().getColors().getValue(PLAN_ITEM_TOUCH_COLOR_KEY, this.getSession().getThemeName());

        appendLine("function onClickItem(e) {");
        appendLine("    var target = e.target;");
        appendLine("    while (target.id == '') { target = target.parentNode; }");
        appendLine("    target.style.backgroundColor = '" + color + "';");
        appendLine("    window.location.href = target.id;");
        appendLine("}");
        }

    /**
     * Emits a function that empties the element with id CONTAINER and moves the parsed nodes of an
     * HTML string into it one by one. In renderDay that element holds the output of writeItems.
     */
    private void writeReplaceScript()
        {
        appendLine("function replaceHtmlInsideContainer(htmlString) {");
        appendLine("    const containerDiv = document.getElementById('" + CONTAINER + "');");
        appendLine("    containerDiv.innerHTML = '';");
        appendLine("    const tempDiv = document.createElement('div');");
        appendLine("    tempDiv.innerHTML = htmlString;");
        appendLine("    while (tempDiv.firstChild) {");
        appendLine("        containerDiv.appendChild(tempDiv.firstChild);");
        appendLine("    }");
        appendLine("    tempDiv.remove();");
        appendLine("}");
        }

    /**
     * Lists the plans returned by the plan manager for the given status filters. Each plan is a
     * link to "P-<plan name>". An inline onclick tints the link with the contents touch colour
     * before the link is followed.
     */
    public String renderPlanChooser(EnumSet filters)
        {
        startPage();
        this.writeHead();

        writeBodyStart("plan-chooser");

        appendLine("<div id=\"plan-page\">");

        String backgroundColor = this.getSession().getColors().getValue("ContentsItemTouchColor", this.getSession().getThemeName());
        String javascript = " onclick=\"javascript:this.style.background='" + backgroundColor + "';\"";

        for (Plan plan : this.getBook().getPlanManager().filterByStatus(filters))
            {
            String url = "P-" + plan.getName();

            appendLine("<a href=\"" + url + "\" class=\"" + PLAN_CHOOSER_LINK + "\"" + javascript + ">");
            appendLine(divStart(PLAN_CHOOSER_PLAN));

            // Plans without an image or without titles simply omit that block; the link and outer
            // div are still written.
            if (plan.hasImage())
                {
                String imageUrl = this.imageUrl(plan.getImage().getName());
                String style = "";

                if (TextUtils.isNotEmpty(PLAN_CHOOSER_IMAGE_WIDTH))
                    {
                    style += " style=\"width:" + PLAN_CHOOSER_IMAGE_WIDTH + ";\"";
                    }

                appendLine("<div class=\"" + PLAN_IMAGE_BLOCK + "\"" + style + ">");

                appendLine("<img class=\"" + PLAN_IMAGE + "\" src=\"" + imageUrl + "\"/>");
                appendLine(divEnd());
                }

            if (plan.hasTitles())
                {
                appendLine("<div class=\"" + PLAN_TEXT_BLOCK + "\">");
                appendLine("<div class=\"" + PLAN_CHOOSER_TITLE+ "\">" + this.planTitle(plan) + "</div>");
                // The localised day-count text is a format string that receives the plan's day
                // count.
                appendLine("<div class=\"" + PLAN_CHOOSER_DAYS + "\">" + String.format(HtmlWriter.getString("Plans_Number_Days"), plan.getDayCount()) + "</div>");
                appendLine(divEnd());
                }

            appendLine(divEnd());

            appendLine("</a>");
            }

        appendLine(divEnd());

        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
        }

    /**
     * Writes three info-and-button pairs for reminders, dates and stopping the plan, whose ids are
     * "PLAN-setup-reminders", "PLAN-setup-dates" and "PLAN-stop". The button script turns a click
     * into navigation to that id.
     */
    public String renderConfig()
        {
        startPage();

        this.writeHead();

        writeBodyStart("plan-config");

        // Setup Reminders

        appendLine(div(PLAN_CONFIG_INFO, HtmlWriter.getString("Plans_Config_Setup_Reminders_Info").replace(" :", "&nbsp;:")));
        // Replacing " :" with "&nbsp;:" keeps a colon on the same line as the word before it.
        appendLine(divWithId(PLAN_BUTTON + " " + PLAN_CONFIG_BUTTON, "PLAN-setup-reminders", HtmlWriter.getString("Plans_Config_Setup_Reminders_Button")));

        // Change Dates

        appendLine(div(PLAN_CONFIG_INFO, HtmlWriter.getString("Plans_Config_Change_Dates_Info").replace(" :", "&nbsp;:")));
        appendLine(divWithId(PLAN_BUTTON + " " + PLAN_CONFIG_BUTTON, "PLAN-setup-dates", HtmlWriter.getString("Plans_Config_Change_Dates_Button")));

        // Stop Plan

        appendLine(div(PLAN_CONFIG_INFO, HtmlWriter.getString("Plans_Config_Stop_Plan_info").replace(" :", "&nbsp;:")));
        appendLine(divWithId(PLAN_BUTTON + " " + PLAN_CONFIG_BUTTON, "PLAN-stop", HtmlWriter.getString("Plans_Button_Stop_Plan")));

        appendLine("<script>");
        writeButtonScript();
        appendLine("</script>");

        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
        }

    /**
     * Builds the day page: image, day strip, then the items inside the "container" div, followed
     * by the scripts. Item click handlers are attached only once the plan has started, so items on
     * a plan that has not started cannot be clicked.
     */
    public String renderDay(Plan plan, int dayNumber)
        {
        ScheduleEntry scheduleEntry = plan.getSchedule().getEntry(dayNumber);
        boolean started = plan.isStarted();

        startPage();

        writeHead();

        // Body

        writeBodyStart("plan-day");

        appendLine("<div id=\"plan-page\">");

        writePlanImage(plan);
        writeDayStrip(plan, dayNumber);

        appendLine(divStartWithId(PLAN_ITEMS, "container"));

        writeItems(scheduleEntry);

        appendLine(divEnd());
        appendLine(divEnd());

        appendLine("<script>");
        writeDaySelectorScript(plan);
        appendLine("");
        writeItemScript();
        appendLine("");
        writeReplaceScript();
        appendLine("");
        writeDayScript(dayNumber);

        if (started)
            {
            writeDayScriptItems();
            }

        writeDayScriptEnd();
        appendLine("</script>");

        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
        }

    /**
     * Builds the details page from the plan's image, title, day count, description in the current
     * language, status line and a single action button.
     */
    public String renderDetails(Plan plan)
        {
        startPage();
        this.writeHead();

        writeBodyStart("plan-details");
        appendLine("<div id=\"plan-page\">");

        writePlanImage(plan);

        if (plan.hasTitles())
            {
            appendLine(div(PLAN_TITLE, this.planTitle(plan)));
            }

        int dayCount = plan.getDayCount();
        String dayCountStr = div(PLAN_DAYS, String.format(HtmlWriter.getString("Plans_Number_Days"), dayCount));

        appendLine(dayCountStr);

        if (plan.hasDescriptions())
            {
            String language = this.getSession().getLanguage().getCode();

            appendLine(div(PLAN_DESCRIPTION, plan.getDescriptions().getText(language)));
            }

        String startDate = formatDate(plan.getStartDate());

        // Non-breaking spaces keep the formatted start date on one line.
        startDate = startDate.replace(" ", "&nbsp;");

        String statusAndDate = "";

        // Only started and completed plans get a status line; any other status writes nothing
        // here.
        switch (plan.getStatus())
            {
            case STARTED:
                statusAndDate = String.format(HtmlWriter.getString("Plans_Date_Started"), startDate);
                appendLine(div(PLAN_STATE_AND_DATE, statusAndDate));
                break;

            case COMPLETED:
                statusAndDate = String.format(HtmlWriter.getString("Plans_Date_Completed"), startDate);
                appendLine(div(PLAN_STATE_AND_DATE, statusAndDate));
                break;
            }

        // Button

        String key;
        String value;

        // A plan that has not started offers "PLAN-start", labelled as a restart when the plan has
        // already been completed. A started plan offers "PLAN-continue".
        if (!plan.isStarted())
            {
            appendLine(divStart(PLAN_BUTTON_BLOCK));

            key = HtmlWriter.getString(plan.getStatus() == Status.COMPLETED ? "Plans_Button_Start_Again" : "Plans_Button_Start_Plan");
            value = "PLAN-start";
            }
        else
            {
            appendLine(divStart(PLAN_BUTTON_BLOCK));

            key = HtmlWriter.getString("Plans_Button_Continue_Reading");
            value = "PLAN-continue";
            }

        appendLine(divWithId(PLAN_BUTTON, value, key));

        appendLine(divEnd());

        appendLine(divEnd());

        appendLine("<script>");
        writeButtonScript();
        appendLine("</script>");

        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
        }

    /**
     * Clears the buffer instead of calling startPage and returns only the item markup: no head,
     * body or scripts. It is the same markup writeItems writes inside the "container" div of the
     * day page.
     */
    public String renderItems(ScheduleEntry scheduleEntry)
        {
        buffer.setLength(0);
        writeItems(scheduleEntry);

        return getHtml();
        }

    /**
     * Writes a confirmation title and message for the finished setup stage, followed by a
     * "PLAN-continue" button.
     */
    public String renderSetupCompleted(Plan plan, Stage stage)
        {
        startPage();
        this.writeHead();

        writeBodyStart("plan-setup");

        String title = null;
        String message = null;

        // Title and message

        switch (stage)
            {
            case START:
                title = HtmlWriter.getString("Plans_Setup_Start_Completed_Title");
                message = HtmlWriter.getString("Plans_Setup_Start_Completed_Message");
                break;

            case DATES:
                title = HtmlWriter.getString("Plans_Setup_Dates_Completed_Title");
                message = HtmlWriter.getString("Plans_Setup_Dates_Completed_Message");
                break;

            case REMINDERS:
                // For reminders, the plan's "reminder-1" preference chooses between the texts for
                // reminders being set and reminders being off.
                boolean reminding = plan.getPreferences().getBoolean("reminder-1");
                title = HtmlWriter.getString(reminding ? "Plans_Setup_Reminders_Completed_Title" : "Plans_Setup_Reminders_Off_Title");
                message = HtmlWriter.getString(reminding ? "Plans_Setup_Reminders_Completed_Message" : "Plans_Setup_Reminders_Off_Message");
                break;
            }

        appendLine(div(PLAN_SETUP_TITLE, title));
        appendLine(div(PLAN_SETUP_MESSAGE, message));

        appendLine(divWithId(PLAN_BUTTON, "PLAN-continue", HtmlWriter.getString("Button_Continue")));

        appendLine("<script>");
        writeButtonScript();
        appendLine("</script>");

        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
        }

    /**
     * Writes the localised question, the answer control that matches the choices' control type,
     * and a "PLAN-next" button. The answer scripts are emitted before the button script so that
     * writeButtonScript's window.onload sits after the answer handlers.
     */
    public String renderSetupQuestion(Plan plan, Question question)
        {
        startPage();
        this.writeHead();

        writeBodyStart("plan-setup");

        // Each "~" in the question text becomes a non-breaking space.
        appendLine(div(PLAN_SETUP_QUESTION, HtmlWriter.getString(question.getKey()).replace("~", "&nbsp;")));

        appendLine(divStart("plan-setup-answers"));

        switch (question.getChoices().getControlType())
            {
            case CHECKBOXES:
                writeCheckboxAnswers(question);
                break;

            case RADIO_BUTTONS:
                writeRadioAnswers(question);
                break;

            case DATE:
                writeDateAnswer(question);
                break;

            case TIME:
                writeTimeAnswer(question);
                break;
            }

        appendLine(divEnd());

        appendLine(divWithId(PLAN_BUTTON, "PLAN-next", HtmlWriter.getString("Button_Next")));

        appendLine("<script>");
        writeAnswerScripts(question);
        writeButtonScript();
        appendLine("</script>");

        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
        }

    private Book getBook() { return this.book; }

    private static final String LANGUAGE_ENGLISH = "en";
    private static final String LANGUAGE_FRANCAIS = "fr";

    private static final String PLAN_TITLE = "plan-title";
    private static final String PLAN_DESCRIPTION = "plan-description";

    private static final String PLAN_DAYS = "plan-days";
    /**
     * Class names shared by the generated markup, CSS and scripts; the scripts match these by
     * substring, so renaming one changes which elements get handlers.
     */
    private static final String PLAN_DAY_BOX = "plan-day-box";
    private static final String PLAN_DAY_BOX_EMPTY = "plan-day-box-empty";
    private static final String PLAN_DAY_BOX_COMPLETED = "plan-day-box-completed";
    private static final String PLAN_DAY_BOX_UNCOMPLETED = "plan-day-box-uncompleted";
    private static final String PLAN_DAY_BOX_SELECTED = "plan-day-box-selected";
    private static final String PLAN_DAY_BOX_UNSELECTED = "plan-day-box-unselected";
    private static final String PLAN_DAY_BOX_CONTENT = "plan-day-box-content";
    private static final String PLAN_DAY_BOX_WEEKDAY = "plan-day-box-weekday";
    private static final String PLAN_DAY_BOX_NUMBER = "plan-day-box-number";
    private static final String PLAN_DAY_BOX_MONTH = "plan-day-box-month";

    private static final String PLAN_IMAGE = "plan-image";

    private static final String PLAN_ITEMS = "plan-items";
    private static final String PLAN_ITEMS_EMPTY = "plan-items-empty";
    private static final String PLAN_ITEM = "plan-item";
    private static final String PLAN_ITEM_HEADING = "plan-item-heading";
    private static final String PLAN_ITEM_TITLE = "plan-item-title";
    private static final String PLAN_ITEM_COMPLETED = "plan-item-completed";
    private static final String PLAN_ITEM_NOTES = "plan-item-notes";
    private static final String PLAN_ITEM_REFERENCE = "plan-item-reference";
    /**
     * Colour key looked up in the theme colours for the item click tint.
     */
    private static final String PLAN_ITEM_TOUCH_COLOR_KEY = "PlanItemTouchColor";

    private static final String PLAN_CONFIG_INFO = "plan-config-info";
    private static final String PLAN_CONFIG_BUTTON = "plan-config-button";

    private static final String PLAN_BUTTON = "plan-button";
    private static final String PLAN_BUTTON_BLOCK = "plan-button-block";

    private static final String PLAN_SETUP_QUESTION = "plan-setup-question";
    private static final String PLAN_SETUP_ANSWER = "plan-setup-answer";
    private static final String PLAN_SETUP_ANSWER_RADIO_LEFT= "plan-setup-answer-radio-left";
    private static final String PLAN_SETUP_ANSWER_RADIO_RIGHT = "plan-setup-answer-radio-right";
    private static final String PLAN_SETUP_ANSWER_NAME = "plan-setup-answer-name";
    private static final String PLAN_SETUP_ANSWER_DATE = "plan-setup-answer-date";
    private static final String PLAN_SETUP_ANSWER_CENTER = "plan-setup-answer-center";
    private static final String PLAN_SETUP_ANSWER_TIME = "plan-setup-answer-time";

    private static final String PLAN_STATE_AND_DATE = "plan-state-and-date";
    private static final String PLAN_SETUP_TITLE = "plan-setup-title";
    private static final String PLAN_SETUP_MESSAGE = "plan-setup-message";

    private static final String PLAN_CHOOSER_PLAN = "plan-chooser-plan";
    private static final String PLAN_CHOOSER_LINK = "plan-chooser-link";
    private static final String PLAN_CHOOSER_TITLE = "plan-chooser-title";
    private static final String PLAN_CHOOSER_DAYS = "plan-chooser-days";
    /**
     * Because this value is not empty, every plan-chooser image block gets an inline width of 50%.
     */
    private static final String PLAN_CHOOSER_IMAGE_WIDTH = "50%";

    private static final String PLAN_IMAGE_BLOCK = "plan-image-block";
    private static final String PLAN_TEXT_BLOCK = "plan-text-block";

    /**
     * Must equal the id given to the items div in renderDay; the replace script looks the element
     * up by this value.
     */
    private static final String CONTAINER = "container";
    }
