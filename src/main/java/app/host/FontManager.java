/*
 * Turns style names and font properties into Android typefaces and puts them on text views. Style
 * values come from the app settings' resolveValue, and every path that builds a typeface ends in
 * loadTypeface, which prefers a face from the app's font list and falls back to a system family.
 * The single instance shares two pieces of state: asset typefaces cached by file name, and the
 * application context kept from the first call that supplies one, which resolveTypeface needs
 * since it takes no context.
 */
package app.host;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.fonts.FontFace;
import app.fonts.FontFaceList;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;
import app.style.ButtonStyle;
import app.util.ColorUtils;
import app.util.TextUtils;

/**
 * Typefaces for the named styles and font families: a family among the app's fonts (its file
 * under assets/fonts/) or, failing that, the system's.
 */
public class FontManager {

    public static final FontManager INSTANCE = new FontManager();

    private static final String FONTS_DIR = "fonts/";

    /**
     * Only typefaces that loaded are cached; a file that failed to load is tried again on the next
     * call.
     */
    private final Map<String, Typeface> loaded = new HashMap<>();
    /**
     * Set once by remember; until then resolveTypeface returns its fallback even for a style that
     * names a family.
     */
    private Context appContext;

    private FontManager() {
    }

    /** The typeface of a named style (its font-family, font-weight and font-style). */
    public Typeface getTypeface(AppBuildConfig config, String styleName, Context context) {
        remember(context);
        AppSettings settings = config.getAppSettings();
        return loadTypeface(context, config, settings.resolveValue(styleName, "font-family"),
                settings.resolveValue(styleName, "font-weight"), settings.resolveValue(styleName, "font-style"));
    }

    public Typeface getTypeface(Context context, AppBuildConfig config, ButtonStyle style) {
        if (style == null) {
            // A null style gives the default typeface without touching the cache or the remembered
            // context.
            return Typeface.DEFAULT;
        }
        return loadTypeface(context, config, style.getProperty("font-family"),
                style.getProperty("font-weight"), style.getProperty("font-style"));
    }

    /** The style's typeface; the fallback when the style names no font family. */
    public Typeface resolveTypeface(AppBuildConfig config, String styleName, Typeface fallback) {
        AppSettings settings = config.getAppSettings();
        String family = settings.resolveValue(styleName, "font-family");
        if (TextUtils.isBlank(family) || appContext == null) {
            return fallback;
        }
        return loadTypeface(appContext, config, family,
                settings.resolveValue(styleName, "font-weight"), settings.resolveValue(styleName, "font-style"));
    }

    /** Puts the typeface on the view, and the style's font size when it gives one. */
    public void applyTypeface(AppBuildConfig config, TextView view, String styleName, Typeface typeface) {
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        applyFontSize(view, config.getAppSettings().resolveValue(styleName, "font-size"));
    }

    /** Puts the style's typeface, font size and colour on the view. */
    public void applyStyle(AppBuildConfig config, TextView view, ButtonStyle style, Activity host) {
        if (style == null) {
            return;
        }
        view.setTypeface(getTypeface(host, config, style));
        applyFontSize(view, style.getProperty("font-size"));
        String color = config.getAppSettings().resolveEntry(style, "color");
        if (TextUtils.isNotBlank(color)) {
            view.setTextColor(ColorUtils.parseColor(color, view.getCurrentTextColor()));
        }
    }

    /**
     * The app's font of the family in that weight and style; the system's font of that name
     * (the first of a CSS list) when the app has none.
     */
    public Typeface loadTypeface(Context context, AppBuildConfig config, String family, String weight, String style) {
        remember(context);
        // A weight counts as bold when it reads "bold" or its digits make 600 or more: "700" is
        // bold, "500" is not.
        boolean bold = "bold".equalsIgnoreCase(weight) || TextUtils.digitsToInt(weight) >= 600;
        boolean italic = "italic".equalsIgnoreCase(style) || "oblique".equalsIgnoreCase(style);
        int flags = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        // Only the first family of a CSS list is used, with its quotes removed: "'Body Font',
        // serif" becomes Body Font.
        String name = family == null ? "" : family.split(",")[0].trim().replace("\"", "").replace("'", "");

        FontFaceList fonts = config != null ? config.getAppSettings().getFontFaces() : null;
        if (fonts != null && fonts.findFace(name) != null) {
            FontFace face = fonts.findMatchingFace(name, weight, style);
            Typeface typeface = fromAsset(context, face.getFileName());
            if (typeface != null) {
                boolean faceBold = "bold".equalsIgnoreCase(face.getProperty("font-weight")) || TextUtils.digitsToInt(face.getProperty("font-weight")) >= 600;
                boolean faceItalic = "italic".equalsIgnoreCase(face.getProperty("font-style"));
                // Only the styles the chosen face lacks are synthesized. Asking for bold italic
                // and getting a bold face leaves missing = ITALIC, so the face is only slanted,
                // not made bolder again.
                int missing = (bold && !faceBold ? Typeface.BOLD : 0) | (italic && !faceItalic ? Typeface.ITALIC : 0);
                return missing != 0 ? Typeface.create(typeface, missing) : typeface;
            }
        }
        // Also reached when the app's face file cannot load. A blank name or "system" passes null,
        // which gives Android's default family in the requested style.
        return Typeface.create(TextUtils.isBlank(name) || "system".equalsIgnoreCase(name) ? null : name, flags);
    }

    /** Asks the licence server whether this app may run. */
    public boolean checkLicense(Activity activity, AppBuildConfig config) {
        return LicenceServer.isLicensed(activity.getPackageName(), config.getAppName());
    }

    private Typeface fromAsset(Context context, String fileName) {
        if (TextUtils.isBlank(fileName)) {
            return null;
        }
        Typeface typeface = loaded.get(fileName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), FONTS_DIR + fileName);
                loaded.put(fileName, typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }

    private void applyFontSize(TextView view, String size) {
        // Blank values and percent sizes leave the view's size as it is.
        if (TextUtils.isBlank(size) || size.contains("%")) {
            return;
        }
        int value = TextUtils.digitsToInt(size);
        if (value > 0) {
            // A value ending in px is applied as dp, anything else as sp: "14px" gives 14 dp, "16"
            // gives 16 sp. A value whose digits give 0 or less changes nothing.
            view.setTextSize(size.endsWith("px") ? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP, value);
        }
    }

    private void remember(Context context) {
        if (context != null && appContext == null) {
            // The application context is kept, not the context passed in, so an activity handed in
            // here is not held by the singleton.
            appContext = context.getApplicationContext();
        }
    }
}
