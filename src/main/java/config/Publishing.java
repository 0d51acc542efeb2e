/*
 * Holds the publishing settings; the mode and both sync options start at NONE and the two flags at
 * false until they are set.
 */
package config;

/** How the app is published (store checks, uploads, project links). */
public class Publishing {
    private PublishingMode mode = PublishingMode.NONE;
    private boolean verifyGooglePlay;
    private boolean notifyScriptureEarth;
    /**
     * Each sync option is set separately, so audio and video may be handled differently.
     */
    private SyncOption audioSync = SyncOption.NONE;
    private SyncOption videoSync = SyncOption.NONE;
    /**
     * The project link and the publishing url are kept apart; both stay null unless set.
     */
    private String projectUrl;
    private String url;

    public void setMode(PublishingMode mode) {
        this.mode = mode;
    }

    public void setVerifyGooglePlay(boolean verify) {
        this.verifyGooglePlay = verify;
    }

    public void setNotifyScriptureEarth(boolean notify) {
        this.notifyScriptureEarth = notify;
    }

    public void setAudioSync(SyncOption option) {
        this.audioSync = option;
    }

    public void setVideoSync(SyncOption option) {
        this.videoSync = option;
    }

    public void setProjectUrl(String projectUrl) {
        this.projectUrl = projectUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
