package app.resource;

/** A search: what is looked for, and how many hits the search has counted. */
public class SearchQuery {
    private int foundCount;

    public void countHit() {
        this.foundCount++;
    }

    public int getFoundCount() {
        return this.foundCount;
    }
}
