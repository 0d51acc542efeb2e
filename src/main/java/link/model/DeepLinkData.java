/*
 * Holds the result of one deep-link lookup: a link list that callers fill through getLinks,
 * skipped and ready flags that both start false and change only through their setters, and a
 * settable title.
 */
package link.model;

public class DeepLinkData {

    public static final Integer REQUEST_CODE = 21;

    private final LinkList links;
    private boolean skipped;
    private boolean ready;
    private String title;

    public DeepLinkData() {
        skipped = false;
        links = new LinkList();
        ready = false;
    }

    public LinkList getLinks() {
        return links;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public boolean isReady() {
        return ready;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSkipped(boolean skipped) {
        this.skipped = skipped;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
