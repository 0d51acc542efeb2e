package app.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

/** The cues of a page's audio, with the metadata lines of their label file. */
public class CueList extends ArrayList<Cue> {
    private final Map<String, String> metadata = new LinkedHashMap<String, String>();

    public Map<String, String> getMetadata() {
        return this.metadata;
    }

    /** 0 gives "a", 25 "z", 26 "aa". */
    public static String labelFor(int index) {
        String label = "";
        int i = index;
        do {
            label = (char) ('a' + i % 26) + label;
            i = i / 26 - 1;
        } while (i >= 0);
        return label;
    }

    public Cue getAt(int index) {
        return index >= 0 && index < size() ? get(index) : null;
    }

    public CueList findCuesFor(String key, String ordinal) {
        CueList result = new CueList();
        for (Cue cue : this) {
            if (cue.getKey().equals(key) && cue.getOrdinal().equals(ordinal)) {
                result.add(cue);
            }
        }
        return result;
    }

    /** The first cue of the given page (label prefix = page number). */
    public Cue findForPage(int page) {
        for (Cue cue : this) {
            if (cue.getKey().equals(Integer.toString(page))) {
                return cue;
            }
        }
        return null;
    }

    /** Orders the cues by start time once the label file is read. */
    public void finish() {
        Collections.sort(this, new Comparator<Cue>() {
            @Override
            public int compare(Cue a, Cue b) {
                return Integer.compare(a.getStartTime(), b.getStartTime());
            }
        });
    }

    /** A cue that ends before it starts ends where the next one starts. */
    public void normalize() {
        for (int i = 0; i < size() - 1; i++) {
            Cue cue = get(i);
            if (cue.getEndTime() < cue.getStartTime()) {
                cue.setEndMillis(get(i + 1).getStartTime());
            }
        }
    }
}
