package app.host;

/** The host (activity) of a screen, as its fragments see it. */
public interface DialogComponent {
}
