package app.search;

/** Where a module's search index is kept. */
public class SearchIndex {
    private final String location;

    public SearchIndex(String location) {
        this.location = location;
    }
}
