/*
 * Abstract search-entry screen that builds its input field in onCreateView and keeps it focused.
 * setupViews picks the field: with a custom keyboard it hides the layout's EditText and inserts a
 * keyboard-made field at the top of the entry layout; otherwise it shows the layout field. It then
 * sets RTL direction, pre-fills any "text" argument and adds optional input buttons, then applies
 * the theme. onResume focuses the field and hides or shows the system keyboard; onStop calls
 * submitSearch.
 */
package app.chapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.core.R;
import app.util.ColorUtils;
import app.host.FontManager;
import app.keyboard.KeyboardListener;
import app.util.TextUtils;

public abstract class SearchEntryFragment extends SearchBaseFragment {

    /**
     * Set only when the custom keyboard is used, and kept so that a later setup without it can
     * remove the inserted field.
     */
    private EditText inlineInput;
    /**
     * The active field, either inlineInput or the layout EditText; queries, theming and keyboard
     * calls all go through it.
     */
    private EditText searchInput;
    private Typeface typeface;
    private View rootView;

    private void setupViews(View rootView) {
        // Loaded before the rest of the setup because applyTheme at the end applies it to the
        // chosen field.
        typeface = FontManager.INSTANCE.getTypeface(getStyleConfig(), "ui.search.entry-text", getThemeContext());

        EditText searchInput = rootView.findViewById(R.id.search_entry);
        LinearLayout inputLayout = rootView.findViewById(R.id.search_entry_layout);

        if (usesCustomKeyboard()) {
            searchInput.setVisibility(View.GONE);

            this.inlineInput = getCustomKeyboard().createEntryField(getActivity());
            this.searchInput = this.inlineInput;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are given in dp and converted to pixels: 8 at the sides, 16 on top, none
            // below.
            params.setMargins(dpToPx(8), dpToPx(16), dpToPx(8), 0);
            this.inlineInput.setLayoutParams(params);

            // Index 0 places the custom field above any other children of the entry layout.
            inputLayout.addView(this.inlineInput, 0);
            // Consume touches so the system keyboard stays hidden while the custom keyboard is used
            this.inlineInput.setOnTouchListener(new View.OnTouchListener() {
                // Returning true consumes the touch, and hiding the system keyboard keeps input on
                // the custom keyboard.
                public boolean onTouch(View v, MotionEvent event) {
                    hideKeyboard(SearchEntryFragment.this.searchInput);
                    return true;
                }
            });

            KeyboardListener inputListener = getKeyboardListener();
            getCustomKeyboard().setKeyboardListener(inputListener);
        } else {
            // Drops a custom field left by an earlier call before the layout field is used.
            if (this.inlineInput != null) {
                inputLayout.removeView(this.inlineInput);
                this.inlineInput = null;
            }
            this.searchInput = searchInput;
            this.searchInput.setVisibility(View.VISIBLE);
        }

        String hint = "";

        // For right-to-left interfaces the hint gets a leading space and the text direction
        // follows RTL content.
        if (isRtl()) {
            hint = " " + hint;
            this.searchInput.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }

        this.searchInput.setHint(hint);

        String query = getQueryText();
        // The text is cleared, then the query is appended, and select-all-on-focus is turned off
        // so the focus in onResume does not select the pre-filled query.
        if (TextUtils.isNotBlank(query)) {
            this.searchInput.setText("");
            this.searchInput.append(query);
            this.searchInput.setSelectAllOnFocus(false);
        }

        // Input buttons are added only when the app config has the search-input-buttons setting.
        if (getAppConfig().hasSetting("search-input-buttons")) {
            LinearLayout buttonLayout = rootView.findViewById(R.id.search_buttons_layout);
            setupInputButtons(buttonLayout);
        }

        applyTheme();
    }

    @Override
    protected void applyQuery(String query) {
        // Queries are inserted into whichever field is active, custom or standard.
        insertText(query, this.searchInput);
    }

    protected String getQueryText() {
        return getArguments().getString("text");
    }

    protected String getTrimmedText() {
        // Surrounding whitespace is dropped, e.g. "  word " gives "word".
        return this.searchInput.getText().toString().trim();
    }

    public void submitSearch() {
        hideKeyboard(this.searchInput);
    }

    @Override
    protected boolean isRtl() {
        return appDefinition.getAppSettings().getInterfaceLanguage().getDirection().isRightToLeft();
    }

    protected void applyTheme() {
        // The typeface is applied only once a field exists. The background falls back to white,
        // the default passed to parseColor.
        if (this.searchInput != null) {
            FontManager.INSTANCE.applyTypeface(appDefinition, this.searchInput, "ui.search.entry-text", this.typeface);
        }

        int bg = ColorUtils.parseColor(getAppConfig().getBackgroundColor(), Color.WHITE);
        this.rootView.setBackgroundColor(bg);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before setupViews because applyTheme, called at its end, colours
        // rootView.
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
        setupViews(this.rootView);
        return this.rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.searchInput.setFocusableInTouchMode(true);
        this.searchInput.requestFocus();
        // With the custom keyboard the system keyboard is kept hidden even though the field has
        // focus.
        if (usesCustomKeyboard()) {
            hideKeyboard(this.searchInput);
        } else {
            // Showing the system keyboard is delayed by 100 ms after the focus request.
            this.searchInput.postDelayed(new Runnable() {
                public void run() {
                    showKeyboard(searchInput);
                }
            }, 100);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen submits the search, which at this level hides the keyboard for the
        // active field.
        submitSearch();
    }
}
