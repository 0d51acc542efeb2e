package app.tools;

/**
 * Encodes a device id with the security key (BaseActivity.hashAccessCode): a Vigenère shift of each
 * character by the key's character at the same place (the key repeats), within the printable
 * ASCII characters '!'..'~'.
 */
public class CodeEncoder {
    private static final int FIRST = '!';
    private static final int RANGE = '~' - '!' + 1;

    private final String key;

    public CodeEncoder(String key) {
        this.key = key;
    }

    public String encode(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int n = 0; n < text.length(); n++) {
            int c = text.charAt(n);
            int k = key.charAt(n % key.length());
            out.append((char) (FIRST + Math.floorMod(c + k, RANGE)));
        }
        return out.toString();
    }
}
