/*
 * An ordered list of font faces with lookups by family name. addFace creates and appends a face,
 * and the first face added serves as the default. findMatchingFace tries an exact family, weight
 * and style match, then relaxes the match step by step, and finally falls back to the default
 * face. containsFace runs only the exact test. Each list owns one FontFilter, created with it and
 * handed out by getViewer.
 */
package app.fonts;

import java.util.ArrayList;
import java.util.List;

import app.util.TextUtils;

public class FontFaceList extends ArrayList<FontFace> {
    /**
     * A single filter instance per list, created in the constructor and never replaced.
     */
    private final FontFilter viewer;

    public FontFaceList() {
        viewer = new FontFilter();
    }

    public FontFace addFace(String family) {
        FontFace face = new FontFace(family);
        add(face);
        return face;
    }

    public int countFamilies() {
        return listFamilyNames().size();
    }

    /**
     * Returns distinct family names in first-seen order. The contains check makes this quadratic
     * in the number of faces.
     */
    public List listFamilyNames() {
        List names = new ArrayList();
        for (FontFace face : this) {
            String family = face.getFamily();
            if (!names.contains(family)) {
                names.add(family);
            }
        }
        return names;
    }

    /**
     * Returns the first face in insertion order, or null when the list is empty.
     */
    public FontFace getDefaultFace() {
        FontFace face = null;
        if (hasFaces()) {
            face = get(0);
        }
        return face;
    }

    /**
     * Uses a case-sensitive exact match and returns the first hit. A blank family returns null
     * without scanning.
     */
    public FontFace findFace(String family) {
        FontFace found = null;
        if (TextUtils.isNotBlank(family)) {
            for (FontFace face : this) {
                if (face.getFamily().equals(family)) {
                    found = face;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Null arguments become "". An empty style also matches a face whose style is "normal". All
     * comparisons ignore case. For example, ("andika", "700", null) against faces [Andika 400
     * normal, Andika 700 normal] returns the second face. The result is null only when the list is
     * empty.
     */
    public FontFace findMatchingFace(String family, String weight, String style) {
        family = family != null ? family : "";
        weight = weight != null ? weight : "";
        style = style != null ? style : "";
        FontFace found = null;
        for (FontFace face : this) {
            String faceFamily = face.getFamily();
            String faceWeight = face.getProperty("font-weight");
            String faceStyle = face.getProperty("font-style");
            if (family.equalsIgnoreCase(faceFamily)
                    && weight.equalsIgnoreCase(faceWeight)
                    && (style.equalsIgnoreCase(faceStyle) || style.equals("") && faceStyle.equals("normal"))) {
                found = face;
                break;
            }
        }
        // fall back to the family alone, then the weight alone, then the first face
        if (found == null) {
            for (FontFace face : this) {
                if (family.equalsIgnoreCase(face.getFamily())) {
                    found = face;
                    break;
                }
            }
        }
        // This pass ignores the family, so it can return a face from a different family that has
        // the requested weight.
        if (found == null) {
            for (FontFace face : this) {
                if (weight.equalsIgnoreCase(face.getProperty("font-weight"))) {
                    found = face;
                    break;
                }
            }
        }
        if (found == null) {
            found = getDefaultFace();
        }
        return found;
    }

    public FontFilter getViewer() {
        return viewer;
    }

    /**
     * Uses a case-sensitive match, unlike findMatchingFace and containsFace.
     */
    public int countByName(String family) {
        int count = 0;
        for (FontFace face : this) {
            if (face.getFamily().equals(family)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Calls countByName for each face, so the cost grows with the square of the list size. It
     * stops at the first family that appears more than once.
     */
    public boolean hasDuplicateNames() {
        boolean found = false;
        for (FontFace face : this) {
            if (countByName(face.getFamily()) > 1) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Runs the same test as the first pass of findMatchingFace, with no fallback. Weight and style
     * are null-normalised, but family is not.
     */
    public boolean containsFace(String family, String weight, String style) {
        boolean found = false;
        weight = weight != null ? weight : "";
        style = style != null ? style : "";
        for (FontFace face : this) {
            String faceWeight = face.getProperty("font-weight");
            String faceStyle = face.getProperty("font-style");
            if (family.equalsIgnoreCase(face.getFamily())
                    && weight.equalsIgnoreCase(faceWeight)
                    && (style.equalsIgnoreCase(faceStyle) || style.equals("") && faceStyle.equals("normal"))) {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean hasFaces() {
        return size() > 0;
    }
}
