/*
 * Draws a font name as text rendered in that font, scaled as large as fits inside the view's
 * padding, optionally framed by a rounded border. onDraw looks the name up among the configured
 * font faces, loads a normal-weight, normal-style typeface for it from FontManager and takes the
 * display text from the face. setAppDefinition must be called before the first draw, because
 * onDraw reads the font faces from it. Only setFontName triggers a redraw; the other setters take
 * effect on the next draw.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import app.fonts.FontFace;
import app.host.FontManager;
import app.resource.TextAlign;
import app.settings.AppBuildConfig;
import app.util.ColorUtils;
import app.util.TextUtils;

public class FontPreviewView extends androidx.appcompat.widget.AppCompatImageView {
    private AppBuildConfig appModel;
    private Rect bounds;
    private boolean border = false;
    private String fontName = "";
    private Paint p;
    private RectF rect;
    private int textColor = 0xFF000000;
    private int paddingLeftRight, paddingTopBottom;
    private TextAlign alignment = TextAlign.LEFT;

    public FontPreviewView(Context context) {
        super(context);
        init();
    }

    private int toPx(int dp) {
        return ColorUtils.dpToPx(getContext(), dp);
    }

    /**
     * Prefers the CSS family, then the full name, then the family, skipping blank values; a null
     * face gives an empty string, and onDraw then draws nothing.
     */
    private String resolveDisplayName(FontFace face) {
        String name = "";
        if (face != null) {
            name = face.getCssFamily();
            if (TextUtils.isBlank(name))
                name = face.getFullName();
            if (TextUtils.isBlank(name))
                name = face.getFamily();
        }
        return name;
    }


    private void init() {
        bounds = new Rect();
        rect = new RectF();
        p = new Paint();
        // Defaults to 16dp on every side; in the 48dp rows of FontListAdapter this leaves 16dp of
        // height for the text.
        paddingLeftRight = toPx(16);
        paddingTopBottom = toPx(16);
    }

    private FontManager getFontManager() {
        return FontManager.INSTANCE;
    }

    private String getFontName() {
        return fontName;
    }

    private int getTextColor() {
        return textColor;
    }


    public boolean isBorder() {
        return border;
    }

    public TextAlign getAlignment() {
        return alignment;
    }

    public int getPaddingLeftRight() {
        return paddingLeftRight;
    }

    public int getPaddingTopBottom() {
        return paddingTopBottom;
    }

    protected void onDraw(Canvas canvas) {
        FontFace face = appModel.getAppSettings().getFontFaces().findFace(getFontName());

        Typeface tf = getFontManager().loadTypeface(getContext(), appModel, getFontName(), "normal", "normal");

        String displayName = resolveDisplayName(face);

        if (TextUtils.isNotBlank(displayName)) {
            p.setColor(getTextColor());
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.LEFT);
            p.setTypeface(tf);

            int maxWidth = getWidth() - getPaddingLeftRight() * 2;
            int maxHeight = getHeight() - getPaddingTopBottom() * 2;
            // Sizing starts at half the inner height and grows one pixel at a time until the text
            // reaches the inner height or width. Example at density 2 in a 48dp row: height 96,
            // padding 32 on each side, maxHeight 32, start size 16.
            int initialSize = maxHeight / 2;

            p.setTextSize(initialSize);
            p.getTextBounds(displayName, 0, displayName.length(), bounds);
            int fontStep = 1, fontSize = initialSize;

            while (bounds.height() < maxHeight && bounds.width() < maxWidth) {
                fontSize += fontStep;
                p.setTextSize(fontSize);
                p.getTextBounds(displayName, 0, displayName.length(), bounds);
            }
            // Steps back to the last size before the limit was reached; this also runs when the
            // loop never ran, which gives initialSize minus one.
            fontSize -= fontStep;
            p.setTextSize(fontSize);
            p.getTextBounds(displayName, 0, displayName.length(), bounds);

            int tx = 0;

            // CENTER centers on the full width and ignores the horizontal padding, while RIGHT
            // keeps the right padding.
            switch (getAlignment()) {
                case LEFT:
                    tx = getPaddingLeftRight();
                    break;

                case RIGHT:
                    tx = (getWidth() - getPaddingLeftRight() - bounds.width());
                    break;

                case CENTER:
                    tx = (getWidth() - bounds.width()) / 2;
                    break;
            }

            // bounds.height() - bounds.bottom equals -bounds.top, so this baseline puts the top of
            // the text box at (height - textHeight) / 2. Example: height 96 with bounds top -24
            // and bottom 6 gives y = 33 + 24 = 57, so the glyphs span 33 to 63.
            canvas.drawText(displayName, tx,
                    (getHeight() - bounds.height()) / 2 + (bounds.height() - bounds.bottom), p);

            // The border reuses the text paint and color, switched to stroke, and is drawn only
            // when there is a display name.
            if (isBorder()) {
                rect.left = 0;
                rect.top = 0;
                rect.right = getWidth();
                rect.bottom = getHeight();

                int radius = toPx(4);
                p.setStyle(Paint.Style.STROKE);
                canvas.drawRoundRect(rect, radius, radius, p);
            }
        }
    }

    public void setAlignment(TextAlign titleAlignment) {
        this.alignment = titleAlignment;
    }

    public void setAppDefinition(AppBuildConfig appModel) {
        this.appModel = appModel;
    }

    public void setBorder(boolean requestBorder) {
        this.border = requestBorder;
    }

    public void setFontName(String name) {
        this.fontName = name;
        invalidate();
    }

    public void setPaddingLeftRight(int paddingLeftRight) {
        this.paddingLeftRight = paddingLeftRight;
    }

    public void setPaddingTopBottom(int paddingTopBottom) {
        this.paddingTopBottom = paddingTopBottom;
    }

    public void setTextColor(int colorPrimary) {
        this.textColor = colorPrimary;
    }

}
