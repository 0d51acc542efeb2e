/*
 * Builds a settings dropdown in a `PopupWindow` and shows it. The dropdown can hold a text-size
 * slider, a line-spacing slider, one row per font family and a row of theme swatches. Each control
 * reports changes to the host activity, cast to `SettingsListener`. `showSettingsPopup` inflates
 * the subclass layout and appends rows to `settings_container`, adding up each row's height as it
 * goes. It then places the window with `showPopupAligned`. Shared state: `popupWindow` (non-null
 * while shown), `topOffset`, `indicatorOffset` and `fontSize`, which callers set before showing,
 * and the two value labels that the slider callbacks rewrite.
 */
package ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.R;
import app.ui.FontPreviewView;
import app.ui.SeekBarView;
import app.ui.ThemeSwatchView;

import app.settings.AppBuildConfig;
import app.settings.AppSettings;

import app.resource.TextAlign;

import app.host.BaseActivity;
import app.host.FontManager;

import app.util.Strings;
import app.util.TextUtils;

import app.style.ButtonStyle;

import app.util.ColorUtils;

import app.theme.ColorTheme;

import java.util.List;
import java.util.Locale;

public abstract class SettingsPopup {

    /**
     * Both values are fixed, so `addThemeRow`'s comparisons against `LinearLayout` constants
     * always take the horizontal margin and width branch and always subtract the 10dp vertical
     * term.
     */
    protected final int horizontalOrientation = LinearLayout.HORIZONTAL;
    protected final int verticalOrientation = LinearLayout.VERTICAL;

    private final BaseActivity host;
    private final AppBuildConfig appModel;
    private final SettingsListener listener;

    /**
     * `topOffset` and `indicatorOffset` are set through their setters and summed to place the
     * popup vertically and to cap its height; `fontSize` seeds the size slider's starting
     * position.
     */
    private int topOffset;
    private int indicatorOffset;
    private int fontSize;

    /**
     * `isShowing` reads this field, so it must be cleared on every dismissal; `dismissPopup` and
     * the dismiss listener from `createPopup` do that.
     */
    private PopupWindow popupWindow = null;

    /**
     * Each label is assigned only when its slider row is built; `showSizeValue` and
     * `setSpacingText` write to these fields, so they rely on the matching row existing.
     */
    private TextView sizeLabel;
    private TextView spacingLabel;

    /**
     * The host doubles as the listener; if it does not implement `SettingsListener`, construction
     * fails with a `ClassCastException` whose message names the host.
     */
    public SettingsPopup(BaseActivity host, AppBuildConfig appModel) {
        this.host = host;
        this.appModel = appModel;
        try {
            this.listener = (SettingsListener) host;
        } catch (ClassCastException e) {
            throw new ClassCastException(host.toString() +
                " must implement SettingsListener");
        }
    }

    private int getSliderBarColor() {
        return getThemeColor("SliderBarColor", Color.LTGRAY);
    }

    private int getSliderProgressColor() {
        return getThemeColor("SliderProgressColor", Color.GRAY);
    }

    private int getTextColor() {
        return getThemeColor("TextColor", Color.DKGRAY);
    }

    /**
     * Direction comes from the stored preference via `getLayoutDirection`, not from the view's
     * resolved direction, so every manual child ordering below follows that setting.
     */
    private boolean isRightToLeft() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void applyLayoutDirection(SeekBarView seekBar) {
        seekBar.setLayoutDirection(getLayoutDirection());
    }

    /**
     * Spacing is kept as an integer in hundredths: 150 becomes "1.50". `Locale.US` keeps the
     * decimal separator a dot on any device locale.
     */
    private void setSpacingText(int value) {
        String formattedValue = String.format(Locale.US, "%.2f", value / 100.0);
        spacingLabel.setText(formattedValue);
    }

    private void showSizeValue(int progress) {
        sizeLabel.setText(Integer.toString(progress));
    }

    /**
     * Returns the height this row adds to the popup. With two or more visible themes it builds a
     * swatch row and counts its margins and swatch height. With zero or one theme it adds only an
     * empty spacer with a 20dp top margin and returns 0, so that margin is not counted.
     */
    private int addThemeRow(int width, LinearLayout layout, SettingsModel model) {
        List<ColorTheme> entries =
            getAppSettings().getVisibleThemes();
        int rowHeight = 0;

        if (entries.size() > 1) {
            // A larger top margin is used when font rows sit directly above the swatches.
            int top = model.hasFamilies() ? dp(16) : dp(10);
            int bottom = horizontalOrientation == LinearLayout.HORIZONTAL
                ? dp(12)
                : dp(10);

            LinearLayout rowLayout = new LinearLayout(host);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.setMargins(0, top, 0, bottom);
            rowLayout.setLayoutParams(rowParams);

            rowHeight += top + bottom;
            rowLayout.setOrientation(horizontalOrientation);

            layout.addView(rowLayout);

            // Example at density 1 with a 900 px popup: 900 - 16 - 12 - 10 = 862. With three
            // themes, 862 / 3 = 287 per slot. Each swatch is then 287 - 8 = 279 wide, plus 4 px
            // margin on each side. Integer division can leave a few pixels unused.
            int srcViewWidth = width - dp(16) - 12 - (verticalOrientation == LinearLayout.VERTICAL ? dp(10) : 0);
            int destViewWidth = horizontalOrientation == LinearLayout.HORIZONTAL
                ? (srcViewWidth / entries.size())
                : srcViewWidth;

            int spacing = dp(4);
            int padding = dp(4);
            int destViewHeight = dp(40);
            // The swatches sit side by side, so the row height is counted once: one margin, one
            // padding and the 40dp swatch height.
            rowHeight += spacing + padding + destViewHeight;
            for (ColorTheme entry : entries) {
                ThemeSwatchView swatchView = createSwatchView(
                    destViewWidth - spacing * 2,
                    destViewHeight,
                    spacing,
                    padding,
                    horizontalOrientation);
                addThemeSwatch(rowLayout, swatchView, entry.getName());
            }
        } else {
            LinearLayout lineLayout = new LinearLayout(host);
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            lineParams.setMargins(0, dp(20), 0, 0);
            lineLayout.setLayoutParams(lineParams);
            layout.addView(lineLayout);
        }
        return rowHeight;
    }

    /**
     * Builds a fixed 48dp row holding a font icon and a preview of the family's font, coloured by
     * the family's colour key. Tapping the preview sends that family to the listener. The `top`
     * padding falls inside the fixed height, so the returned 48dp is the row's full contribution.
     */
    private int addFontRow(ViewGroup parent, int top, FontFamily entry) {
        int fontItemHeight = dp(48);

        LinearLayout fontLayout = new LinearLayout(getHost());
        LinearLayout.LayoutParams fontParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            fontItemHeight);
        fontLayout.setLayoutParams(fontParams);
        fontLayout.setPadding(dp(10), top, dp(10), 0);
        fontLayout.setOrientation(horizontalOrientation);

        ImageView imageView = new ImageView(getHost());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(36), ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        imageView.setPadding(dp(6), 0, dp(6), 0);
        imageView.setImageResource(R.drawable.ic_font);
        imageView.setColorFilter(getTintColor());

        FontPreviewView fontView = new FontPreviewView(getHost());
        fontView.setAppDefinition(appModel);
        fontView.setBorder(true);
        fontView.setAlignment(TextAlign.CENTER);
        fontView.setTextColor(getThemeColor(entry.getColorKey(), Color.DKGRAY));
        fontView.setPaddingTopBottom(dp(10));
        fontView.setFontName(entry.getFontName());

        LinearLayout.LayoutParams fontViewParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        // The 12dp gap goes on whichever side faces the icon, which depends on the stored
        // direction.
        fontViewParams.setMargins(isRightToLeft() ? 0 : dp(12), 0, isRightToLeft() ? dp(12) : 0, 0);
        fontView.setLayoutParams(fontViewParams);

        fontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFontChanged(entry);
            }
        });

        // Children are added in reverse for right-to-left so the icon stays on the start side,
        // because direction is applied by hand here rather than by the layout.
        if (isRightToLeft()) {
            fontLayout.addView(fontView);
            fontLayout.addView(imageView);
        } else {
            fontLayout.addView(imageView);
            fontLayout.addView(fontView);
        }
        parent.addView(fontLayout);
        return fontItemHeight;
    }

    /**
     * Builds an icon, a seek bar that takes the remaining width (weight 1), and a value label. It
     * returns them in a `SliderRow` so the caller can set the range, the listener and the label
     * text; the label stays empty until then.
     */
    private SliderRow addSliderRow(ViewGroup parent, int drawable, int top) {
        LinearLayout sliderLayout = new LinearLayout(getHost());
        LinearLayout.LayoutParams sliderParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        sliderLayout.setLayoutParams(sliderParams);
        sliderLayout.setPadding(dp(10), top, dp(10), 0);
        sliderLayout.setOrientation(horizontalOrientation);

        ImageView imageView = new ImageView(getHost());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(dp(36), ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(imageParams);
        imageView.setPadding(dp(6), 0, dp(6), 0);
        imageView.setImageResource(drawable);
        imageView.setColorFilter(getTintColor());

        SeekBarView seekView = new SeekBarView(getHost());
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        seekParams.weight = 1;
        seekParams.setMargins(0, 0, 0, 0);
        seekView.setLayoutParams(seekParams);
        seekView.setPadding(dp(2), dp(8), dp(2), dp(8));
        seekView.setBarColor(getSliderBarColor());
        seekView.setProgressColor(getSliderProgressColor());
        // The seek bar takes the stored direction so its fill runs the same way as the
        // hand-ordered row.
        applyLayoutDirection(seekView);

        TextView label = new TextView(getHost());
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        labelParams.setMargins(0, 0, 0, 0);
        label.setLayoutParams(labelParams);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(dp(3), 0, dp(3), 0);
        label.setTextColor(getTextColor());
        label.setText("");

        if (isRightToLeft()) {
            sliderLayout.addView(label);
            sliderLayout.addView(seekView);
            sliderLayout.addView(imageView);
        } else {
            sliderLayout.addView(imageView);
            sliderLayout.addView(seekView);
            sliderLayout.addView(label);
        }
        parent.addView(sliderLayout);
        SliderRow row = new SliderRow();
        row.setSlider(seekView);
        row.setLabel(label);
        return row;
    }

    /**
     * Outside touches can dismiss the window, and a transparent background drawable is set with
     * that. The dismiss listener routes every dismissal through `dismissPopup`, so `popupWindow`
     * is cleared and `isShowing` turns false.
     */
    private PopupWindow createPopup(View content, int width, int height) {
        PopupWindow popup = new PopupWindow(content,
            width,
            height);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopup();
            }
        });
        return popup;
    }

    /**
     * Looks up `key` in the colour table for the current theme name and parses it. `defaultColor`
     * is used when `ColorUtils.parseColor` cannot produce a colour.
     */
    private int getThemeColor(String key, int defaultColor) {
        return ColorUtils.parseColor(
            appModel.getAppSettings().getColors().getValue(
                key,
                appModel.getAppSettings().getThemeName()), defaultColor);
    }

    private int getTintColor() {
        return getThemeColor("TextColor", Color.DKGRAY);
    }

    protected int getIndicatorOffset() {
        return indicatorOffset;
    }

    protected String translate(String value) {
        return Strings.INSTANCE.getString(value);
    }

    public boolean isShowing() {
        return popupWindow != null;
    }

    /**
     * Scaling is delegated to `ColorUtils` with the host as context.
     */
    protected int scaleDimension(int value) {
        return ColorUtils.scaleDimension(host, value);
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public void applyFontStyle(TextView view, ButtonStyle style) {
        getTypography().applyStyle(appModel, view, style, host);
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
    }

    /**
     * The height is capped to the screen height minus both offsets minus 12 px. Example: screen
     * 2000, offsets 100 and 50, gives a cap of 1838, so a 600 px request stays 600. For
     * `Gravity.RIGHT`, x puts the right edge at the screen edge: 1080 - 972 = 108. Y is 6dp above
     * the offset sum.
     */
    protected void showPopupAligned(View content, int width, int height, int gravity) {
        int topOffset = getTopOffset();
        int indicatorOffset = getIndicatorOffset();
        int dropdownHeight = Math.min(ColorUtils.getScreenHeight(getHost()) - topOffset - indicatorOffset - 12, height);
        int offsetX = gravity == Gravity.RIGHT ? ColorUtils.getScreenWidth(getHost()) - width : 0;
        int offsetY = topOffset + indicatorOffset - dp(6);
        popupWindow = createPopup(content, width, dropdownHeight);
        popupWindow.showAtLocation(getHost().createContentView(), Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    /**
     * The height is capped by the screen height minus the parent's height. Y is the parent's top
     * minus the popup height, plus the offsets (only while the action bar is visible), plus 8dp,
     * floored at 0. Example at density 1 with no action bar: 1500 - 600 + 0 + 8 = 908.
     */
    protected void showPopupBelow(View content, View parent, int width, int height, int gravity) {
        int dropdownHeight = Math.min(ColorUtils.getScreenHeight(getHost()) - parent.getHeight(), height);
        int topOffset = getHost().isActionBarVisible() ? getTopOffset() + getIndicatorOffset() : 0;
        int offsetX = gravity == Gravity.RIGHT ? ColorUtils.getScreenWidth(getHost()) - width : 0;
        int offsetY = Math.max(0,
                (parent.getTop() - dropdownHeight) + topOffset + dp(8));
        popupWindow = createPopup(content, width, dropdownHeight);
        popupWindow.showAtLocation(getHost().createContentView(), Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    /**
     * Width is 90% of the screen, and height starts at 16dp. Each slider adds 40dp plus its top
     * gap, each font row adds 48dp, and the theme row adds its own return value. Example at
     * density 1 with both sliders, two families and three themes: 16 + 60 + 46 + 96 + 76 = 294.
     */
    public void showSettingsPopup(SettingsModel settingsModel) {
        LayoutInflater layoutInflater = (LayoutInflater) host.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AppSettings appSettings = getAppSettings();
        int width = (int) (ColorUtils.getScreenWidth(host) * 0.9);
        int height = dp(16);
        View content = layoutInflater.inflate(getLayoutResId(), null);
        LinearLayout settingsLayout = content.findViewById(R.id.settings_container);

        if (settingsModel.isShowSizeSlider()) {
            int sliderTop = dp(20);
            SliderRow sliderRow = addSliderRow(settingsLayout, R.drawable.ic_text_size, sliderTop);
            SeekBarView size = sliderRow.getSlider();
            sizeLabel = sliderRow.getLabel();
            // The range comes from app settings; the start value is whatever `setFontSize` stored
            // before this call.
            size.setMin(appSettings.getMinZoomLevel());
            size.setMax(appSettings.getMaxZoomLevel());
            size.setProgress(getFontSize());
            showSizeValue(getFontSize());
            size.setOnSeekBarChangeListener(new SeekBarView.OnSeekListener() {
                @Override
                public void onSeek(SeekBarView seekBar, int progress) {
                    // The listener is told first, then the label is updated, on every seek event.
                    listener.onSizeChanged(progress);
                    showSizeValue(progress);
                }
            });
            height += dp(40) + sliderTop;
        }

        if (settingsModel.isShowSpacingSlider()) {
            int sliderTop = dp(6);
            SliderRow sliderRow = addSliderRow(settingsLayout, R.drawable.ic_line_spacing, sliderTop);
            SeekBarView spacing = sliderRow.getSlider();
            spacingLabel = sliderRow.getLabel();
            spacing.setMin(appSettings.getMinLineSpacing());
            spacing.setMax(appSettings.getMaxLineSpacing());
            spacing.setProgress(appSettings.getLineSpacing());
            setSpacingText(appSettings.getLineSpacing());
            spacing.setOnSeekBarChangeListener(new SeekBarView.OnSeekListener() {
                @Override
                public void onSeek(SeekBarView seekBar, int progress) {
                    listener.onSpacingChanged(progress);
                    setSpacingText(progress);
                }
            });
            height += dp(40) + sliderTop;
        }

        if (settingsModel.hasFamilies()) {
            // Each family gets its own row; the 12dp top padding sits inside the 48dp row height
            // that is added.
            for (FontFamily entry : (List<FontFamily>) settingsModel.getFamilies()) {
                int fontTop = dp(12);
                int fontItemHeight = addFontRow(settingsLayout, fontTop, entry);
                height += fontItemHeight;
            }
        }
        // Swatches come after the font rows because `addThemeRow` sizes its top margin by whether
        // families exist.
        height += addThemeRow(width, settingsLayout, settingsModel);

        settingsLayout.setBackgroundColor(getPopupBackgroundColor());
        // An alignment of 1 places the popup at the left; any other value places it at the right.
        showPopupAligned(content, width, height, settingsModel.getAlignment() ==
             1 ? Gravity.LEFT : Gravity.RIGHT);
    }

    /**
     * The fill is the theme's `ui.background` `background-color`, or light gray if it does not
     * parse. The selected theme gets a 3 px stroke and the others 1 px. The stroke is white only
     * while the current theme is named "Dark". The tag carries the theme name for the click
     * handler.
     */
    public void addThemeSwatch(LinearLayout parent, ThemeSwatchView swatchView, String themeName) {
        String selectedThemeName = getAppSettings().getThemeName();
        String themeColor = getAppSettings().resolveValueWithDefault("ui.background", "background-color", themeName);
        GradientDrawable background = new GradientDrawable();
        background.setColor(ColorUtils.parseColor(themeColor, Color.LTGRAY));
        background.setCornerRadius(5f);
        int strokeColor = selectedThemeName.equals("Dark") ? Color.WHITE : Color.GRAY;
        background.setStroke(themeName.equals(selectedThemeName) ? 3 : 1, strokeColor);
        swatchView.setBackground(background);
        swatchView.setTag(themeName);
        parent.addView(swatchView);
        setSwatchClickListener(swatchView);
    }

    /**
     * The handler reads the theme name from the view's tag and ignores blank tags. It stores and
     * announces a theme only when it differs from the current one. For any non-blank tag it closes
     * the popup, even when the same theme is tapped.
     */
    protected void setSwatchClickListener(ThemeSwatchView swatchView) {
        swatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view != null) {
                    TextView textView = (TextView) view;
                    String themeName = (String) textView.getTag();
                    if (TextUtils.isNotBlank(themeName)) {
                        if (!themeName.equals(getAppSettings().getThemeName())) {
                            getAppSettings().setThemeName(themeName);
                            listener.onThemeChanged();
                        }
                        dismissPopup();
                    }
                }
            }
        });
    }

    /**
     * The parameter type follows `orientation`, and the margin goes on all four sides. A swatch
     * therefore fills `destViewWidth + 2 * marg` of its row, which `addThemeRow` offsets by
     * passing the width minus twice the spacing.
     */
    protected ThemeSwatchView createSwatchView(int destViewWidth, int destViewHeight,
            int marg, int pad, int orientation) {
        ThemeSwatchView swatchView = new ThemeSwatchView(host);
        ViewGroup.MarginLayoutParams previewLayoutParams = orientation == LinearLayout.HORIZONTAL
            ? new LinearLayout.LayoutParams(destViewWidth, destViewHeight)
            : new RelativeLayout.LayoutParams(destViewWidth, destViewHeight);
        previewLayoutParams.setMargins(marg, marg, marg, marg);
        swatchView.setLayoutParams(previewLayoutParams);
        swatchView.setPadding(pad, pad, pad, pad);
        swatchView.setSingleLine();
        swatchView.setGravity(Gravity.CENTER);
        return swatchView;
    }

    protected abstract int getLayoutResId();

    /**
     * Does nothing unless the popup is showing and the new height is positive. It applies the same
     * screen cap as `showPopupAligned` and keeps the current width.
     */
    protected void updateHeight(int dropdownHeight) {
        if (isShowing() && dropdownHeight > 0) {
            int topOffset = getTopOffset();
            int indicatorOffset = getIndicatorOffset();
            dropdownHeight = Math.min(ColorUtils.getScreenHeight(host) - topOffset - indicatorOffset - 12, dropdownHeight);
            popupWindow.update(popupWindow.getWidth(), dropdownHeight);
        }
    }

    /**
     * Resizes both dimensions only when the popup is showing and both are positive; the height
     * gets the same screen cap.
     */
    protected void updateSize(int dropdownWidth, int dropdownHeight) {
        if (isShowing() && dropdownHeight > 0 && dropdownWidth > 0) {
            int topOffset = getTopOffset();
            int indicatorOffset = getIndicatorOffset();
            dropdownHeight = Math.min(ColorUtils.getScreenHeight(host) - topOffset - indicatorOffset - 12, dropdownHeight);
            popupWindow.update(dropdownWidth, dropdownHeight);
        }
    }

    /**
     * Safe to call repeatedly; after the first call the field is null and later calls do nothing.
     */
    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Converts density-independent units to pixels for the host's display; the raw literals 12, 3
     * and 5f elsewhere are not converted.
     */
    protected int dp(int value) {
        return ColorUtils.dpToPx(host, value);
    }

    protected int getTopOffset() {
        return topOffset;
    }

    /**
     * Reads the integer preference "layout-direction", defaulting to left-to-right; all RTL
     * choices in this class follow it.
     */
    protected int getLayoutDirection() {
        return getAppSettings().getSharedPrefs().getInt("layout-direction",
                View.LAYOUT_DIRECTION_LTR);
    }

    protected BaseActivity getHost() {
        return host;
    }

    protected AppSettings getAppSettings() {
        return appModel.getAppSettings();
    }

    protected FontManager getTypography() {
        return FontManager.INSTANCE;
    }

    /**
     * Callbacks the host receives: a chosen font family, a theme change (after the new name is
     * already stored), and raw slider values for size and spacing.
     */
    public interface SettingsListener {

        void onFontChanged(FontFamily family);

        void onThemeChanged();

        void onSizeChanged(int size);

        void onSpacingChanged(int spacing);
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * Background colour for the settings container, with white as the fallback.
     */
    protected int getPopupBackgroundColor() {
        return ColorUtils.parseColor(getAppSettings().getColors().getValue("PopupBackgroundColor",
            getAppSettings().getThemeName()), Color.WHITE);
    }

    /**
     * Not used in this class; parsed from the current theme's table with gray as the fallback.
     */
    protected int getButtonSelectedColor() {
        return ColorUtils.parseColor(getAppSettings().getColors().getValue("ButtonSelectedColor",
            getAppSettings().getThemeName()), Color.GRAY);
    }

    /**
     * Returns null whenever no popup is showing.
     */
    protected PopupWindow getPopup() {
        return popupWindow;
    }
}
