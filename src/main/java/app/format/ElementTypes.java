package app.format;

import java.util.EnumSet;

/** What the element types of the text markers mean for readers of marked-up lines. */
public final class ElementTypes {
    private ElementTypes() {
    }

    /** A marker of the text body (heading, paragraph, poetry, list, verse, title): not a header, comment or unknown marker. */
    public static boolean isKnownElement(ElementType type) {
        return type != null && type != ElementType.BOOK_HEADER && type != ElementType.COMMENT && type != ElementType.INVISIBLE;
    }

    /** The types a marker of the given type carries; empty (never null) for an unknown marker. */
    public static EnumSet<ElementType> getContainedTypes(ElementType type) {
        return type != null ? EnumSet.of(type) : EnumSet.noneOf(ElementType.class);
    }
}
