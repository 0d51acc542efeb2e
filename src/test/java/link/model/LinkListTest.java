/*
 * Checks that ParsedLink sorts a link by its scheme, and that a LinkList from DeepLinkData finds a
 * stored link by its type.
 */
package link.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class LinkListTest {

    @Test
    public void parsesHttpsAndCustomSchemeLinks() {
        // Any scheme other than http or https counts as a custom URI, and text with no scheme
        // gives NONE.
        assertEquals(LinkType.CUSTOM_URI, new ParsedLink("myapp://open.page/book/GEN/1").getType());
        assertEquals(LinkType.URL, new ParsedLink("https://example.com").getType());
        assertEquals(LinkType.NONE, new ParsedLink("no scheme here").getType());
    }

    @Test
    public void findsLinksByType() {
        LinkList links = new DeepLinkData().getLinks();
        links.addLink("https://example.com/a", LinkType.URL);
        // fromValue maps the string "branch-link" to BRANCH_LINK_DOMAIN, as the lookup below
        // shows.
        links.addLink("myapp.app.link", LinkType.fromValue("branch-link"));
        assertEquals("myapp.app.link", links.findByType(LinkType.BRANCH_LINK_DOMAIN).getUrl());
        // findByType returns the stored link object itself, and null when no link has the type
        // asked for.
        assertSame(links.get(0), links.findByType(LinkType.URL));
        assertNull(links.findByType(LinkType.CUSTOM_URI));
    }
}
