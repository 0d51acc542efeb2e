/*
 * Builds a full HTML page for a list setting by calling the inherited HtmlWriter steps in document
 * order, from startPage to getHtml, with an inline style block whose body colours, font and size
 * come from the app settings.
 */
package app.html;

import app.preferences.FontSelection;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;
import app.util.TextUtils;

/**
 * The chooser page of a list setting: its title, then one "L-<i>" link per entry, the entry
 * of the current value (else of the default) marked.
 */
public class SettingHtmlBuilder extends HtmlWriter {

    private final AppBuildConfig config;

    public SettingHtmlBuilder(AppBuildConfig config) {
        this.config = config;
    }

    public String buildHtml(FontSelection setting) {
        // A blank stored value falls back to the default, so a fresh setting still marks its
        // default entry.
        String current = TextUtils.isNotBlank(setting.getValue()) ? setting.getValue() : setting.getDefaultValue();
        String[] labels = setting.getLabels();
        String[] values = setting.getValues();

        startPage();
        writeDocType();
        writeHtmlStart();
        writeHeadStart();
        writeStyle();
        writeHeadEnd();
        writeBodyStart("settings-list");
        appendLine(div("setting-title", getString(setting.getTitle())));
        for (int i = 0; i < labels.length; i++) {
            // Labels and values are matched by position, and a label past the end of values is
            // never marked; with values {"a","b"} and current "b", only i = 1 is selected.
            boolean selected = i < values.length && values[i].equals(current);
            // The link carries the entry's index, not its value; the selected entry gets the extra
            // class and a filled circle.
            appendLine("<a class=\"setting-entry" + (selected ? " selected" : "") + "\" href=\"L-" + i + "\">"
                    + (selected ? "&#9673; " : "&#9675; ") + getString(labels[i]) + "</a>");
        }
        writeBodyEnd();
        writeHtmlEnd();
        return getHtml();
    }

    private void writeStyle() {
        AppSettings settings = config.getAppSettings();
        appendLine("<style type=\"text/css\">");
        appendLine("body { margin:0; padding:8px;"
                + property(settings, "background-color")
                + property(settings, "color")
                + property(settings, "font-family")
                + property(settings, "font-size") + " }");
        appendLine(".setting-title { font-weight:bold; margin-bottom:8px; }");
        appendLine(".setting-entry { display:block; padding:10px 0; color:inherit; text-decoration:none; }");
        appendLine(".setting-entry.selected { font-weight:bold; }");
        appendLine("</style>");
    }

    /**
     * Looks in the settings-list body style first, then the plain body style, and leaves out a
     * name that is blank in both; if only body gives color #000, the result is " color:#000;".
     */
    private String property(AppSettings settings, String name) {
        String value = settings.resolveValue("body.settings-list", name);
        if (TextUtils.isBlank(value)) {
            value = settings.resolveValue("body", name);
        }
        return TextUtils.isNotBlank(value) ? " " + name + ":" + value + ";" : "";
    }
}
