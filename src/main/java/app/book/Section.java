/*
 * Named section that creates its own empty TokenList and PageReferenceList in the constructor and
 * exposes its name raw or with trailing punctuation stripped.
 */
package app.book;

import app.util.TextUtils;

public class Section {
    private TokenList tokens;
    private String name;
    private PageReferenceList extra;

    public Section(String name) {
        this.name = name;
        this.tokens = new TokenList();
        this.extra = new PageReferenceList();
    }

    public TokenList getTokens() {
        return this.tokens;
    }

    public String getName() {
        return this.name;
    }

    public String getTrimmedName() {
        // SectionList uses this form as a fallback when no raw name matches.
        return TextUtils.stripTrailingPunctuation(this.name).trim();
    }
}
