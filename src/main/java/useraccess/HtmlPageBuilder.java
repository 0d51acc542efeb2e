/*
 * Builds the HTML for the access flow's screens (sign-up form, device-id entry, completion
 * message, code display) and a user list, and also produces CSV rows for users. Each public render
 * method runs the same PageBase sequence: open the document and head, add the shared styles from
 * appendStyles, close the head, write header and navigation, emit page-specific content, then
 * close and return build(). Texts come from the SecurityConfig message store by key and are split
 * into per-line divs. A missing key falls back to empty text or to a bare placeholder. Private
 * helpers supply styles, escaping, placeholder substitution and small navigation scripts.
 */
package useraccess;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.resource.ItemStore;
import app.resource.SecurityConfig;
import app.resource.SecurityMode;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;
import app.style.ButtonStyle;
import app.style.RenderMode;
import app.util.TextUtils;
import app.writer.PageBase;

public class HtmlPageBuilder extends PageBase {
    private final AppBuildConfig appModel;
    /**
     * Default locale captured once at construction; formatDate uses it, so a later change of the
     * JVM default does not affect dates from this builder.
     */
    private final Locale locale;

    public HtmlPageBuilder(AppBuildConfig appModel) {
        this.appModel = appModel;
        this.locale = Locale.getDefault();
    }

    /**
     * Writes the message stored under key as a div of the given class, with one inner div per line
     * after wrapText; a missing or blank message writes nothing, not even the outer div.
     */
    private void renderBlock(SecurityConfig customState, String key, String blockClass) {
        ItemStore item = customState.getMessages().get(key);
        String itemText = item != null ? item.getText() : "";
        if (TextUtils.isNotBlank(itemText)) {
            writeLine("<div class=\"" + blockClass + "\">");
            List<String> lines = TextUtils.splitLines(wrapText(itemText, ""));
            for (String line: lines) {
                // Blank lines become a non-breaking-space div so they keep their height instead of
                // collapsing.
                String blockLine = TextUtils.isBlank(line)
                    ? "<div class=\"blank-line\">&nbsp;</div>"   // NON-NLS
                    : "<div class=\"text-line\">" + line + "</div>"; // NON-NLS
                writeLine(blockLine);
            }
            writeLine("</div>");
        }
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat keeps mutable state and is not
     * thread-safe; the pattern gives day, short month name in the builder's locale, year, a bar,
     * then 24-hour time.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy | HH:mm", locale); // NON-NLS
        return sdf.format(date);
    }

    private AppBuildConfig getAppModel() {
        return appModel;
    }
    // Encodes plain text for use in HTML content and attribute values
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        // Ampersand is replaced first so the entities added by later replacements are not escaped
        // again; for example "<" becomes "&lt;" rather than "&amp;lt;". Null passes through as
        // null.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;"); // NON-NLS
    }
    private String getShareIconName() {
        return "ic_share_24_black.png"; // NON-NLS
    }
    private boolean isCodeRequired(SecurityConfig customState) {
        return customState.getMode() == SecurityMode.CODE_REQUIRED;
    }
    // Replaces every %code% in the template with the user's detail value for that code
    private String replacePlaceholders(String template, User user) {
        DetailList details = user.getDetails();
        // The match is reluctant: in "%first% and %last%" it finds the names first and last,
        // instead of one name spanning "first% and %last". A lone percent sign with no partner
        // stays as text.
        String pattern = "%(.+?)%"; // NON-NLS
        Pattern regex = Pattern.compile(pattern);
        Matcher matcher = regex.matcher(template);
        StringBuffer buffer = new StringBuffer(template.length());
        while (matcher.find()) {
            String name = matcher.group(1);
            // Detail values are HTML-escaped before insertion because the result is written into
            // the page as markup.
            String value = escapeHtml(details.getDetailValue(name));
            // quoteReplacement keeps a "$" or backslash in the value literal; appendReplacement
            // would otherwise read them as group references or escapes.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(value));
        }
        // Copies the text after the last placeholder, or the whole template when nothing matched.
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    private void appendStyles() {
        AppSettings appSettings = getAppModel().getAppSettings();
        SecurityConfig security = appSettings.getCustomState();
        StringBuilder buffer = new StringBuilder();
        writeLine("<style type=\"text/css\">");
        // Each configured button style contributes one CSS line in single-line mode; the same
        // builder is passed to every render call. The fixed rules after the loop serve the
        // device-id block and the floating share icon used on the access and code pages.
        for(ButtonStyle style: (Iterable<ButtonStyle>) security.getStyles()) {
            String css = style.render(appSettings.getColors(), appSettings.getThemeName(), RenderMode.SINGLE_LINE, buffer);
            writeLine(css);
        }
        writeLine("div.device-id-block { }");
        writeLine(".share-icon-float-right { float: right; overflow:hidden; }");
        writeLine("</style>");
    }
    private void appendShareScript() {
        // Sets the page location to the relative URL SHARE; renderAccessPage calls this function
        // by name from an onclick attribute.
        writeLine("function onShareDeviceId() {");
        writeLine("    window.location.href = 'SHARE';");
        writeLine("}");
    }
    private void appendSkipScript() {
        writeLine("function onSkipRegistration() {");
        writeLine("    window.location.href = 'SKIP';");
        writeLine("}");
        // The skip button exists only when renderAddUserPage decides to show it, but this script
        // is written in every case, so the lookup is checked before the click handler is attached.
        writeLine("var skipButton = document.getElementById(\"skip-button\");");
        writeLine("if (skipButton) skipButton.addEventListener(\"click\", onSkipRegistration);");
    }
    private void appendShowCodeScript() {
        // Same navigation as onShareDeviceId, under the name that the onclick attribute in
        // renderShowCodePage calls.
        writeLine("function onShareAccessCode() {");
        writeLine("    window.location.href = 'SHARE';");
        writeLine("}");
    }

    /**
     * Returns one string per user. Each detail contributes its value followed by a comma, so every
     * column, including a blank one, ends with a comma, and the date ends the row when present. A
     * value containing a comma, quote or line break is quoted with inner quotes doubled, so a,"b
     * becomes "a,""b".
     */
    public List toCsv(UserList users) {
        List result = new ArrayList();
        StringBuilder b = new StringBuilder();
        // US locale and a fixed numeric pattern keep the timestamp column the same regardless of
        // the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US); // NON-NLS
        for (User user: (Iterable<User>) users) {
            // One builder is reused across users; clearing it here keeps each row from carrying
            // the previous user's text.
            b.setLength(0);
            for (Detail detail: (Iterable<Detail>) user.getDetails()) {
                if (TextUtils.isNotBlank(detail.getValue()))
                    if (detail.getValue().contains(",") || detail.getValue().contains("\"") || detail.getValue().contains("\n") || detail.getValue().contains("\r")) {
                        b.append("\"");
                        b.append(detail.getValue().replace("\"", "\"\""));
                        b.append("\"");
                    } else
                        b.append(detail.getValue());
                b.append(",");
            }
            if (user.hasDate())
                b.append(sdf.format(user.getDate()));
            result.add(b.toString());
        }
        return result;
    }

    /**
     * Builds the sign-up form: optional top image, title, top message, one labelled control per
     * configured input field, an optional device-id field, a bottom message and the button row.
     */
    public String renderAddUserPage() {
        SecurityConfig customState = getAppModel().getAppSettings().getCustomState();
        beginHtml();
        beginHead();
        writeMetaTags();
        writeLinks();
        appendStyles();
        endHead();
        writeHeader();
        writeNavigation();
        beginPage("user-add"); // NON-NLS
        String imageName = customState.getSettings().getValue("top-image"); // NON-NLS
        // The top image block is added only when the top-image setting is non-blank; resolveImage
        // supplies the src value.
        if (TextUtils.isNotBlank(imageName))
            writeLine("<div class=\"image-block\"><img class=\"top-image\" src=\"" + resolveImage(imageName) + "\" /></div>"); // NON_NLS

        ItemStore item = customState.getMessages().get("Access_Add_User_Title");
        String itemText = item != null ? item.getText() : "";
        // Unlike the other pages, the title line is written even when the text is empty.
        writeLine(labeledLine("title", itemText));

        renderBlock(customState, "Access_Add_User_Message_Top", "message-top");

        writeLine("<div class=\"input-form\">");
        writeLine("<form>");
        for (InputField inputField: (Iterable<InputField>) customState.getInputFields()) {
            // Render the field
            writeLine(labeledLine("user-detail-title", inputField.getTitle().getText()));
            if (inputField.hasDescription())
                writeLine(labeledLine("user-detail-description", inputField.getDescription().getText()));
            // The same "input-" prefixed name is used for both name and id, so the form submits
            // each field under that key.
            String fieldName = "input-" + inputField.getName(); // NON-NLS
            String fieldType = inputField.getType().getValue();
            writeLine("<span class=\"input-field\">");
            // Field types not listed here produce only the empty input-field span.
            switch (inputField.getType()) {
                case DROPDOWN_LIST:
                    writeLine("  <select class=\"user-detail-list\" name=\"" + fieldName + "\" id=\"" + fieldName + "\">"); // NON-NLS
                    for (Option option: (Iterable<Option>) inputField.getOptions()) {
                        String optionText = option.getLabel().getText();
                        // An option with a blank label shows its value instead, and an option
                        // without a value submits its shown text.
                        if (TextUtils.isBlank(optionText))
                            optionText = option.getValue();
                        String optionValue = option.hasValue() ? option.getValue(): optionText;
                        writeLine("    <option value=\"" + optionValue + "\">" + optionText + "</option>"); // NON-NLS
                    }
                    writeLine("  </select>"); // NON-NLS
                    break;
                case TEXT:
                case URL:
                case EMAIL_ADDRESS:
                case NUMBER:
                case TELEPHONE_NUMBER:
                    writeLine("  <input type=\"" + fieldType + "\" class=\"user-detail-input\" name=\"" + fieldName + "\" id=\"" + fieldName + "\" autocomplete=\"off\">"); // NON-NLS
                    break;
            }
            writeLine("</span>");
        }
        // The device-id entry is added only in CODE_REQUIRED mode, under the fixed name device-id
        // rather than with the input- prefix.
        if (isCodeRequired(customState)) {
            writeLine(labeledLine("user-detail-title", translate("Security_Device_Id")));
            writeLine("<span class=\"input-field\">"); // NON-NLS
            writeLine("<input type=\"text\" name=\"device-id\" id=\"input-device-id\" autocomplete=\"off\">"); // NON-NLS
            writeLine("</span>");
        }
        renderBlock(customState, "Access_Add_User_Message_Bottom", "message-bottom"); // Access_Add_User_Message_Bottom
        // Code-required mode labels the submit button Button_Submit; other modes use
        // Button_Sign_Up.
        String submitLabelKey = isCodeRequired(customState)
                ? "Button_Submit"
                : "Button_Sign_Up";
        // Skip is offered only outside code-required mode and only when register-allow-skip is
        // enabled. With two buttons, both take the button2 class; a lone submit button keeps
        // button1.
        boolean showSkipButton = !isCodeRequired(customState)&& customState.getSettings().isEnabled("register-allow-skip");
        String buttonClass = showSkipButton ? "button2" : "button1";

        writeLine("");
        writeLine("<div class=\"button-block-center\">"); // NON-NLS
        if (showSkipButton)
            writeLine("  <button type=\"button\" id=\"skip-button\" class=\"" + buttonClass + "\">" + translate("Button_Skip") + "</button>");  // NON-NLS
        writeLine("  <button type=\"submit\" id=\"submit-button\" class=\"" + buttonClass + "\">" + translate(submitLabelKey) + "</button>"); // NON-NLS
        writeLine("</div>"); // NON-NLS
        writeLine("</form>");
        writeLine("</div>");

        writeLine("<script>"); // NON-NLS
        appendSkipScript();
        writeLine("</script>"); // NON-NLS

        endPage();
        endHtml();
        return build();
    }

    /**
     * Builds the device-id page: the info message carries the device id with a share action,
     * followed by a numeric access-code field, a submit button and the app version.
     */
    public String renderAccessPage(String deviceId) {
        SecurityConfig customState = getAppModel().getAppSettings().getCustomState();
        beginHtml();
        beginHead();
        writeMetaTags();
        writeLinks();
        appendStyles();
        endHead();
        writeHeader();
        writeNavigation();
        beginPage("user-access"); // NON-NLS

        String imageName = customState.getSettings().getValue("top-image"); // NON-NLS
        if (TextUtils.isNotBlank(imageName))
            writeLine("<div class=\"image-block\"><img class=\"top-image\" src=\"" + resolveImage(imageName) + "\" /></div>"); // NON_NLS

        ItemStore item = customState.getMessages().get("Access_Input_Title");
        String itemText = item != null ? item.getText() : "";
        if (TextUtils.isNotBlank(itemText))
            writeLine("<div class=\"title\">" + itemText + "</div>");

        // A null or blank device id shows as empty text; otherwise it is grouped by
        // TextUtils.insertSpaceEvery with a group size of two.
        String deviceIdDisplay = TextUtils.isNotBlank(deviceId)
                ? TextUtils.insertSpaceEvery(deviceId, 2)
                : "";

        item = customState.getMessages().get("Access_Input_Info");
        // Without an Access_Input_Info message the text is just the placeholder, so the device-id
        // block still appears on its own.
        itemText = item != null ? item.getText() : "%device-id%";
        // The placeholder becomes markup that opens two styled blocks. The share-icon block closes
        // after the share link and the outer block closes after the id, so each styleBlock call
        // pairs with one closing div. The onclick name must match the function written by
        // appendShareScript.
        itemText = itemText.replace("%device-id%", styleBlock("device-id-block")
                + styleBlock("share-icon-float-right")
                + "<span onclick=\"onShareDeviceId()\">"
                + "<img src=\"" + getShareIconName() + "\" /> " + translate("Annotation_Share")
                + "</span>" + "</div>"
                + lineBreak()
                + "<span class=\"device-id\">"
                + deviceIdDisplay + "</span>" + lineBreak() + "</div>");

        List<String> lines = TextUtils.splitLines(wrapText(itemText, ""));
        for (String line: lines) {
            String blockLine = TextUtils.isBlank(line)
                ? "<div class=\"blank-line\">&nbsp;</div>"   // NON-NLS
                : "<div class=\"text-line\">" + line + "</div>"; // NON-NLS
            writeLine(blockLine);
        }
        writeLine("<div class=\"input-form\">");
        writeLine("<form>");
        // A numeric input named code; submitting the form sends it under that name.
        writeLine("<div><span class=\"input-field\"><input type=\"number\" name=\"code\" id=\"input-access-code\"></span></div>");
        writeLine("<div class=\"button-block-center\"><button type=\"submit\" id=\"submit-button\" class=\"button1\">" + translate("Button_Submit") + "</button></div>");
        writeLine("</form>");
        writeLine("</div>");
        // The version name appears on this page only, among the pages built here.
        writeLine("<div class=\"app-version\">" + getAppModel().getVersionName() + "</div>");
        writeLine("<script>");
        appendShareScript();
        writeLine("</script>");
        endPage();
        endHtml();
        return build();
    }

    /**
     * Builds the completion page, filling the message's %code% placeholders from the user's
     * details.
     */
    public String renderRegisteredPage(User user) {
        SecurityConfig customState = getAppModel().getAppSettings().getCustomState();
        beginHtml();
        beginHead();
        writeMetaTags();
        writeLinks();
        appendStyles();
        endHead();
        writeHeader();
        writeNavigation();
        beginPage("user-registered"); // NON-NLS

        String imageName = customState.getSettings().getValue("top-image"); // NON-NLS
        if (TextUtils.isNotBlank(imageName))
            writeLine("<div class=\"image-block\"><img class=\"top-image\" src=\"" + resolveImage(imageName) + "\" /></div>"); // NON_NLS

        ItemStore item = customState.getMessages().get("Access_Registration_Completed_Title");
        String itemText = item != null ? item.getText() : "";
        if (TextUtils.isNotBlank(itemText))
            writeLine("<div class=\"title\">" + itemText + "</div>");

        item = customState.getMessages().get("Access_Registration_Completed_Message");
        String message = item != null ? item.getText() : "";
        // With a null user the placeholders remain as literal text.
        if (user != null)
            message = replacePlaceholders(message, user);
        List<String> lines = TextUtils.splitLines(wrapText(message, ""));
        for (String line: lines) {
            String blockLine = TextUtils.isBlank(line)
                    ? "<div class=\"blank-line\">&nbsp;</div>"   // NON-NLS
                    : "<div class=\"text-line\">" + line + "</div>"; // NON-NLS
            writeLine(blockLine);
        }
        writeLine("<div class=\"input-form\">");
        writeLine("<form>");
        // The start button submits a form with no fields, so no data is sent with it.
        writeLine("<div class=\"button-block-center\"><button class=\"button1\" type=\"submit\" id=\"start-button\">" + translate("Button_Start") + "</button></div>");
        writeLine("</form>");
        writeLine("</div>");

        endPage();
        endHtml();
        return build();
    }

    /**
     * Builds the page that shows a registration code, grouped in pairs, with a share action. It
     * mirrors renderAccessPage but has no input form or version line, and it passes the same
     * user-access name to beginPage.
     */
    public String renderShowCodePage(String registrationCode) {
        SecurityConfig customState = getAppModel().getAppSettings().getCustomState();
        beginHtml();
        beginHead();
        writeMetaTags();
        writeLinks();
        appendStyles();
        endHead();
        writeHeader();
        writeNavigation();
        beginPage("user-access"); // NON-NLS

        ItemStore item = customState.getMessages().get("Access_Show_Code_Title");
        // The title div is written even when the message is missing or empty.
        writeLine("<div class=\"title\">" + (item != null ? item.getText() : "") + "</div>");

        String regCodeDisplay = TextUtils.insertSpaceEvery(registrationCode, 2);
        item = customState.getMessages().get("Access_Show_Code_Message");
        // A missing message falls back to the bare placeholder, so only the code block is shown.
        String itemText = item != null ? item.getText() : "%access-code%";
        itemText = itemText.replace("%access-code%", styleBlock("")
                + styleBlock("share-icon-float-right")
                + "<span onclick=\"onShareAccessCode()\">"
                + "<img src=\"" + getShareIconName() + "\" /> " + translate("Annotation_Share") // NON-NLS
                + "</span>" + "</div>"
                + lineBreak()
                + "<span class=\"access-code\">"
                + regCodeDisplay + "</span>" + lineBreak() + "</div>");

        List<String> lines = TextUtils.splitLines(wrapText(itemText, ""));
        for (String line: lines) {
            String blockLine = TextUtils.isBlank(line)
                    ? "<div class=\"blank-line\">&nbsp;</div>"   // NON-NLS
                    : "<div class=\"text-line\">" + line + "</div>"; // NON-NLS
            writeLine(blockLine);
        }
        writeLine("<script>"); // NON-NLS
        appendShowCodeScript();
        writeLine("</script>"); // NON-NLS
        endPage();
        endHtml();
        return build();
    }

    /**
     * Lists each user in its own styled block: non-blank detail values, escaped, then the date
     * formatted in the builder's locale.
     */
    public String renderUserListPage(UserList users) {
        beginHtml();
        beginHead();
        writeMetaTags();
        writeLinks();
        appendStyles();
        endHead();
        writeHeader();
        writeNavigation();
        beginPage("user-list");
        for (User user: (Iterable<User>) users) {
            writeLine(styleBlock("user-block"));
            for (Detail detail: (Iterable<Detail>) user.getDetails()) {
                // Blank values are skipped, so users with different filled fields show different
                // numbers of lines.
                if (TextUtils.isNotBlank(detail.getValue()))
                    writeLine(labeledLine("user-detail", escapeHtml(detail.getValue())));
            }
            if (user.hasDate())
                writeLine(labeledLine("user-date", formatDate(user.getDate())));
            writeLine(lineBreak());
            writeLine("</div>");
        }
        endPage();
        endHtml();
        return build();
    }
}
