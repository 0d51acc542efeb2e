package linking;

import link.model.LinkList;

/** Deep links into the app: the links it answers and the Branch service settings. */
public class DeepLinking {
    private final LinkList uris = new LinkList();
    private boolean enabled;
    private boolean branchEnabled;
    private String branchKey;

    public LinkList getUris() {
        return uris;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setBranchEnabled(boolean enabled) {
        this.branchEnabled = enabled;
    }

    public void setBranchKey(String key) {
        this.branchKey = key;
    }
}
