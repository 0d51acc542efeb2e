/*
 * Holds the per-build packaging settings of an app, such as APK naming, version strings, package
 * id, storage choices and user id lists, together with its task queue and pending entries. It also
 * builds the user-facing preference list from the runtime AppSettings that the subclass returns.
 * APK names are assembled by getApkNameWithSuffix, either from the explicit apkName or from a name
 * derived from the localized app label, and then extended with version and ABI parts. Text
 * templates such as the output path go through expandPlaceholders, which calls resolveVariable for
 * each %name% token. The subclass supplies getAppSettings, getUserList and buildSettings, and the
 * add*Settings helpers append an item only when its Attributes2 switch is on.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.data.PendingEntryList;
import app.language.Language;
import app.preferences.FontSelection;
import app.preferences.PreferenceGroup;
import app.preferences.PreferenceType;
import app.resource.Attributes2;
import app.resource.AudioAccessMethod;
import app.resource.AudioDownloadMode;
import app.resource.Callback;
import app.resource.CallbackContext;
import app.resource.Channels;
import app.resource.Direction;
import app.resource.Entry;
import app.resource.EntryList;
import app.resource.FeatureFlags;
import app.resource.FileInfo;
import app.resource.ItemStore;
import app.resource.Metadata;
import app.resource.Outcome;
import app.resource.Settings;
import app.resource.SettingsSchema;
import app.resource.StoragePreference;
import app.resource.StorageType;
import app.resource.Tags;
import app.resource.UsersLocation;
import app.util.Strings;
import app.util.TextUtils;

public abstract class AppBuildConfig {
    private boolean debugMode;
    private StorageType saveMode;
    private String versionName;
    private String databaseFileName;
    private ItemStore appNames;
    private String projectGroup;
    private final Channels outputPath;
    private final SettingsSchema settingsSchema;
    private final Tags tags;
    /**
     * Entries here run in iteration order in runRules and are emptied, cache included, by clear.
     */
    private final EntryList taskQueue;
    private final PendingEntryList pendingEntries;
    private final Metadata metadata;
    private String appName;
    private String packageId;
    private int priority;
    private boolean keepScreenOn;
    private boolean appendVersion;
    private String programVersion;
    private boolean enabled;
    private boolean debugFlag;
    private String mainLabel;
    private String apkName;
    private boolean adsEnabled;
    private boolean ready;
    private String versionTag;
    /**
     * Stays null until getUserIds first runs, so isWhitelisted answers false before that.
     */
    private List userIds;
    private StoragePreference preferredStorage;
    private int maxConcurrent;
    private int priorityLevel;
    private PreferenceGroup settingsGroup;
    private Settings settings;
    private String projectName;
    private String buildVersion;
    private String projectDescription;

    /**
     * The defaults give a version-suffixed APK name, a version and build version of "1.0",
     * external storage preferred with a dedicated save mode, and keep-screen-on turned on.
     * settings and userIds stay null until their getters create them.
     */
    public AppBuildConfig() {
        this.appName = "";
        this.projectName = "";
        this.projectDescription = "";
        this.projectGroup = "";
        this.packageId = "";
        this.databaseFileName = "";
        this.debugMode = false;
        this.ready = false;
        this.versionTag = "";
        this.apkName = "";
        this.mainLabel = "";
        this.adsEnabled = false;
        this.appNames = new ItemStore();
        this.outputPath = new Channels();
        this.settingsSchema = new SettingsSchema();
        this.tags = new Tags();
        this.keepScreenOn = true;
        this.taskQueue = new EntryList();
        this.pendingEntries = new PendingEntryList();
        this.settings = null;
        this.priorityLevel = 1;
        setVersionName("1.0");
        this.priority = 1;
        setBuildVersion("1.0");
        this.appendVersion = true;
        this.enabled = true;
        this.debugFlag = false;
        setMaxConcurrent(16);
        this.preferredStorage = StoragePreference.PREFER_EXTERNAL;
        this.saveMode = StorageType.DEDICATED;
        this.metadata = new Metadata();
    }

    /**
     * Looks the key up through the shared Strings instance; formatReasons uses it for both the
     * templates and their items.
     */
    protected static String localize(String key) {
        return Strings.INSTANCE.getString(key);
    }

    /**
     * Shortens the two ARM ABI names used in APK file names: "armeabi-v7a" becomes "arm" and
     * "arm64-v8a" becomes "arm64", while any other ABI, such as "x86_64", passes through
     * unchanged.
     */
    private String normalizeAbi(String abi) {
        if (abi.equals("armeabi-v7a")) {
            return "arm";
        }
        if (abi.equals("arm64-v8a")) {
            return "arm64";
        }
        return abi;
    }

    public static String getIllustrationsDir() {
        return "illustrations";
    }

    public Metadata getMetadata() {
        return this.metadata;
    }

    public Tags getTags() {
        return this.tags;
    }

    public SettingsSchema getSettingsSchema() {
        return this.settingsSchema;
    }

    public String getApkName() {
        return getApkNameWithSuffix("");
    }

    public String getApkNameWithSuffix(String abi) {
        String name = this.apkName;
        // With no explicit apkName, the name comes from the app label via buildApkName, so it
        // already ends in ".apk".
        if (TextUtils.isBlank(name)) {
            name = buildApkName("apk");
        }
        // Each suffix step rebuilds the name from removeExtension(name), a dash part and ".apk".
        // With versionName "1.0" and abi "arm64-v8a", the dash parts are "-1.0" and then "-arm64",
        // added in that order.
        if (shouldAppendVersion()) {
            name = TextUtils.removeExtension(name) + "-" + getVersionName() + ".apk";
        }
        if (TextUtils.isNotBlank(abi)) {
            name = TextUtils.removeExtension(name) + "-" + normalizeAbi(abi) + ".apk";
        }
        // The extension test ignores case, so "App.APK" is returned as it stands. An explicit
        // apkName such as "build", with both suffix steps skipped, becomes "build.apk".
        if (TextUtils.getExtension(name).equalsIgnoreCase("apk")) {
            return name;
        }
        return name + ".apk";
    }

    /**
     * The group is built on the first call only: buildSettings fills it once and later calls
     * return the cached group. hasSettingsGroup therefore also triggers the build and needs
     * getAppSettings to be ready.
     */
    public PreferenceGroup getSettingsGroup() {
        if (this.settingsGroup == null) {
            this.settingsGroup = new PreferenceGroup();
            buildSettings(this.settingsGroup);
        }
        return this.settingsGroup;
    }

    /**
     * The path depends on the location held in the config returned by getCustomState: TOP_LEVEL
     * gives "/users/", and anything else gives a per-app folder.
     */
    public String getUsersPath() {
        UsersLocation location = getAppSettings().getCustomState().getLocation();
        if (location == UsersLocation.TOP_LEVEL) {
            return "/users/";
        }
        // Dots in the app name become dashes, so "my.demo.app" yields "/apps/my-demo-app/users/".
        return "/apps/" + getAppName().replace('.', '-') + "/users/";
    }

    /**
     * Supplies the values for the %name% tokens of expandPlaceholders; since the method is
     * protected and not final, a subclass can override it to answer more names.
     */
    protected String resolveVariable(String name) {
        switch (name) {
            case "program-version":
                return getProgramVersion();
            case "version-name":
                return getVersionName();
            case "app-name":
                return getAppLabel();
            case "program-type":
                return getAppSettings().getProgramType();
            // Unknown names expand to an empty string, so "%other%" disappears from the text
            // instead of staying.
            default:
                return "";
        }
    }

    public String getVersionName() {
        return this.versionName;
    }

    public PendingEntryList getPendingEntries() {
        return this.pendingEntries;
    }

    protected boolean isUsageDataSupported() {
        return getAppSettings().getAnalytics().isSupported();
    }

    /**
     * Consults only the list created through getUserIds; while that list was never created, the
     * answer is false.
     */
    public boolean isWhitelisted(String userId) {
        return this.userIds != null && this.userIds.contains(userId);
    }

    public boolean hasAppName() {
        return TextUtils.isNotBlank(this.appName);
    }

    /**
     * Calls getSettingsGroup, so the first call builds and caches the group.
     */
    public boolean hasSettingsGroup() {
        return !getSettingsGroup().isEmpty();
    }

    public boolean hasPendingEntries() {
        return !this.pendingEntries.isEmpty();
    }

    public boolean isReady() {
        return this.ready;
    }

    public boolean isBorderShown() {
        Attributes2 settings = getAppSettings().getSettings();
        return settings.getBoolean("show-border");
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean shouldAppendVersion() {
        return this.appendVersion;
    }

    /**
     * Uses the subclass list from getUserList, not the userIds field.
     */
    public boolean hasUserIds() {
        return !getUserList().isEmpty();
    }

    protected String expandVariables(String text) {
        return expandPlaceholders(text);
    }

    // Replaces each %name% placeholder with the value of resolveVariable(name)
    public String expandPlaceholders(String text) {
        // The reluctant "+?" makes each token end at the next percent sign, so
        // "%app-name%-%version-name%" gives two tokens. A lone "%" with no partner is left
        // untouched.
        Matcher matcher = Pattern.compile("%(.+?)%").matcher(text);
        StringBuffer buffer = new StringBuffer(text.length());
        while (matcher.find()) {
            // A null value, as programVersion is until it is set, becomes "" through
            // Objects.toString. quoteReplacement keeps any "$" or backslash in the value literal,
            // so appendReplacement does not read them as group references.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(Objects.toString(resolveVariable(matcher.group(1)), "")));
        }
        // appendTail copies the text after the last token; with no tokens at all, the result
        // equals the input.
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSaveMode(StorageType storageType) {
        this.saveMode = storageType;
    }

    /**
     * The "settings-app-layout-direction" switch decides whether the option appears at all. The
     * stored "app-layout-direction" value becomes its default, and the four entry keys pair by
     * position with the four Direction values.
     */
    protected void addLayoutSettings(PreferenceGroup group, Attributes2 attributes) {
        if (attributes.getBoolean("settings-app-layout-direction")) {
            FontSelection item = group.add(PreferenceType.LIST);
            item.setCategory("Settings_Category_Interface");
            item.setTitle("Settings_Layout_Direction");
            item.setKey("app-layout-direction");
            item.setDefaultValue(attributes.getValue("app-layout-direction"));
            item.setEntries(new String[]{"Settings_Layout_Direction_LTR", "Settings_Layout_Direction_RTL", "Settings_Layout_Direction_Interface_Language", "Settings_Layout_Direction_Text"});
            item.setEntryValues(new String[]{Direction.LEFT_TO_RIGHT.getValue(), Direction.RIGHT_TO_LEFT.getValue(), Direction.FROM_INTERFACE_LANGUAGE.getValue(), Direction.FROM_TEXT.getValue()});
        }
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    protected void addAudioSettings(PreferenceGroup group, Attributes2 attributes) {
        // Shown only when the attributes switch is on and the audio sources also offer an
        // access-method choice.
        if (attributes.getBoolean("settings-audio-access-method") && getAppSettings().getAudioSources().hasAccessMethodOption()) {
            FontSelection item = group.add(PreferenceType.LIST);
            item.setCategory("Settings_Category_Audio");
            item.setTitle("Settings_Audio_Access_Method");
            item.setKey("audio-access-method");
            item.setDefaultValue(attributes.getValue("audio-access-method"));
            item.setEntries(new String[]{"Settings_Audio_Access_Method_Stream", "Settings_Audio_Access_Method_Download"});
            item.setEntryValues(new String[]{AudioAccessMethod.STREAM.getValue(), AudioAccessMethod.DOWNLOAD.getValue()});
        }
    }

    public void setMainLabel(String mainLabel) {
        this.mainLabel = mainLabel;
    }

    protected void addDownloadSettings(PreferenceGroup group, Attributes2 attributes) {
        if (attributes.getBoolean("settings-audio-download-mode") && getAppSettings().getAudioSources().hasDownloadModeOption()) {
            FontSelection item = group.add(PreferenceType.LIST);
            item.setCategory("Settings_Category_Audio");
            item.setTitle("Settings_Audio_Download_Mode");
            item.setKey("audio-download-mode");
            // The stored value passes through AudioDownloadMode.fromValue and back, so the default
            // is the value of an AudioDownloadMode constant rather than the raw string.
            item.setDefaultValue(AudioDownloadMode.fromValue(attributes.getValue("audio-download-mode")).getValue());
            item.setEntries(new String[]{"Settings_Audio_Download_Prompt", "Settings_Audio_Download_Automatic", "Settings_Audio_Download_Automatic_Wifi"});
            item.setEntryValues(new String[]{AudioDownloadMode.ALWAYS_PROMPT.getValue(), AudioDownloadMode.AUTOMATIC.getValue(), AudioDownloadMode.AUTOMATIC_IF_WIFI.getValue()});
        }
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    protected void addLanguageSettings(PreferenceGroup group, Attributes2 attributes) {
        // The item needs the switch and more than one configured language; count includes disabled
        // languages.
        int count = getAppSettings().getLanguages().size();
        if (attributes.getBoolean("settings-interface-language") && count > 1) {
            FontSelection item = group.add(PreferenceType.LIST);
            item.setCategory("Settings_Category_Interface");
            item.setTitle("Settings_Interface_Language");
            item.setKey("interface-language");
            item.setDefaultValue(getAppSettings().getLanguageSettings().getCurrent());
            // The arrays are sized for every language but filled only with enabled ones, so i
            // counts the filled slots. With three languages of which one is disabled, i ends at 2
            // and copyOf trims both arrays to two entries.
            String[] titles = new String[count];
            String[] values = new String[count];
            Iterator it = getAppSettings().getLanguages().iterator();
            int i = 0;
            while (it.hasNext()) {
                Language language = (Language) it.next();
                if (language.isEnabled()) {
                    // Titles use the same "Language_" key prefix that AppSettings.addLanguage
                    // registers in the language settings.
                    titles[i] = "Language_" + language.getCode();
                    values[i] = language.getCode();
                    i++;
                }
            }
            item.setEntries(Arrays.copyOf(titles, i));
            item.setEntryValues(Arrays.copyOf(values, i));
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
    }

    protected void addScreenSettings(PreferenceGroup group, Attributes2 attributes) {
        if (attributes.getBoolean("settings-keep-screen-on")) {
            FontSelection item = group.add(PreferenceType.CHECKBOX);
            item.setCategory("Settings_Category_Interface");
            item.setTitle("Settings_Keep_Screen_On");
            item.setKey("keep-screen-on");
            // The checkbox starts unchecked here, whatever the keepScreenOn field holds.
            item.setDefaultChecked(false);
        }
    }

    public void setDatabaseFileName(String databaseFileName) {
        this.databaseFileName = databaseFileName;
    }

    protected void addShareSettings(PreferenceGroup group, Attributes2 attributes) {
        // The default checked state comes from these analytics flags, and isUsageDataSupported
        // reads the same FeatureFlags to decide whether the item appears.
        FeatureFlags analytics = getAppSettings().getAnalytics();
        if (attributes.getBoolean("settings-share-usage-data") && isUsageDataSupported()) {
            FontSelection item = group.add(PreferenceType.CHECKBOX);
            item.setCategory("Settings_Category_Interface");
            item.setTitle("Settings_Share_Usage_Data");
            item.setKey("share-usage-data");
            item.setDefaultChecked(analytics.isDefaultEnabled());
        }
    }

    /**
     * Subclass hook that fills the group, for example through the protected add*Settings helpers;
     * getSettingsGroup calls it once per instance.
     */
    protected abstract void buildSettings(PreferenceGroup group);

    public void setPreferredStorage(StoragePreference storagePreference) {
        this.preferredStorage = storagePreference;
    }

    /**
     * Empties the task queue, its cache and the pending entries. The cached settings group, names
     * and versions stay as they are.
     */
    public void clear() {
        getTaskQueue().clear();
        getTaskQueue().resetCache();
        this.pendingEntries.clear();
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVersionTag(String versionTag) {
        this.versionTag = versionTag;
    }

    public Channels getOutputPath() {
        return this.outputPath;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    /**
     * Expands %name% tokens in the output channel template; with the default versionName,
     * "out/%version-name%" becomes "out/1.0".
     */
    public String getExpandedPath() {
        return expandVariables(getOutputPath().getTemplate());
    }

    public void setMaxConcurrent(int maxConcurrent) {
        this.maxConcurrent = Math.max(maxConcurrent, 16);
    }

    public String getPackageId() {
        return this.packageId;
    }

    public void setDebugFlag(boolean enabled) {
        this.debugFlag = enabled;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLabel() {
        // An empty name store short-circuits to "" before the language lookup.
        if (this.appNames.isEmpty()) {
            return "";
        }
        // The name in the interface language, else the "default" one, else any
        return this.appNames.getText(getAppSettings().getLanguageSettings().getCurrent());
    }

    public void setProgramVersion(String programVersion) {
        this.programVersion = programVersion;
    }

    public ItemStore getAppNames() {
        return this.appNames;
    }

    public void setProjectDescription(String projectDescription) {
        this.projectDescription = projectDescription;
    }

    public EntryList getTaskQueue() {
        return this.taskQueue;
    }

    public void setProjectGroup(String projectGroup) {
        this.projectGroup = projectGroup;
    }

    public FileInfo findAudioSource(Entry entry) {
        // A null entry gives null; otherwise the lookup uses the entry's source key in the audio
        // source list.
        if (entry != null) {
            return getAppSettings().getAudioSources().getFileInfo(entry.getSourceKey());
        }
        return null;
    }

    public abstract AppSettings getAppSettings();

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getDatabaseFileName() {
        return this.databaseFileName;
    }

    public void setPriorityLevel(int priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public String buildApkName(String extension) {
        String appLabel = getAppLabel();
        // ASCII-only labels are turned into a file name: spaces become underscores and "_-_"
        // collapses, so "My App - Lite" becomes "My_App_Lite". A label with other characters falls
        // back to appName, or to "app" when that is blank.
        if (!TextUtils.containsNonAscii(appLabel)) {
            appLabel = TextUtils.removeAccents(appLabel.replace(" ", "_").replace("_-_", "_"));
        } else if (hasAppName()) {
            appLabel = getAppName();
        } else {
            appLabel = "app";
        }
        // A label that already ends in the requested extension, compared ignoring case, is
        // returned without adding it again.
        if (TextUtils.getExtension(appLabel).equalsIgnoreCase(extension)) {
            return appLabel;
        }
        return appLabel + "." + extension;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getFileProviderAuthority(String packageName) {
        return packageName + ".file.provider";
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setApkAppendVersion(boolean appendVersion) {
        this.appendVersion = appendVersion;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Creates the list on first use, which also makes isWhitelisted start consulting it.
     */
    public List getUserIds() {
        if (this.userIds == null) {
            this.userIds = new ArrayList();
        }
        return this.userIds;
    }

    public abstract List getUserList();

    /**
     * Every entry runs in queue order with the same callback and context. The outcome returned is
     * that of the last entry, or CONTINUE for an empty queue.
     */
    public Outcome runRules(Callback callback, CallbackContext context) {
        Outcome outcome = Outcome.CONTINUE;
        Iterator it = this.taskQueue.iterator();
        while (it.hasNext()) {
            outcome = ((Entry) it.next()).run(callback, context);
        }
        return outcome;
    }

    /**
     * Picks the one-, two- or three-item reason template by the size of getUserList and localizes
     * each item as a string key. Zero items, or more than three, give "".
     */
    public String formatReasons() {
        List userList = getUserList();
        int size = userList.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    return "";
                }
                return String.format(localize("Notification_Reason_3"), localize((String) userList.get(0)), localize((String) userList.get(1)), localize((String) userList.get(2)));
            }
            return String.format(localize("Notification_Reason_2"), localize((String) userList.get(0)), localize((String) userList.get(1)));
        }
        return String.format(localize("Notification_Reason_1"), localize((String) userList.get(0)));
    }

    public String getAppName() {
        return this.appName;
    }

    public String getProgramVersion() {
        return this.programVersion;
    }

    public Settings getSettings() {
        // Created on first access and kept afterwards, because the constructor leaves it null.
        if (this.settings == null) {
            this.settings = new Settings();
        }
        return this.settings;
    }
}
