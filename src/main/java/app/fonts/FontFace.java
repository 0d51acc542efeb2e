/*
 * A single font face that extends a CSS rule. It keeps its family, file and display names in
 * fields, and reads per-face settings such as "font-features", "font-language" and "direction"
 * from the rule's own properties through the inherited getProperty. getCssFamily derives a family
 * name from the full name and caches it. featureSettings turns the space-separated features
 * property into a comma-separated list of quoted tags with values. selectFileName lets callers
 * choose between the main and the fallback file.
 */
package app.fonts;

import java.util.List;

import app.util.CssUtils;
import app.util.TextUtils;

import app.style.CssRule;

public class FontFace extends CssRule {
    private String family;
    private String fileName;
    private String altFamily;
    private String fullName;
    private String fallbackFileName;
    /**
     * Cache for getCssFamily. It is recomputed on every call while it is blank, and setCssFamily
     * can preset it to skip the derivation.
     */
    private String cssFamily;

    public FontFace(String family) {
        setFamily(family);
    }

    public void setFamily(String family) {
        this.family = family;
    }

    public void setFileName(String fileName) {
        // The stored file name is whatever CssUtils.normalizeFileName returns, so getFileName may
        // differ from the argument.
        this.fileName = CssUtils.normalizeFileName(fileName);
    }

    public void setAltFamily(String altFamily) {
        this.altFamily = altFamily;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Strips every "Bold", "Italic" and "Regular" substring from the full name, even inside a
     * longer word, and then passes the first '(' position to TextUtils.truncate. For example,
     * "Andika Bold (Web)" becomes "Andika  (Web)", '(' sits at index 8, and after truncating and
     * trimming the result is "Andika". A null full name yields "", which stays blank and is
     * recomputed on each call.
     */
    public String getCssFamily() {
        if (TextUtils.isBlank(cssFamily)) {
            cssFamily = fullName != null ? fullName : "";

            cssFamily = cssFamily.replace("Bold", "");
            cssFamily = cssFamily.replace("Italic", "");
            cssFamily = cssFamily.replace("Regular", "");

            int parenIndex = cssFamily.indexOf('(');
            // A '(' at index 0 is not treated as a cut point, so a name like "(Test)" keeps its
            // text.
            if (parenIndex > 0) {
                cssFamily = TextUtils.truncate(cssFamily, parenIndex);
            }

            cssFamily = cssFamily.trim();
        }
        return cssFamily;
    }

    public String getFamily()

    {
        return family;
    }

    public String getFontFeatures() {
        String f = getProperty("font-features");
        if (TextUtils.isBlank(f))
            f = "";
        return f;
    }

    /**
     * Splits the features on spaces and each item on '='. Only items that give exactly two parts
     * are kept, and each tag is passed through padRight with width 4. For example, "liga=1 smcp=0"
     * gives "liga" 1, "smcp" 0, with each tag in double quotes. Items such as "kern" or "a=b=c"
     * are skipped. A blank property returns "".
     */
    public String featureSettings() {
        String features = getFontFeatures();
        String html = "";
        if (TextUtils.isNotBlank(features)) {
            StringBuilder sb = new StringBuilder();
            List<String> list = TextUtils.split(features, ' ');
            for (String item : list) {
                List<String> pair = TextUtils.split(item.trim(), '=');
                if (pair.size() == 2) {
                    if (sb.length() > 0) {
                        sb.append(", ");
                    }
                    String tag = TextUtils.padRight(pair.get(0), 4);
                    String value = pair.get(1);
                    sb.append("\"");
                    sb.append(tag);
                    sb.append("\" ");
                    sb.append(value);
                }
            }
            html = sb.toString();
        }
        return html;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * The fallback file is used only when it is requested and has been set; otherwise this falls
     * back to the main file name.
     */
    public String selectFileName(boolean useAlt) {
        return useAlt && fallbackFileName != null ? fallbackFileName : fileName;
    }

    public String getAltFamily() {
        return altFamily;
    }

    public String getFontLanguage() {
        String language = getProperty("font-language");
        if (TextUtils.isBlank(language))
            language = "";
        return language;
    }

    public String getFullName() {
        return fullName;
    }

    public boolean hasAltFamily() {
        return TextUtils.isNotBlank(altFamily);
    }

    public boolean hasFontFeatures() {
        return TextUtils.isNotBlank(getFontFeatures());
    }

    public boolean hasFontLanguage() {
        return TextUtils.isNotBlank(getFontLanguage());
    }

    /**
     * The match is exact and case-sensitive, so "RTL" is not treated as right-to-left.
     */
    public boolean isRtl() {
        String direction = getProperty("direction");
        return TextUtils.isNotBlank(direction) && direction.equals("rtl");
    }

    public void setCssFamily(String cssFamily) {
        this.cssFamily = cssFamily;
    }

    private String displayName;
    private String format;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}
