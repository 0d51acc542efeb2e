package app.icons;

/** The renderer that AppSettings holds for its icons. */
public class StyleHost {
}
