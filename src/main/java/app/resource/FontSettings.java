package app.resource;

/** Font variables of a module or book. */
public class FontSettings {
}
