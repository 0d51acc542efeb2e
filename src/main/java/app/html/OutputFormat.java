package app.html;

/** Where a page goes: an HTML file (web export) or the app's WebView. */
public enum OutputFormat {
    HTML,
    APP
}
