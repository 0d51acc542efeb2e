package app.fonts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FontFilterTest {
    @Test
    public void pagesAreIncludedOnlyWhenEnabledAndListedOrAll() {
        FontFilter filter = new FontFilter();
        assertFalse(filter.isPageIncluded(1));
        filter.setEnabled(true);
        assertTrue(filter.isPageIncluded(1));
        filter.setIncludeAll(false);
        filter.getPageIndexes().add(2);
        assertTrue(filter.isPageIncluded(2));
        assertFalse(filter.isPageIncluded(1));
    }
}
