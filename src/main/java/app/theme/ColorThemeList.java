/*
 * Finds a theme by its exact, case-sensitive name; the first match wins, and null means none.
 */
package app.theme;

import java.util.ArrayList;

/** The colour themes of the app. */
public class ColorThemeList extends ArrayList<ColorTheme> {

    public ColorTheme find(String name) {
        for (ColorTheme theme : this) {
            if (theme.getName().equals(name)) {
                return theme;
            }
        }
        return null;
    }
}
