/*
 * Keeps sections in insertion order and looks them up by position or by case-insensitive name.
 */
package app.book;

import java.util.ArrayList;
import java.util.List;

public class SectionList {
    private List sections = new ArrayList();

    public Section addSection(String name) {
        Section section = new Section(name);
        this.sections.add(section);
        return section;
    }

    public void clearSections() {
        this.sections.clear();
    }

    public Section getSection(int index) {
        Section section = null;
        // An index at or past the end returns null instead of throwing.
        if (index < this.sections.size()) {
            section = (Section) this.sections.get(index);
        }
        return section;
    }

    /**
     * Two passes over the list: raw names first, then trimmed names, so any raw match beats a
     * trimmed one and the first hit in each pass is returned, else -1. Example: with sections
     * "Intro." then "intro", "INTRO" fails on index 0 and matches index 1 in the first pass,
     * returning 1.
     */
    public int indexOfSection(String name) {
        int index = -1;
        int i = 0;
        while (true) {
            if (i >= this.sections.size()) {
                break;
            } else if (name.equalsIgnoreCase(((Section) this.sections.get(i)).getName())) {
                index = i;
                break;
            } else {
                i++;
            }
        }
        // The second pass runs only when no raw name matched.
        if (index == -1) {
            for (int j = 0; j < this.sections.size(); j++) {
                if (name.equalsIgnoreCase(((Section) this.sections.get(j)).getTrimmedName())) {
                    index = j;
                    break;
                }
            }
        }
        return index;
    }

    public boolean isEmpty() {
        return this.sections.isEmpty();
    }
}
