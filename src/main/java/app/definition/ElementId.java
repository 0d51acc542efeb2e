/*
 * Maps each element name met in the app definition XML to a constant, through a name table filled
 * once when the enum loads. fromString is the lookup a reader uses, and it turns any name it does
 * not know into UNKNOWN rather than null.
 */
package app.definition;

import java.util.HashMap;
import java.util.Map;

/** The elements of the app definition, each with its name in the XML. */
public enum ElementId {
    ABOUT("about"),
    ACCESS_METHODS("access-methods"),
    ANALYTICS("analytics"),
    ANALYTICS_PARAMETER("analytics-parameter"),
    ANALYTICS_PROVIDER("analytics-provider"),
    ANDROID_SDK("android-sdk"),
    APK_FILENAME("apk-filename"),
    APP_DEFINITION("app-definition"),
    APP_NAME("app-name"),
    APP_SETTING("app-setting"),
    AUDIO_SOURCE("audio-source"),
    BORDER_IMAGE("border-image"),
    BORDER_IMAGES("border-images"),
    BRANCH("branch"),
    CHANGE("change"),
    CHANGES("changes"),
    COLOR("color"),
    COLORS("colors"),
    COLOR_MAPPING("color-mapping"),
    COLOR_SCHEME("color-scheme"),
    COLOR_THEME("color-theme"),
    COMPRESSION("compression"),
    DEEP_LINKING("deep-linking"),
    DATABASE_FILENAME("database-filename"),
    DESCRIPTION("description"),
    DEVICE("device"),
    DISPLAY_NAME("display-name"),
    EXPIRY("expiry"),
    EXPIRY_DATE("expiry-date"),
    EXPIRY_DAYS("expiry-days"),
    FEATURE("feature"),
    FEATURES("features"),
    FILENAME("filename"),
    FONT("font"),
    FOREGROUND("foreground"),
    FORM("form"),
    GOOGLE_PLAY("google-play"),
    GRANDROID("grandroid"),
    API_KEY("api-key"),
    IMAGE("image"),
    IMAGES("images"),
    BUILD_MODE("build-mode"),
    BUILD_PATH("build-path"),
    BUILD_ENABLED("build-enabled"),
    BUILD_NAME("build-name"),
    BUILD_TARGET("build-target"),
    INSTALL_LOCATION("install-location"),
    IPA_FILENAME("ipa-filename"),
    INTERFACE_LANGUAGES("interface-languages"),
    KEY("key"),
    KEYBOARD("keyboard"),
    LEXICAL_MODEL("lexical-model"),
    LINK("link"),
    LINK_ID("link-id"),
    LIST_ITEM("list-item"),
    MENU_ITEM("menu-item"),
    MENU_ITEMS("menu-items"),
    META("meta"),
    MULTIPLE_APKS("multiple-apks"),
    NAME("name"),
    PLACEMENT("placement"),
    PUBLISHING("publishing"),
    PWA_BACKGROUND_COLOR("pwa-background-color"),
    PWA_DESCRIPTION("pwa-description"),
    PWA_MANIFEST("pwa-manifest"),
    PWA_ORIENTATION("pwa-orientation"),
    PWA_REPOSITORY("pwa-repository"),
    PWA_START_URL("pwa-start-url"),
    PWA_TEXT("pwa-text"),
    SCRIPTURE_EARTH("scripture-earth"),
    SECURITY("security"),
    SIGNING_IDENTITY("signing-identity"),
    SPACE_BAR("space-bar"),
    STYLE("style"),
    STYLES("styles"),
    STYLE_DECL("style-decl"),
    SYNC_OPTIONS("sync-options"),
    THUMBNAIL("thumbnail"),
    TITLE("title"),
    TRAIT("trait"),
    TRANSLATION("translation"),
    TRANSLATION_MAPPING("translation-mapping"),
    TRANSLATION_MAPPINGS("translation-mappings"),
    URI("uri"),
    USER_DETAIL("user-detail"),
    VERSION("version"),
    VIDEO("video"),
    VIEWER("viewer"),
    WRITING_SYSTEM("writing-system"),
    IPA_VERSION("ipa-version"),
    /**
     * Its empty name goes into the table like the others, so fromString("") gives UNKNOWN through
     * the table itself.
     */
    UNKNOWN("");

    /**
     * The table is keyed by the XML name, not the constant name, and is case-sensitive:
     * fromString("style-decl") gives STYLE_DECL, while fromString("STYLE_DECL") or "Style-Decl"
     * gives UNKNOWN.
     */
    private static final Map<String, ElementId> byName = new HashMap<>();

    static {
        // This runs after all constants exist, because enum constants are created before the other
        // static initialisers. Each name is put once, and a constant sharing another's name would
        // replace it in the table.
        for (ElementId id : values()) {
            byName.put(id.name, id);
        }
    }

    /**
     * The name as written in the XML, read only by the table fill.
     */
    private final String name;

    ElementId(String name) {
        this.name = name;
    }

    // Never null: names the parser does not know give UNKNOWN
    public static ElementId fromString(String name) {
        // A null name skips the lookup and falls to UNKNOWN; so does a name not in the table,
        // since get then returns null.
        ElementId id = name != null ? byName.get(name) : null;
        return id != null ? id : UNKNOWN;
    }
}
