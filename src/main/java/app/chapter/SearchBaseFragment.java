package app.chapter;

import android.content.Context;

import app.keyboard.KeyboardListener;
import app.prefs.ReaderSettings;
import app.settings.AppBuildConfig;

/** The base of a search entry screen: its configuration, and text typed on the app's keyboard. */
public abstract class SearchBaseFragment extends BaseFragment {
    protected AppBuildConfig appDefinition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appDefinition = getAppModel();
    }

    protected Context getThemeContext() {
        return requireActivity();
    }

    protected AppBuildConfig getStyleConfig() {
        return appDefinition;
    }

    protected ReaderSettings getAppConfig() {
        return getDocument().getConfig();
    }

    /** Keys of the app's keyboard put their text in the query. */
    protected KeyboardListener getKeyboardListener() {
        return new KeyboardListener() {
            @Override
            public void onKeyboardText(String text) {
                applyQuery(text);
            }
        };
    }

    @Override
    protected void onKeyboardText(String text) {
        applyQuery(text);
    }

    /** Whether the entry runs right to left. */
    protected boolean isRtl() {
        return false;
    }

    /** Puts the text into the query being typed. */
    protected abstract void applyQuery(String query);
}
