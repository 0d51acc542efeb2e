package quiz;

/**
 * A comment shown on the score page for scores from first to last (inclusive).
 */
public class Commentary {
    private final String text;
    private final int first;
    private final int last;

    public Commentary(String text, int first, int last) {
        this.text = text;
        this.first = first;
        this.last = last;
    }

    public boolean covers(int score) {
        return score >= first && score <= last;
    }

    public String getText() {
        return text;
    }
}
