package app.format;

import java.util.AbstractCollection;
import java.util.EnumSet;
import java.util.HashMap;

/** The text markers (\s, \p, \q1 ...) the reader knows, with what each stands for. */
public class NoteStore extends HashMap<String, EnumSet<ElementType>> {
    private static final Object[][] MARKERS = {
        {ElementType.BOOK_HEADER, "id", "ide", "h", "toc1", "toc2", "toc3", "type"},
        {ElementType.COMMENT, "rem", "sts"},
        {ElementType.INVISIBLE, "rem", "sts"},
        {ElementType.MAJOR_TITLE, "mt", "mt1", "mt2", "mt3"},
        {ElementType.INTRODUCTION, "imt", "is", "ip", "ipi", "im", "io", "io1", "io2", "ili"},
        {ElementType.SECTION_HEADING, "s", "s1", "s2", "s3", "ms", "ms1", "mr", "r", "sr", "d"},
        {ElementType.PARAGRAPH, "p", "m", "pi", "pi1", "nb", "pc", "mi", "b"},
        {ElementType.POETRY, "q", "q1", "q2", "q3", "qc", "qr", "qm"},
        {ElementType.LIST, "li", "li1", "li2"},
        {ElementType.VERSE_NUMBER, "v"},
    };

    /** Fills the store with the standard markers. */
    public void init() {
        clear();
        for (Object[] row : MARKERS) {
            for (int i = 1; i < row.length; i++) {
                EnumSet<ElementType> types = get(row[i]);
                if (types == null) {
                    types = EnumSet.noneOf(ElementType.class);
                    put((String) row[i], types);
                }
                types.add((ElementType) row[0]);
            }
        }
    }

    /** What the marker stands for; empty for an unknown marker. */
    public AbstractCollection<ElementType> getTypes(String marker) {
        EnumSet<ElementType> types = get(marker);
        return types != null ? types : EnumSet.noneOf(ElementType.class);
    }

    public boolean hasType(String marker, ElementType type) {
        return getTypes(marker).contains(type);
    }

    /** The marker's main type; null for an unknown marker. */
    public ElementType getElementType(String marker) {
        EnumSet<ElementType> types = get(marker);
        return types != null && !types.isEmpty() ? types.iterator().next() : null;
    }
}
