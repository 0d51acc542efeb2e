package app.icons;

import java.util.ArrayList;

/** The names of the icons the app definition adds. */
public class IconSet extends ArrayList<String> {
}
