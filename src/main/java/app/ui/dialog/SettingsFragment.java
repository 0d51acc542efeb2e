/*
 * Builds a scrolling settings page in code from the app model's settings group. It writes a header
 * for each new category, then one row per item: a checkbox row for checkbox items, and a two-line
 * title and summary row for the rest. Checkbox changes are written straight to the key-value
 * store. Other rows hand the item to the hosting activity, which returns the chosen value through
 * updateItem; updateItem stores it and rewrites the summary of the row it finds by the item's key
 * tag.
 */
package app.ui.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;

import app.preferences.FontSelection;
import app.preferences.PreferenceGroup;
import app.preferences.PreferenceType;
import app.resource.KeyValueStore;
import app.settings.AppSettings;
import app.ui.OnFontChangedListener;
import app.util.ColorUtils;
import app.util.TextUtils;

/**
 * The settings page: the app's settings under their categories, each with its current value.
 * A list item opens its chooser and a time item the time picker, both through the activity, which
 * hands the choice back to updateItem; a checkbox toggles. Values are kept in the user's preferences.
 */
public class SettingsFragment extends BaseFragment {

    /** What the activity does for the page; the chosen value comes back to its OnFontChangedListener. */
    public interface Listener {
        void openSettingsPage(FontSelection selection, OnFontChangedListener listener);

        void showTimePicker(FontSelection selection, OnFontChangedListener listener);
    }

    /**
     * Rebuilt from the app model's group on every onCreateView; null before the first view is
     * made.
     */
    private PreferenceGroup settings;
    /**
     * Holds the headers and rows; updateItem looks rows up here by key, and does nothing to the
     * view while this is still null.
     */
    private LinearLayout list;

    /** The items of this page; subclasses drop the ones that do not apply. */
    protected PreferenceGroup getSettings() {
        return settings;
    }

    /**
     * Hook run after settings is filled and before any row is built, so items removed here get no
     * row; empty by default.
     */
    protected void setupSettings() {
    }

    private KeyValueStore getStore() {
        return getAppModel().getAppSettings().getSharedPrefs();
    }

    /**
     * Looks the style value up under the current theme name; a blank or unparseable result gives
     * the default colour passed in.
     */
    private int getColor(String name, int defaultColor) {
        AppSettings appSettings = getAppModel().getAppSettings();
        return ColorUtils.parseColor(appSettings.resolveStyleValue(name, appSettings.getThemeName()), defaultColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        settings = new PreferenceGroup();
        settings.addAll(getAppModel().getSettingsGroup());
        setupSettings();

        ScrollView scroll = new ScrollView(getActivity());
        scroll.setBackgroundColor(ColorUtils.parseColor(
                getAppModel().getAppSettings().resolveValue("body", "background-color"), Color.WHITE));
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(dpToPx(16), dpToPx(8), dpToPx(16), dpToPx(8));
        scroll.addView(list);

        // Tracks the last header written: a header is added only when a non-null category differs
        // from it. So categories A, A, null, A give one header, and an item with no category sits
        // under the previous header.
        String category = null;
        for (FontSelection item : settings) {
            if (item.getCategory() != null && !item.getCategory().equals(category)) {
                category = item.getCategory();
                TextView header = createText(getLocalizedString(category), 14, getColor("SettingsTitleColor", Color.BLACK));
                header.setPadding(0, dpToPx(16), 0, dpToPx(4));
                list.addView(header);
            }
            list.addView(createRow(item));
        }
        return scroll;
    }

    private TextView createText(String text, int sizeSp, int color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    private View createRow(final FontSelection item) {
        String title = getLocalizedString(item.getTitle());
        // A checkbox row is not a LinearLayout, so updateItem never rewrites it; its state is
        // saved on each toggle instead.
        if (item.getType() == PreferenceType.CHECKBOX) {
            CheckBox box = new CheckBox(getActivity());
            box.setText(title);
            box.setTextColor(getColor("SettingsTitleColor", Color.BLACK));
            box.setChecked(getStore().getBoolean(item.getKey(), item.isDefaultChecked()));
            box.setTag(item.getKey());
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {
                    getStore().setBoolean(item.getKey(), checked);
                }
            });
            return box;
        }

        // Loads the stored value, or the item's default, into the item before the summary is
        // computed from it.
        item.setValue(getStore().getString(item.getKey(), item.getDefaultValue()));
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(0, dpToPx(8), 0, dpToPx(8));
        // The key tag is how updateItem finds this row later.
        row.setTag(item.getKey());
        row.addView(createText(title, 18, getColor("SettingsTitleColor", Color.BLACK)));
        // The summary must stay the second child (index 1), because updateItem rewrites
        // getChildAt(1).
        row.addView(createText(getSummary(item), 14, getColor("SettingsSummaryColor", Color.DKGRAY)));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity must implement both Listener and OnFontChangedListener, or
                // these casts throw ClassCastException.
                Listener host = (Listener) getActivity();
                OnFontChangedListener listener = (OnFontChangedListener) getActivity();
                // Only TIME items get the time picker; every other non-checkbox type goes to the
                // chooser page.
                if (item.getType() == PreferenceType.TIME) {
                    host.showTimePicker(item, listener);
                } else {
                    host.openSettingsPage(item, listener);
                }
            }
        });
        return row;
    }

    /** The label of the item's value (the time itself for a time item). */
    private String getSummary(FontSelection item) {
        String value = item.getValue();
        // Example: values {"0","1"}, labels {"Off","On"} and value "1" give index 1 and the
        // localized "On". The length check stops a label array shorter than the values from being
        // indexed past its end.
        int index = Arrays.asList(item.getValues()).indexOf(value);
        if (index >= 0 && index < item.getLabels().length) {
            return getLocalizedString(item.getLabels()[index]);
        }
        // With no matching label, the raw value is shown (for example a time), or an empty line
        // when it is blank.
        return TextUtils.isNotBlank(value) ? value : "";
    }

    /** Keeps the item's new value and shows it. */
    public void updateItem(FontSelection selection) {
        // Stored before the view is touched, so the value is kept even when the page has no view.
        getStore().putString(selection.getKey(), selection.getValue());
        View row = list != null ? list.findViewWithTag(selection.getKey()) : null;
        if (row instanceof LinearLayout) {
            ((TextView) ((LinearLayout) row).getChildAt(1)).setText(getSummary(selection));
        }
    }
}
