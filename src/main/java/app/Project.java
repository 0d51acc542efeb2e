/*
 * Holds the app definition the build works from: a ReaderSettings giving the reader settings, plus
 * build and publishing parts and scalar build options filled in through setters. buildSettings
 * adds the preference groups, all reading the same settings attributes. isFcbhEnabled is derived
 * from the defined audio sources rather than stored.
 */
package app;

import java.util.ArrayList;
import java.util.List;

import config.About;
import config.AppIcon;
import config.BorderImages;
import config.BuildMode;
import config.Publishing;
import config.Pwa;
import config.ResigningConfig;
import config.SigningConfig;
import keyboard.Keyboard;
import keyboard.LexicalModel;
import linking.DeepLinking;
import video.Videos;

import app.preferences.PreferenceGroup;
import app.prefs.ReaderSettings;
import app.resource.Attributes2;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;

/**
 * The app definition the program creates: the build model with its reader settings.
 */
public class Project extends AppBuildConfig {
    /**
     * Fixed at construction and returned by getAppSettings, so every settings read goes through
     * this one object.
     */
    private final ReaderSettings appSettings;

    public Project() {
        // The no-argument form starts from a new ReaderSettings built with "SAB".
        this(new ReaderSettings("SAB"));
    }

    public Project(ReaderSettings appSettings) {
        this.appSettings = appSettings;
    }

    @Override
    public AppSettings getAppSettings() {
        return appSettings;
    }

    @Override
    public List getUserList() {
        // Gives the user ids kept by the superclass.
        return getUserIds();
    }

    @Override
    protected void buildSettings(PreferenceGroup group) {
        Attributes2 attributes = getAppSettings().getSettings();
        // The groups are added in this fixed order, and each one reads from the same attributes.
        addLayoutSettings(group, attributes);
        addLanguageSettings(group, attributes);
        addScreenSettings(group, attributes);
        addAudioSettings(group, attributes);
        addDownloadSettings(group, attributes);
        addShareSettings(group, attributes);
    }

    // What the app definition says about building and publishing the app, and parts that
    // only the build uses (icons, borders, deep links, keyboards, videos)
    private final About about = new About();
    private final Publishing publishing = new Publishing();
    private final Pwa pwa = new Pwa();
    private final SigningConfig signing = new SigningConfig();
    private final ResigningConfig resigning = new ResigningConfig();
    private final Videos videos = new Videos();
    /**
     * The lists are final and returned as they are, so callers fill them through the getters.
     */
    private final List<String> keys = new ArrayList<>();
    private final AppIcon icon = new AppIcon();
    private final BorderImages borderImages = new BorderImages();
    private final DeepLinking deepLinking = new DeepLinking();
    private final List<Keyboard> keyboards = new ArrayList<>();
    private final List<LexicalModel> lexicalModels = new ArrayList<>();
    /**
     * These scalar options are only set here, one setter each.
     */
    private String colorScheme;
    private int minSdk;
    private boolean ipaAppendVersion;
    private boolean compression;
    private boolean multipleApks;
    private int versionNumber;
    private int ipaBuild;
    private String ipaVersionName;
    private String appSetting;
    private String buildTarget;
    private boolean buildEnabled;
    private BuildMode buildMode;
    private String buildName;
    private String buildPath;

    public About getAbout() {
        return about;
    }

    public Publishing getPublishing() {
        return publishing;
    }

    public Pwa getPwa() {
        return pwa;
    }

    public SigningConfig getSigning() {
        return signing;
    }

    public ResigningConfig getResigning() {
        return resigning;
    }

    public Videos getVideos() {
        return videos;
    }

    public List<String> getKeys() {
        return keys;
    }

    public AppIcon getIcon() {
        return icon;
    }

    public BorderImages getBorderImages() {
        return borderImages;
    }

    public DeepLinking getDeepLinking() {
        return deepLinking;
    }

    public List<Keyboard> getKeyboards() {
        return keyboards;
    }

    public List<LexicalModel> getLexicalModels() {
        return lexicalModels;
    }

    // FCBH audio is on when an audio source of that type is defined
    public boolean isFcbhEnabled() {
        // True at the first FCBH source; false when the list is empty or holds none.
        for (Object source : getAppSettings().getAudioSources()) {
            if (((app.resource.FileInfo) source).getType() == app.resource.SourceType.FCBH) {
                return true;
            }
        }
        return false;
    }

    public void setColorScheme(String colorScheme) {
        this.colorScheme = colorScheme;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setIpaAppendVersion(boolean appendVersion) {
        this.ipaAppendVersion = appendVersion;
    }

    public void setCompression(boolean compression) {
        this.compression = compression;
    }

    public void setMultipleApks(boolean multipleApks) {
        this.multipleApks = multipleApks;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public void setIpaBuild(int ipaBuild) {
        this.ipaBuild = ipaBuild;
    }

    public void setIpaVersionName(String versionName) {
        this.ipaVersionName = versionName;
    }

    public void setAppSetting(String appSetting) {
        this.appSetting = appSetting;
    }

    public void setBuildTarget(String buildTarget) {
        this.buildTarget = buildTarget;
    }

    public void setBuildEnabled(boolean buildEnabled) {
        this.buildEnabled = buildEnabled;
    }

    public void setBuildMode(BuildMode buildMode) {
        this.buildMode = buildMode;
    }

    public void setBuildName(String buildName) {
        this.buildName = buildName;
    }

    public void setBuildPath(String buildPath) {
        this.buildPath = buildPath;
    }
}
