/*
 * Holds the view settings for font versions: an enabled flag, include-all and exclude-all flags,
 * and a list of specific versions. isVersionIncluded combines the enabled flag, the include-all
 * flag and the list to decide whether a numbered version is shown.
 */
package app.fonts;

import java.util.ArrayList;
import java.util.List;

public class FontFilter {
    /**
     * The list is returned live by getVersions, so callers fill it directly. Because
     * isVersionIncluded passes an int, it is boxed to Integer, and only Integer entries can match.
     */
    private final List versions = new ArrayList<>();
    private boolean enabled = false;
    private boolean includeAll = true;
    private boolean excludeAll = false;

    public List getVersions() {
        return versions;
    }

    /**
     * This is just the negation of excludeAll. isVersionIncluded does not consult it.
     */
    public boolean isIncluding() {
        return !getExcludeAll();
    }

    public boolean getExcludeAll() {
        return excludeAll;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }

    /**
     * A disabled filter excludes every version. Otherwise includeAll takes precedence over the
     * list: with includeAll true, version 7 is included even when the list is empty.
     */
    public boolean isVersionIncluded(int version) {
        boolean included = false;
        if (isEnabled()) {
            if (isIncludeAll()) {
                included = true;
            } else {
                included = versions.contains(version);
            }
        }
        return included;
    }

    public void setExcludeAll(boolean excludeAll) {
        this.excludeAll = excludeAll;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
    }

    private boolean embeddedViewer;

    public void setEmbeddedViewer(boolean embeddedViewer) {
        this.embeddedViewer = embeddedViewer;
    }
}
