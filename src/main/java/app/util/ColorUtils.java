package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** Colours, sizes and drawables. */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour written as "#RRGGBB", "#AARRGGBB" or a colour name; the default when blank or unknown. */
    public static int parseColor(String value, int defaultColor) {
        if (TextUtils.isBlank(value)) {
            return defaultColor;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    /** A colour name ("red") as "#RRGGBB"; the value itself when it is not a known colour. */
    public static String toHex(String value) {
        try {
            return String.format(Locale.ROOT, "#%06X", Color.parseColor(value.trim()) & 0xFFFFFF);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    public static ColorDrawable toColorDrawable(String value, int defaultColor) {
        return new ColorDrawable(parseColor(value, defaultColor));
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Scales a size in sp (it follows the user's font size). */
    public static int scaleDimension(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                context.getResources().getDisplayMetrics()));
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The colour of a theme attribute, the default when the theme has none. */
    public static int getThemeColor(Context context, int attr, int defaultColor) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return defaultColor;
    }

    /** The text drawn in the colour. */
    public static CharSequence colorize(int color, String text) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

    /** The drawable (a copy) tinted in the colour; null stays null. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable result = drawable.mutate();
        result.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return result;
    }

    public static Drawable tintedDrawable(Context context, int resourceId, int color) {
        return tintDrawable(context.getResources().getDrawable(resourceId, context.getTheme()), color);
    }

    /** A picture from the app's assets; null when it cannot be read. */
    public static Bitmap loadBitmap(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
