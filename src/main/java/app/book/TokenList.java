/*
 * Raw ArrayList of Token objects with helpers to append a new token, fetch the last one, and test
 * for a token typed "v".
 */
package app.book;

import java.util.ArrayList;
import java.util.Iterator;

public class TokenList extends ArrayList {
    public Token addToken(String type, String value) {
        Token token = new Token(type, value);
        add(token);
        return token;
    }

    public Token getLastToken() {
        if (size() > 0) {
            // Returns null for an empty list rather than throwing.
            return (Token) get(size() - 1);
        }
        return null;
    }

    public boolean hasVerseToken() {
        Iterator loop = iterator();
        boolean found = false;
        while (loop.hasNext()) {
            // Case-sensitive exact comparison; the loop stops at the first match.
            if (((Token) loop.next()).getType().equals("v")) {
                found = true;
                break;
            }
        }
        return found;
    }
}
