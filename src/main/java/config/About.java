/*
 * Holds the about page settings; the page counts as enabled until setEnabled(false) is called, and
 * the file name stays null until set.
 */
package config;

/** The about page of the app definition. */
public class About {
    private boolean enabled = true;
    private String filename;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getFilename() {
        return filename;
    }
}
