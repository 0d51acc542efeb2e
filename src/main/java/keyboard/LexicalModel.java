package keyboard;

import java.util.HashMap;

/** A word-prediction model of the app definition: its traits and file. */
public class LexicalModel extends HashMap<String, String> {
    private String filename;

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
