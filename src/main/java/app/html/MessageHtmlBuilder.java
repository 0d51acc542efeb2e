/*
 * Writes a whole message page into the inherited buffer on every buildHtml call, clearing what the
 * previous call left. The head carries the CSS, coloured from the body.message and
 * ui.dialog.button styles of the settings, and then the scripts. The body gets title, text,
 * checkboxes, progress and buttons in that order, and each part is left out when it has nothing to
 * show.
 */
package app.html;

import java.util.EnumSet;
import java.util.List;

import app.resource.MessageOption;
import app.resource.ProgressMode;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;
import app.util.TextUtils;

/**
 * The page of a message dialog: title, text, its lines as checkboxes ("checkbox-<i>-checked" /
 * "-unchecked" links), a progress bar, and the option buttons as "button-<id>" links. The page
 * reports its height as a "measure-height-<px>" link, and defines the scripts
 * updateProgress(percent) and changeCheckbox(index, checked) that the dialog runs.
 */
public class MessageHtmlBuilder extends HtmlWriter {

    private final AppBuildConfig config;

    public MessageHtmlBuilder(AppBuildConfig config) {
        this.config = config;
    }

    /**
     * lines must not be null, while title, message, options and state may be. Title, message and
     * each line are written as given, so any HTML in them takes effect. Each element of options is
     * cast to MessageOption.
     */
    public String buildHtml(String title, String message, List lines, EnumSet options, ProgressMode state) {
        startPage();
        writeDocType();
        writeHtmlStart();
        writeHeadStart();
        writeStyle();
        writeScript();
        writeHeadEnd();
        writeBodyStart("message");

        if (TextUtils.isNotBlank(title)) {
            appendLine(div("message-title", title));
        }
        if (TextUtils.isNotBlank(message)) {
            appendLine(div("message-text", message));
        }
        for (int i = 0; i < lines.size(); i++) {
            // Every checkbox starts unchecked, showing the empty-box glyph and a link that asks
            // for it to be checked. The span must be the anchor's first child, because
            // changeCheckbox relies on it.
            appendLine("<a class=\"message-checkbox\" id=\"checkbox-" + i + "\" href=\"checkbox-" + i
                    + "-checked\"><span>&#9744;</span> " + lines.get(i) + "</a>");
        }
        if (state != null && state != ProgressMode.NONE) {
            // Only the indeterminate mode gets the extra class that starts the sliding animation.
            // Only the determinate mode gets the percent text, so in the other mode updateProgress
            // changes just the bar.
            String mode = state == ProgressMode.INDETERMINATE ? " indeterminate" : "";
            appendLine(divStart("message-progress" + mode)
                    + "<div id=\"progress-bar\" class=\"message-progress-bar\"></div>" + divEnd());
            if (state == ProgressMode.DETERMINATE) {
                appendLine("<div id=\"progress-text\" class=\"message-progress-text\">0%</div>");
            }
        }
        if (options != null && !options.isEmpty()) {
            appendLine(divStart("message-buttons"));
            for (Object item : options) {
                MessageOption option = (MessageOption) item;
                // The label comes from the interface texts by the option's label key, and the link
                // carries the option's id after "button-".
                appendLine("<a class=\"message-button\" href=\"button-" + option.getId() + "\">"
                        + getString(option.getLabelKey()) + "</a>");
            }
            appendLine(divEnd());
        }

        writeBodyEnd();
        writeHtmlEnd();
        return getHtml();
    }

    private void writeStyle() {
        AppSettings settings = config.getAppSettings();
        appendLine("<style type=\"text/css\">");
        appendLine("body { margin:0; padding:8px;"
                + property(settings, "body.message", "background-color")
                + property(settings, "body.message", "color")
                + property(settings, "body.message", "font-family")
                + property(settings, "body.message", "font-size") + " }");
        appendLine(".message-title { font-weight:bold; font-size:120%; margin-bottom:8px; }");
        appendLine(".message-text { margin-bottom:8px; }");
        appendLine(".message-checkbox { display:block; padding:6px 0; color:inherit; text-decoration:none; }");
        appendLine(".message-progress { height:8px; margin:8px 0; background-color:#DDDDDD; overflow:hidden; }");
        appendLine(".message-progress-bar { height:100%; width:0%; background-color:#888888; }");
        appendLine(".message-progress.indeterminate .message-progress-bar { width:30%; animation:slide 1.2s infinite linear; }");
        appendLine("@keyframes slide { from { margin-left:-30%; } to { margin-left:100%; } }");
        appendLine(".message-buttons { text-align:right; margin-top:8px; }");
        appendLine(".message-button { display:inline-block; padding:10px 14px; font-weight:bold; text-decoration:none;"
                + property(settings, "ui.dialog.button", "color") + " }");
        appendLine("</style>");
    }

    private String property(AppSettings settings, String style, String name) {
        String value = settings.resolveValue(style, name);
        // Yields one declaration with a leading space, or nothing when the style has no value: a
        // background-color of #FFFFFF gives " background-color:#FFFFFF;".
        return TextUtils.isNotBlank(value) ? " " + name + ":" + value + ";" : "";
    }

    private void writeScript() {
        appendLine("<script>");
        appendLine("function updateProgress(percent) {");
        appendLine("    var bar = document.getElementById('progress-bar');");
        appendLine("    if (bar) { bar.style.width = percent + '%'; }");
        appendLine("    var text = document.getElementById('progress-text');");
        appendLine("    if (text) { text.innerHTML = percent + '%'; }");
        appendLine("}");
        appendLine("function changeCheckbox(index, checked) {");
        appendLine("    var box = document.getElementById('checkbox-' + index);");
        appendLine("    if (box) {");
        // Flips the link to ask for the opposite state: after changeCheckbox(2, true) the box
        // links to checkbox-2-unchecked and shows the checked glyph.
        appendLine("        box.href = 'checkbox-' + index + (checked ? '-unchecked' : '-checked');");
        appendLine("        box.firstChild.innerHTML = checked ? '&#9745;' : '&#9744;';");
        appendLine("    }");
        appendLine("}");
        appendLine("window.onload = function () {");
        // Runs once the page has loaded, so the height includes all content. The height is rounded
        // up: 412.3 px becomes measure-height-413.
        appendLine("    window.location.href = 'measure-height-' + Math.ceil(document.body.scrollHeight);");
        appendLine("};");
        appendLine("</script>");
    }
}
