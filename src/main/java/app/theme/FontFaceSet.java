package app.theme;

import java.util.ArrayList;

/** The colour themes of the app. */
public class FontFaceSet extends ArrayList<FontFace> {

    public FontFace find(String name) {
        for (FontFace theme : this) {
            if (theme.getName().equals(name)) {
                return theme;
            }
        }
        return null;
    }
}
