/*
 * Changes the paint for a run of text. Drawing and measuring both go through apply, so the
 * laid-out width matches what is drawn. A null typeface leaves the paint's typeface as it is, and
 * a stored size of 0 leaves its text size.
 */
package app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/** A span that draws its text in a typeface and, when a size (sp) is given, at that size. */
public class FontSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final float textSizePx;

    public FontSpan(Typeface typeface) {
        this.typeface = typeface;
        this.textSizePx = 0;
    }

    public FontSpan(Typeface typeface, Context context, float size) {
        this.typeface = typeface;
        // Converts scaled pixels to pixels with the display metrics, so the size follows the
        // user's font scale. For example, 16 sp at a scaled density of 2 gives 32 px. A size of 0
        // or less stores 0, which apply reads as keeping the paint's own size.
        this.textSizePx = size > 0 ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()) : 0;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (textSizePx > 0) {
            paint.setTextSize(textSizePx);
        }
    }
}
