package app.language;

import java.util.ArrayList;

/** The app's interface languages, in the order of the definition. */
public class LanguageList extends ArrayList<Language> {
    public Language find(String code) {
        for (Language language : this) {
            if (language.getCode().equals(code)) {
                return language;
            }
        }
        return null;
    }

    private boolean useSystemLanguage;

    // Whether the interface follows the device's language when the app has it
    public void setUseSystemLanguage(boolean useSystemLanguage) {
        this.useSystemLanguage = useSystemLanguage;
    }
}
