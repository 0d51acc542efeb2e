/*
 * Checks FontFilter.isVersionIncluded: a new filter includes nothing; enabling it includes every
 * version; turning off include-all limits it to listed versions.
 */
package app.fonts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FontFilterTest {
    @Test
    public void versionsAreIncludedOnlyWhenEnabledAndListedOrAll() {
        FontFilter filter = new FontFilter();
        assertFalse(filter.isVersionIncluded(1));
        filter.setEnabled(true);
        assertTrue(filter.isVersionIncluded(1));
        filter.setIncludeAll(false);
        filter.getVersions().add(2);
        assertTrue(filter.isVersionIncluded(2));
        assertFalse(filter.isVersionIncluded(1));
    }
}
