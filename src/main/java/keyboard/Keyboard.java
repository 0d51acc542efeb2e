package keyboard;

import java.util.HashMap;

/** An on-screen keyboard of the app definition: its traits, file and space bar. */
public class Keyboard extends HashMap<String, String> {
    private SpaceBarType spaceBarType = SpaceBarType.NONE;
    private String spaceBarLabel;
    private String filename;
    private String script;

    public void setSpaceBarType(SpaceBarType type) {
        this.spaceBarType = type;
    }

    public void setSpaceBarLabel(String label) {
        this.spaceBarLabel = label;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setScript(String script) {
        this.script = script;
    }
}
