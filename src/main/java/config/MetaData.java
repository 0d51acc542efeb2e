package config;

import java.util.ArrayList;
import java.util.List;

/** The meta entries of the app definition: name, language and content. */
public class MetaData {
    private final List<String[]> entries = new ArrayList<>();

    public void add(String name, String lang, String content) {
        entries.add(new String[]{name, lang, content});
    }
}
