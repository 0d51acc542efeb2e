package ui.popup;

import android.view.View;

import java.util.ArrayList;

import app.R;
import app.fonts.FontFaceList;
import app.host.BaseActivity;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;
import app.util.TextUtils;

/**
 * The program's settings popup: the text-size and line-spacing sliders that the app's settings
 * turn on, a row choosing the text font among the app's fonts, and the colour themes.
 */
public class TextSettingsPopup extends SettingsPopup {

    /** The family title of the text font row, and the preference keeping the chosen font. */
    public static final String TEXT_FONT = "text-font";

    public TextSettingsPopup(BaseActivity host, AppBuildConfig appModel) {
        super(host, appModel);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.popup_settings;
    }

    /** Shows the popup for the current settings. */
    public void show() {
        AppSettings settings = getAppSettings();
        SettingsModel model = new SettingsModel();
        // Each slider is shown only when the app's settings name it.
        model.setShowSizeSlider(settings.hasSetting("text-font-size-slider"));
        model.setShowSpacingSlider(settings.hasSetting("text-line-height-slider"));
        // Alignment follows the layout direction: 2 for right to left, 1 otherwise.
        model.setAlignment(getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? 2 : 1);
        FontFaceList fonts = settings.getFontFaces();
        // The font row appears only when there is more than one family to choose from.
        if (fonts.countFamilies() > 1) {
            // A saved choice wins; without one, the body style's font-family is used.
            String font = settings.getSharedPrefs().getString(TEXT_FONT, settings.resolveValue("body", "font-family"));
            if (TextUtils.isBlank(font)) {
                // A blank font falls back to the first family listed.
                font = (String) fonts.listFamilyNames().get(0);
            }
            model.addFamily(TEXT_FONT, font, new ArrayList(), "TextColor");
        }
        setFontSize(settings.getZoomLevel());
        showSettingsPopup(model);
    }
}
