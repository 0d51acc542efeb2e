/*
 * Keeps the runtime display and behaviour state of an app: styles, colour references and themes,
 * interface languages, zoom and line spacing, menus, audio sources, input buttons and a key/value
 * settings store. Most fields are null until initialize runs, so it (or resetState) must be called
 * before the getters are used. Two stores back the boolean flags: localPrefs, created lazily and
 * never replaced by initialize, and sharedPrefs, which initialize creates only when none was set,
 * so both survive a reset. Colour lookups go from a style rule into resolveStyleValue, which
 * follows names in the colour collection for the given theme until a hex value results.
 */
package app.settings;

import app.cache.CacheManagerType;
import app.fonts.FontFaceList;
import app.icons.IconSet;
import app.icons.StyleHost;
import app.language.Language;
import app.language.LanguageList;
import app.language.LanguageType;
import app.menu.MenuItemList;
import app.resource.Attribute;
import app.resource.Attributes2;
import app.resource.AudioDownloadMode;
import app.resource.AudioInfo;
import app.resource.AudioSourceList;
import app.resource.Direction;
import app.resource.ExpiryConfig;
import app.resource.FeatureFlags;
import app.resource.History;
import app.resource.ImageList;
import app.resource.KeyValueStore;
import app.resource.LanguageSettings;
import app.resource.MenuConfig;
import app.resource.PairList;
import app.resource.PairListGroup;
import app.resource.PushConfig;
import app.resource.ResultList;
import app.resource.SecurityConfig;
import app.resource.TransformChain;
import app.style.ButtonStyle;
import app.style.CssRule;
import app.style.StyleSet;
import app.theme.BookCollection;
import app.theme.ColorTheme;
import app.theme.ColorThemeList;
import app.theme.StyleValue;
import app.util.ColorUtils;
import app.util.TextUtils;

import java.util.Iterator;

public abstract class AppSettings {
    private StyleSet styles;
    private String subtitle;
    private String programType;
    private FeatureFlags analytics;
    private LanguageSettings languageSettings;
    private TransformChain changes;
    private FontFaceList fontFaces;
    /**
     * Starts as the ColorTheme default name and is not changed by initialize; isDarkTheme compares
     * it with "Dark".
     */
    private String themeName = ColorTheme.DEFAULT_NAME;
    private long startTime = 0;
    private ExpiryConfig displayConfig;
    private int zoomLevel;
    private KeyValueStore localPrefs;
    private int lineSpacing;
    private Attributes2 settings;
    private PushConfig pushConfig;
    private ResultList illustrationAssets;
    private PairListGroup inputButtons;
    private LanguageList languages;
    private IconSet ads;
    private StyleHost renderer;
    private MenuItemList menuItems;
    private MenuItemList bottomMenuItems;
    private SecurityConfig securityConfig;
    private History pendingNotes;
    private AudioInfo audioInfo;
    private BookCollection colors;
    private CacheManagerType cacheManager;
    private AudioSourceList audioSources;
    private ColorThemeList themes;
    private MenuConfig menuConfig;
    private KeyValueStore sharedPrefs;

    public ExpiryConfig getDisplayConfig() {
        return displayConfig;
    }

    /**
     * Stores the raw text under "input-buttons" and rebuilds inputButtons from it, so initialize
     * must have run to create the group.
     */
    public void setInputButtons(String value) {
        getSettings().setValue("input-buttons", value);
        inputButtons.clear();
        // Rows are split on the two-character sequence backslash-n, not on a line break. A value
        // written as a b\n c gives rows "a b" and "c" after trimming, so two pair lists, [a, b]
        // and [c]. Rows that are empty after trimming add nothing.
        for (String line: TextUtils.collapseSpaces(value.trim()).split("\\\\n")) {
            line = line.trim();
            if (!line.isEmpty()) {
                PairList pairList = inputButtons.addPairList();
                for (String button: line.split(" ")) {
                    pairList.addPair(button.trim());
                }
            }
        }
    }

    public Attributes2 getSettings() {
        return settings;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    /**
     * These bounds of 100 and 250 surround the default of 120 that initialize also sets;
     * setLineSpacing stores any int, so callers keep values within them.
     */
    public int getMinLineSpacing() {
        return 100;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    /**
     * Writes to localPrefs, which isSettingEnabled reads back; these keys are separate from the
     * sharedPrefs flags below.
     */
    public void setFlag(String key, boolean value) {
        getLocalPrefs().setBoolean(key, value);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public int getMaxLineSpacing() {
        return 250;
    }

    public FontFaceList getFontFaces() {
        return fontFaces;
    }

    public ImageList getIllustrationAsset() {
        return illustrationAssets.findByName("illustration");
    }

    public ResultList getImageSets() {
        return illustrationAssets;
    }

    public PairListGroup getInputButtons() {
        return inputButtons;
    }

    public LanguageList getLanguages() {
        return languages;
    }

    public IconSet getAds() {
        return ads;
    }

    public StyleHost getRenderer() {
        return renderer;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public MenuItemList getMenuItems() {
        return menuItems;
    }

    public KeyValueStore getSharedPrefs() {
        return sharedPrefs;
    }

    // The program hands in a store backed by its SharedPreferences, so these flags outlive a restart
    public void setSharedPrefs(KeyValueStore sharedPrefs) {
        this.sharedPrefs = sharedPrefs;
    }

    public SecurityConfig getCustomState() {
        return securityConfig;
    }

    /**
     * Resolves the key against the current themeName; a null style yields "".
     */
    public String resolveEntry(ButtonStyle buttonStyle, String key) {
        return resolveEntryWithDefault(buttonStyle, key, getThemeName());
    }

    public String resolveEntryWithDefault(ButtonStyle buttonStyle, String key, String themeName) {
        if (buttonStyle != null) {
            return resolveStyleValue(buttonStyle.getProperty(key), themeName);
        }
        return "";
    }

    public String resolveValue(String name, String key) {
        return resolveValueWithDefault(name, key, getThemeName());
    }

    /**
     * Looks the rule up by name in styles and resolves its property; when find returns null, the
     * result is "".
     */
    public String resolveValueWithDefault(String name, String key, String themeName) {
        return resolveEntryWithDefault(getStyles().find(name), key, themeName);
    }

    /**
     * Returns 0 when no rule has that name, and getStringValue returns "" in the same case;
     * neither of them resolves colour references.
     */
    public int getIntValue(String name, String key) {
        CssRule rule = getStyles().find(name);
        return rule != null ? rule.getInt(key) : 0;
    }

    public String getStringValue(String name, String key) {
        CssRule rule = getStyles().find(name);
        return rule != null ? rule.getProperty(key) : "";
    }

    public StyleSet getStyles() {
        return styles;
    }

    public void addTheme(String name) {
        addTheme(name, false);
    }

    /**
     * Created lazily and left untouched by initialize, so values set through setFlag survive
     * resetState.
     */
    public KeyValueStore getLocalPrefs() {
        if (localPrefs == null) {
            localPrefs = new KeyValueStore();
        }
        return localPrefs;
    }

    /**
     * themes must already exist, which initialize ensures. A theme added with the one-argument
     * form is hidden, so it counts toward neither getVisibleThemes nor hasSliders.
     */
    public void addTheme(String name, boolean visible) {
        ColorTheme theme = new ColorTheme(name);
        theme.setVisible(visible);
        themes.add(theme);
    }

    public LanguageSettings getLanguageSettings() {
        return languageSettings;
    }

    public boolean hasNotes() {
        return pendingNotes != null && !pendingNotes.isEmpty();
    }

    public abstract void configure(BookCollection bookCollection);

    public boolean hasBottomMenuItems() {
        return !bottomMenuItems.isEmpty();
    }

    /**
     * Registers the code both as an INTERFACE language and, as "Language_" plus the code, in the
     * language settings. The same key form labels the entries of the interface-language
     * preference.
     */
    public Language addLanguage(String code) {
        Language language = new Language(code);
        language.setType(LanguageType.INTERFACE);
        getLanguages().add(language);
        getLanguageSettings().add("Language_" + code);
        return language;
    }

    /**
     * For "input-buttons", the button rows are rebuilt before the value is added, keeping
     * inputButtons in step with the stored text.
     */
    public Attribute putSetting(String key, String value) {
        if (key.equals("input-buttons")) {
            setInputButtons(value);
        }
        return this.settings.addValue(key, value);
    }

    // Set only where a licence check has succeeded on this device
    public boolean isLicensed() {
        return getSharedPrefs().getBoolean("licensed", false);
    }

    /**
     * Reads false until setExpiryShown writes the key; isAudioPrepared and the loaded flag further
     * down pair with their setters in the same way.
     */
    public boolean isExpiryShown() {
        return getSharedPrefs().getBoolean("expiry-shown", false);
    }

    /**
     * Rebuilds everything initialize creates; themeName, startTime, programType, localPrefs,
     * sharedPrefs and advanced keep their values.
     */
    public void resetState() {
        initialize();
    }

    public boolean hasSetting(String key) {
        return settings.getBoolean(key);
    }

    public void decreaseZoom() {
        // Steps one level at a time and stops at the subclass bound; increaseZoom mirrors this at
        // the top.
        if (zoomLevel > getMinZoomLevel()) {
            zoomLevel--;
        }
    }

    public boolean hasDrawerItems() {
        return !fontFaces.isEmpty();
    }

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    /**
     * False both when no set named "illustration" exists and when that set holds no images.
     */
    public boolean hasIllustration() {
        ImageList illustrationAsset = getIllustrationAsset();
        return illustrationAsset != null && !illustrationAsset.isEmpty();
    }

    public FeatureFlags getAnalytics() {
        return analytics;
    }

    /**
     * Created with the object and never replaced by initialize.
     */
    private final AdvancedSettings advanced = new AdvancedSettings();

    public AdvancedSettings getAdvanced() {
        return advanced;
    }

    public boolean hasAds() {
        return !ads.isEmpty();
    }

    public Direction getLayoutDirection() {
        // A value saved in sharedPrefs under "app-layout-direction", the key of the layout
        // preference item, wins over the default held in settings.
        return Direction.fromValue(getSharedPrefs().getString("app-layout-direction", getSettings().getValue("app-layout-direction")));
    }

    public boolean isSettingEnabled(String key) {
        return getLocalPrefs().getBoolean(key, false);
    }

    public String getProgramType() {
        return programType;
    }

    public void increaseZoom() {
        if (zoomLevel < getMaxZoomLevel()) {
            zoomLevel++;
        }
    }

    public AudioSourceList getAudioSources() {
        return audioSources;
    }

    public abstract int getMinZoomLevel();

    /**
     * Replaces each collection with a new empty one, so a second call drops the themes, languages,
     * styles and settings added before.
     */
    protected void initialize() {
        colors = new BookCollection("main");
        themes = new ColorThemeList();
        subtitle = "";
        securityConfig = new SecurityConfig();
        cacheManager = new CacheManagerType();
        displayConfig = new ExpiryConfig();
        fontFaces = new FontFaceList();
        zoomLevel = 17;
        lineSpacing = 120;
        ads = new IconSet();
        renderer = new StyleHost();
        menuItems = new MenuItemList();
        bottomMenuItems = new MenuItemList();
        settings = new Attributes2();
        pushConfig = new PushConfig();
        illustrationAssets = new ResultList();
        // Eight named image sets are created up front; getIllustrationAsset finds the one named
        // "illustration".
        illustrationAssets.addNew("launcher");
        illustrationAssets.addNew("notification");
        illustrationAssets.addNew("splash");
        illustrationAssets.addNew("ios-launcher");
        illustrationAssets.addNew("ios-splash");
        illustrationAssets.addNew("illustration");
        illustrationAssets.addNew("border");
        illustrationAssets.addNew("drawer");
        // pendingNotes and changes are reset to null and recreated lazily by their getters, so
        // hasNotes reports false without creating a History.
        pendingNotes = null;
        audioInfo = new AudioInfo();
        inputButtons = new PairListGroup();
        analytics = new FeatureFlags();
        menuConfig = new MenuConfig();
        audioSources = new AudioSourceList();
        changes = null;
        styles = new StyleSet();
        languages = new LanguageList();
        languageSettings = new LanguageSettings();
        // An existing sharedPrefs store, such as one passed to setSharedPrefs, is kept across
        // calls.
        if (sharedPrefs == null) {
            sharedPrefs = new KeyValueStore();
        }
    }

    /**
     * Returns a new list holding only the visible themes in their stored order; the themes list
     * itself is not changed.
     */
    public ColorThemeList getVisibleThemes() {
        ColorThemeList visibleThemes = new ColorThemeList();
        Iterator it = themes.iterator();
        while (it.hasNext()) {
            ColorTheme theme = (ColorTheme) it.next();
            if (theme.isVisible()) {
                visibleThemes.add(theme);
            }
        }
        return visibleThemes;
    }

    public abstract int getMaxZoomLevel();

    public boolean isAudioPrepared() {
        return getSharedPrefs().getBoolean("background-audio-file-prepared", false);
    }

    public History getPendingNotes() {
        if (pendingNotes == null) {
            pendingNotes = new History();
        }
        return pendingNotes;
    }

    public boolean isDarkTheme() {
        String themeName = getThemeName();
        // The comparison is exact and case-sensitive, so "dark" is not treated as the dark theme.
        return TextUtils.isNotBlank(themeName) && themeName.equals("Dark");
    }

    public MenuItemList getBottomMenuItems() {
        return bottomMenuItems;
    }

    public boolean isGrandroidLoaded() {
        return getSharedPrefs().getBoolean("grandroid-loaded", false);
    }

    public TransformChain getChanges() {
        if (changes == null) {
            changes = new TransformChain();
        }
        return changes;
    }

    public boolean hasSliders() {
        // True when either slider switch is on in settings or more than one theme is visible.
        return hasSetting("text-font-size-slider") || hasSetting("text-line-height-slider") || getVisibleThemes().size() > 1;
    }

    public BookCollection getColors() {
        return colors;
    }

    // Follows named references until a "#" colour value is reached
    public String resolveStyleValue(String value, String themeName) {
        // Blank values come back unchanged.
        if (TextUtils.isNotBlank(value)) {
            if (!value.startsWith("#")) {
                StyleValue styleValue = getColors().find(value);
                if (styleValue != null) {
                    String resolved = styleValue.getValue(themeName);
                    // A resolved value that is neither a hex colour nor the same name is resolved
                    // again. With accent mapped to primary for the theme and primary mapped to
                    // #223344, "accent" resolves to "#223344". A name that maps to itself stops
                    // here.
                    if (!resolved.startsWith("#") && !resolved.equals(value)) {
                        value = resolveStyleValue(resolved, themeName);
                    } else {
                        value = resolved;
                    }
                }
            }
            // Names with no entry, and names that map to themselves, go through ColorUtils.toHex
            // as a last step.
            if (!value.startsWith("#")) {
                value = ColorUtils.toHex(value);
            }
        }
        return value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public ColorThemeList getThemes() {
        return themes;
    }

    public void setAudioPrepared(boolean prepared) {
        getSharedPrefs().setBoolean("background-audio-file-prepared", prepared);
    }

    public ButtonStyle buildStyle(String name) {
        ButtonStyle buttonStyle;
        StyleSet styles = getStyles();
        // Returns a new ButtonStyle, started from the named style when one exists; the result is
        // not stored back into styles.
        ButtonStyle existing = styles.find(name);
        if (existing == null) {
            buttonStyle = new ButtonStyle(name);
        } else {
            buttonStyle = new ButtonStyle(existing);
        }
        Language language = getInterfaceLanguage();
        // The font family follows the current interface language and falls back to "system" when
        // the current code matches no language.
        buttonStyle.setProperty("font-family", language != null ? language.getFontFamily() : "system");
        return buttonStyle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Language getInterfaceLanguage() {
        String code = getLanguageSettings().getCurrent();
        return getLanguages().find(code);
    }

    public void setDownloadMode(AudioDownloadMode mode) {
        getSettings().setValue("audio-download-mode", mode.getValue());
    }

    public CacheManagerType getCacheManager() {
        return cacheManager;
    }

    public void setExpiryShown(boolean shown) {
        getSharedPrefs().setBoolean("expiry-shown", shown);
    }

    public int getDefaultLineSpacing() {
        return 120;
    }

    public void setZoomLevel(int level) {
        // Clamps the level into the subclass bounds: with bounds of 10 to 30, 40 becomes 30 and 5
        // becomes 10.
        zoomLevel = level;
        if (level > getMaxZoomLevel()) {
            zoomLevel = getMaxZoomLevel();
        }
        if (zoomLevel < getMinZoomLevel()) {
            zoomLevel = getMinZoomLevel();
        }
    }

    public AudioDownloadMode getDownloadMode() {
        // Round-trips with setDownloadMode through the "audio-download-mode" settings key.
        return AudioDownloadMode.fromValue(getSettings().getValue("audio-download-mode"));
    }

    public void setGrandroidLoaded(boolean loaded) {
        getSharedPrefs().setBoolean("grandroid-loaded", loaded);
    }
}
