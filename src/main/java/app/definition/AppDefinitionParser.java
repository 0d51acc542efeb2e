/*
 * Reads an app-definition XML document through SAX-style callbacks and loads it into a Project and
 * its AppSettings. startElement reads attributes and opens a "current" context in fields such as
 * audioSource, colors, style, menuItem, writingSystem or video. Later nested elements write into
 * whichever context is open, and endElement takes element text and clears that context again.
 * startDocument must run first because addFeature needs the featureNames list. After parsing,
 * endDocument disables some analytics providers, adds default translations, migrates access
 * settings and renames legacy colors. Subclasses supply the color and metadata targets and may
 * override the lookup hooks.
 */
package app.definition;

import app.Project;

import app.fonts.FontFace;
import app.fonts.FontFilter;
import app.language.Language;
import app.language.LanguageList;
import app.language.LanguageType;
import app.menu.MenuItem;
import app.menu.MenuItemList;
import app.menu.MenuItemType;
import app.resource.Attributes2;
import app.resource.AudioAccessMethod;
import app.resource.FileInfo;
import app.resource.ImageList;
import app.resource.ItemStore;
import app.resource.LanguageSettings;
import app.resource.Option;
import app.resource.SecurityConfig;
import app.resource.SecurityMode;
import app.resource.SourceType;
import app.resource.State;
import app.resource.StoragePreference;
import app.resource.TextDirection;
import app.resource.Transform;
import app.resource.TransformChain;
import app.resource.UsersLocation;
import app.settings.AppSettings;
import app.style.ButtonStyle;
import app.style.StyleSet;
import app.theme.BookCollection;
import app.theme.StyleValue;
import app.util.CssUtils;
import app.util.DateUtil;
import app.util.TextUtils;
import app.xml.XmlHandlerBase;

import color.ColorMapping;

import config.AnalyticsProvider;
import config.AnalyticsType;
import config.BorderImage;
import config.BorderOrientation;
import config.BorderPosition;
import config.BuildMode;
import config.ExpiryType;
import config.MetaData;
import config.Publishing;
import config.PublishingMode;
import config.ResigningConfig;
import config.ResizingMode;
import config.SigningConfig;
import config.SyncOption;
import config.Translation;
import config.ZoomMode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import keyboard.Keyboard;
import keyboard.LexicalModel;
import keyboard.SpaceBarType;

import linking.DeepLinking;
import link.model.LinkType;

import org.xml.sax.Attributes;

import useraccess.InputField;

import video.Placement;
import video.PlacementPosition;
import video.Placements;
import video.Video;

/**
 * Holds no document data between runs except the project and appVersion set by the caller; every
 * other field is parse context that the element callbacks set and clear.
 */
public abstract class AppDefinitionParser extends XmlHandlerBase {

  /**
   * Target of the whole parse; setProject must be called before parsing, since nearly every
   * element handler and getApp go through it.
   */
  private Project project;
  /**
   * Version of the running app, compared with the fromVersion and toVersion attributes of style
   * declarations to decide which declarations apply.
   */
  private String appVersion = "";

  /**
   * These nullable fields are the "currently open" elements: startElement sets one, nested
   * elements write into it, and endElement sets it back to null so later siblings do not write
   * into a closed element.
   */
  private FileInfo audioSource = null;
  private BorderImage borderImage = null;
  private Transform change = null;
  private TransformChain changes = null;
  private BookCollection colors = null;
  private StyleValue colorEntry = null;
  private Option device = null;
  private FontFace font = null;
  private State image = null;
  private ImageList images = null;
  private Keyboard keyboard = null;
  private LexicalModel lexicalModel = null;
  private MenuItem menuItem = null;
  private MenuItemList menuItems = null;
  private ButtonStyle style = null;
  private StyleSet styles = null;
  private Video video = null;
  private ItemStore translation = null;
  private InputField userDetail = null;
  private String imageFormat = null;
  /**
   * Pending translation target; a translation or app-name element's text is written into it when
   * the element closes, and TRANSLATION then resets it to null.
   */
  protected Translation appName = null;
  /**
   * Item store that the next translation elements write into; title, description, link, link-id
   * and list-item elements point it at the matching store of the open menu item or user detail.
   */
  protected ItemStore text = null;
  protected Language writingSystem = null;
  protected AnalyticsProvider analyticsProvider = null;
  /**
   * Language code from the last name or form start tag, used when the element's text arrives in
   * endElement.
   */
  protected String lang = "";
  /**
   * Type attribute of the enclosing features element; addFeature uses it to choose where feature
   * values go, and it is reset to "" when features closes.
   */
  private String featureType = "";
  /**
   * True between the start and end of the security element; while set, styles, translation
   * mappings and features go to the custom security state instead of the app-wide collections.
   */
  private boolean securityMode = false;

  /**
   * Names of every feature read in this document, including those whose value is not stored
   * anywhere; created fresh in startDocument.
   */
  private List featureNames;

  /**
   * True only inside interface-languages; obtainWritingSystem creates or reorders writing systems
   * only while it is set.
   */
  protected boolean interfaceMode = false;
  /**
   * Next insertion position in the language list; reset to 0 when interface-languages opens so
   * writing systems take the order they appear in the document.
   */
  private int orderIndex;
  /**
   * Captures up to three dot-separated numeric parts, so "10.2.1" gives groups 10, 2 and 1, and
   * "10.2" leaves the third group empty.
   */
  private final Pattern versionPattern = Pattern.compile("([0-9]*)[.]?([0-9]*)[.]?([0-9]*)", 0);

  public void setAppVersion(String version) {
    appVersion = version;
  }

  public void setProject(Project project) {
    this.project = project;
  }

  /**
   * Renames legacy color entries after parsing. ActionBarTopColor is copied into PrimaryColor,
   * ActionBarColor mappings and any style property that named it are repointed to PrimaryColor,
   * and the entry is removed. ActionBarBottomColor is dropped. StatusBarColor is copied into
   * PrimaryDarkColor only when its default-theme value starts with "#", and its own mappings are
   * repointed to PrimaryDarkColor, but the entry is kept. AudioBarTopColor is copied into
   * AudioBarColor and removed, and AudioBarBottomColor is dropped.
   */
  private void fixColors() {
    BookCollection mainColors = getApp().getColors();

    StyleSet collection = getApp().getStyles();

    StyleValue entry = mainColors.find("ActionBarTopColor");
    if (entry != null) {
      StyleValue target = mainColors.find("PrimaryColor");
      if (target != null) {
        target.copyFrom(entry);
      }
      StyleValue actionBar = mainColors.find("ActionBarColor");
      if (actionBar != null) {
        for (ColorMapping mapping : actionBar.getMappings()) {
          mapping.setValue("PrimaryColor");
        }
      }

      // Styles store color references by name, so each property whose value is exactly
      // "ActionBarTopColor" is rewritten before that entry disappears; otherwise the style would
      // point at a missing color.
      for (ButtonStyle item : collection) {
        for (Map.Entry<String, String> property : item.getProperties().entrySet()) {
          if(property.getValue().equals("ActionBarTopColor")) {
            property.setValue("PrimaryColor");
          }
        }
      }
      // Removal comes last because the copy, the mapping update and the style rewrite all run only
      // when this entry was found.
      mainColors.remove(entry);
    }
    entry = mainColors.find("ActionBarBottomColor");
    if (entry != null) {
      mainColors.remove(entry);
    }
    entry = mainColors.find("StatusBarColor");
    if (entry != null) {
      StyleValue target = mainColors.find("PrimaryDarkColor");
      if (target != null) {
        // A value of any other form leaves PrimaryDarkColor as it was, while the mapping rewrite
        // below still runs.
        String value = entry.getValue(app.theme.ColorTheme.DEFAULT_NAME);
        if (value.startsWith("#")) {
          target.copyFrom(entry);
        }
      }
      for (ColorMapping mapping : entry.getMappings()) {
        mapping.setValue("PrimaryDarkColor");
      }
    }
    entry = mainColors.find("AudioBarTopColor");
    if (entry != null) {
      StyleValue target = mainColors.find("AudioBarColor");
      if (target != null) {
        target.copyFrom(entry);
      }
      mainColors.remove(entry);
    }
    entry = mainColors.find("AudioBarBottomColor");
    if (entry != null) {
      mainColors.remove(entry);
    }
  }

  /**
   * Overwrites the text for one key and language only when the current text contains the given
   * substring; the test is case-sensitive, which is why the English calls look for "internet" and
   * the French ones for "Internet". A missing text is left absent.
   */
  private void replaceIfContains(LanguageSettings items, String key, String lang, String text, String replacement) {
    String text_value = items.getText(key, lang);
    if (text_value != null) {
      if (text_value.contains(text)) {
        items.setText(key, lang, replacement);
      }
    }
  }

  /**
   * Moves two legacy message keys to their current names, keeping their translations, and gives
   * registering or code-required security modes a users-database-path of the top-level location
   * when none was read from the document.
   */
  private void migrateAccess() {
    SecurityConfig security = getApp().getCustomState();
    LanguageSettings items = security.getMessages();
    // remove returns the stored item, so a key that was never present yields null and nothing is
    // put under the new name.
    ItemStore item = items.remove("Access_Generate_Title");
    if (item != null) {
      items.put("Access_Add_User_Title", item);
    }
    item = items.remove("Access_Generate_Info");
    if (item != null) {
      items.put("Access_Add_User_Message_Top", item);
    }
    SecurityMode mode = security.getMode();
    if (mode == SecurityMode.REGISTER || mode == SecurityMode.CODE_REQUIRED) {
      Attributes2 global = security.getSettings();
      if (global.getAttribute("users-database-path") == null) {
        global.setValue("users-database-path", UsersLocation.TOP_LEVEL.getValue());
      }
    }

  }

  /**
   * Supplies the color collection that a colors element of the given type fills; each subclass
   * decides which collection goes with each type.
   */
  protected abstract BookCollection getColors(String value);

  /**
   * Stores one feature name and value according to the enclosing features type. "main" goes to the
   * app settings; "writing-system" goes to the open writing system's features, but only when one
   * is open; "firebase" goes to the push config settings; otherwise, inside security, it goes to
   * the custom state settings. Anything else is dropped, though the name is still recorded. A
   * writing-system feature with no open writing system falls through to the later checks. Empty
   * names are ignored.
   */
  protected void addFeature(String key, String value) {
    if (TextUtils.isNotEmpty(key)) {
      featureNames.add(key);
      if (featureType.equals("main")) {
        getApp().putSetting(key, value);
      } else {
        Attributes2 items = null;
        if (featureType.equals("writing-system") && writingSystem != null) {
          items = writingSystem.getFeatures();
        } else if (featureType.equals("firebase")) {
          items = getApp().getPushConfig().getSettings();
        } else if (securityMode){
          items = getApp().getCustomState().getSettings();
        } else {
          return;
        }
        items.setValue(key, value);
      }
    }
  }

  /**
   * Remembers the format attribute of a filename element inside a font; applyText later applies it
   * to that font together with the file name.
   */
  protected void readFormat(Attributes attributes) {
    if (font != null) {
      imageFormat = attributes.getValue("format");
    }
  }

  /**
   * Subclasses supply where meta elements are stored; meta elements are skipped while this returns
   * null.
   */
  protected abstract MetaData getMetaData();

  /**
   * Builds the set of language types by testing whether each type's code occurs anywhere in the
   * types string, so codes may come in any order and with any separator. A missing types attribute
   * gives an empty set. Nothing happens without a code.
   */
  protected void addWritingSystem(String code, String types, boolean enabled) {
    if (code != null) {
      EnumSet<LanguageType> languageTypes = EnumSet.noneOf(LanguageType.class);
      if (types != null) {
        if (types.contains(LanguageType.VERNACULAR.getCode())) {
          languageTypes.add(LanguageType.VERNACULAR);
        }
        if (types.contains(LanguageType.GLOSS.getCode())) {
          languageTypes.add(LanguageType.GLOSS);
        }
        if (types.contains(LanguageType.INTERFACE.getCode())) {
          languageTypes.add(LanguageType.INTERFACE);
        }
      }
      // The result becomes the open writing system that traits, features, font-family and form
      // elements write into until writing-system closes.
      writingSystem = obtainWritingSystem(code, languageTypes);
      writingSystem.setEnabled(enabled);
    }
  }

  @Override
  protected void startElement(String label, Attributes attributes) {
    // Every case below reads attributes only; element text arrives later in endElement, so values
    // that come as text are handled there.
    ElementId id = ElementId.fromString(label);
    switch (id) {
      case APP_DEFINITION:
        String value = attributes.getValue("type");
        if (TextUtils.isNotEmpty(value)) {
          getApp().setProgramType(value);
        } else {
          // A missing or empty type attribute defaults the program type to "SAB".
          getApp().setProgramType("SAB");
        }
        value = attributes.getValue("program-version");
        if (TextUtils.isNotEmpty(value)) {
          project.setProgramVersion(value);
        }
        break;
      case NAME:
        // Only stored here; the text of the name element is applied in endElement with this
        // language.
        lang = attributes.getValue("lang");
        break;
      case APP_NAME:
        value = attributes.getValue("lang");
        if (TextUtils.isNotEmpty(value)) {
          // Without a lang attribute the app-name text is stored under the "default" key; the text
          // itself is applied when the element closes.
          appName = new Translation(project.getAppNames(), value);
        } else {
          appName = new Translation(project.getAppNames(), "default");
        }
        break;
      case ABOUT:
        value = attributes.getValue("enabled");
        if (value != null) {
          project.getAbout().setEnabled(Boolean.parseBoolean(value));
        }
        break;
      case ANALYTICS:
        value = attributes.getValue("enabled");
        if (value != null) {
          getApp().getAnalytics().setEnabled(TextUtils.parseBooleanOr(value, false));
        }
        break;
      case ANALYTICS_PROVIDER:
        // The provider stays open until its end tag so that nested analytics-parameter elements
        // can add to it; an unknown type adds no provider and leaves those parameters with nowhere
        // to go.
        String id_name = attributes.getValue("id");
        value = attributes.getValue("type");
        String name = attributes.getValue("name");
        if (TextUtils.isNotEmpty(value)) {
          AnalyticsType type = AnalyticsType.fromString(value);
          if (type != null) {
            analyticsProvider = getApp().getAnalytics().getProviders().add(type);
            analyticsProvider.setName(name);
            analyticsProvider.setId(id_name);
          }
        }
        break;
      case ANALYTICS_PARAMETER:
        String parameter_name = attributes.getValue("name");
        value = attributes.getValue("value");
        if (TextUtils.isNotEmpty(parameter_name) && TextUtils.isNotEmpty(value)) {
          if (analyticsProvider != null) {
            analyticsProvider.getParameters().put(parameter_name, value);
          }
        }
        break;
      case ANDROID_SDK:
        value = attributes.getValue("min");
        if (value != null) {
          // Integer.parseInt throws NumberFormatException for a non-numeric min value.
          int version = Integer.parseInt(value);
          project.setMinSdk(version);
        }
        break;
      case ACCESS_METHODS:
        value = attributes.getValue("value");
        // The access methods are cleared first, so this element replaces any default that
        // audio-source set; a value containing both method codes gives both.
        this.audioSource.getAccessMethods().clear();
        if (value != null) {
          if (value.contains(AudioAccessMethod.DOWNLOAD.getValue())) {
            this.audioSource.getAccessMethods().add(AudioAccessMethod.DOWNLOAD);
          }
          if (value.contains(AudioAccessMethod.STREAM.getValue())) {
            this.audioSource.getAccessMethods().add(AudioAccessMethod.STREAM);
          }
        }
        break;
      case AUDIO_SOURCE:
        // The source is keyed by its id, or by its type when the id is empty. A source without an
        // id is always marked default, while one with an id is default only when its default
        // attribute says so.
        id_name = attributes.getValue("id");
        value = attributes.getValue("type");
        String default_value = attributes.getValue("default");
        if (TextUtils.isNotEmpty(value)) {
          SourceType type = SourceType.fromValue(value);
          if (TextUtils.isEmpty(id_name)) {
            this.audioSource = getApp().getAudioSources().addSource(value);
            this.audioSource.setType(type);
            this.audioSource.setDefault(true);
          } else {
            this.audioSource = getApp().getAudioSources().addSource(id_name);
            this.audioSource.setType(type);
            if (TextUtils.isNotEmpty(default_value)) {
              this.audioSource.setDefault(Boolean.parseBoolean(default_value));
            }
          }
          // Temporarily assign a name
          if (this.audioSource != null) {
            // Placeholder name built from the source count after adding, so the third source
            // becomes "Source 3" until a nested name element overwrites it.
            this.audioSource.setName("Source " + (getApp().getAudioSources().size()));
            // Download and FCBH sources start with download as their only access method; a later
            // access-methods child can still change this.
            if (type == SourceType.DOWNLOAD || type == SourceType.FCBH) {
              this.audioSource.getAccessMethods().clear();
              this.audioSource.getAccessMethods().add(AudioAccessMethod.DOWNLOAD);
            }
          }
        }
        break;
      case BORDER_IMAGE:
        value = attributes.getValue("pos");
        String value2 = attributes.getValue("orient");
        if (value != null && value2 != null) {
          // Remembered so that a filename element inside this border image can set its file
          // through applyText.
          borderImage = project.getBorderImages().add(BorderPosition.fromString(value), BorderOrientation.fromString(value2));
        }
        break;
      case BORDER_IMAGES:
        value = attributes.getValue("width");
        value2 = attributes.getValue("height");
        if (TextUtils.isNotEmpty(value)) {
          // firstInt pulls the number out of values that may carry a unit suffix.
          int width = TextUtils.firstInt(value);
          project.getBorderImages().setWidth(width);
        }
        if (TextUtils.isNotEmpty(value2)) {
          int height = TextUtils.firstInt(value2);
          project.getBorderImages().setHeight(height);
        }
        break;
      case APK_FILENAME:
        value = attributes.getValue("append-version");
        if (value != null) {
          project.setApkAppendVersion(Boolean.parseBoolean(value));
        }
        break;
      case IPA_FILENAME:
        value = attributes.getValue("append-version");
        if (value != null) {
          project.setIpaAppendVersion(Boolean.parseBoolean(value));
        }
        break;
      case INSTALL_LOCATION:
        value = attributes.getValue("value");
        if (value != null) {
          project.setPreferredStorage(StoragePreference.fromValue(value));
        }
        break;
      case CHANGE:
        // Ignored outside a changes element. A missing name becomes "", and the transform is
        // enabled unless its enabled attribute says otherwise.
        if (changes != null) {
          value = attributes.getValue("name");
          if (value == null) value = "";
          boolean enabled = true;
          value2 = attributes.getValue("enabled");
          if (TextUtils.isNotEmpty(value2)) {
            enabled = Boolean.parseBoolean(value2);
          }
          change = changes.addTransform(value);
          change.setEnabled(enabled);
        }
        break;
      case BRANCH:
        value = attributes.getValue("enabled");
        value2 = attributes.getValue("key");
        DeepLinking branch_info = project.getDeepLinking();
        // Branch linking is off unless the enabled attribute parses to true, and the key is stored
        // even when absent.
        branch_info.setBranchEnabled(TextUtils.parseBooleanOr(value, false));
        branch_info.setBranchKey(value2);
        break;
      case CHANGES:
        value = attributes.getValue("type");
        // The chain is set to disabled whenever a changes element opens.
        changes = getChanges(value);
        changes.setEnabled(false);
        break;
      case COLOR:
        // Inside a colors element this finds or adds the named entry for the color-mapping
        // children. Outside one, a color whose parent is background sets the icon background color
        // instead.
        if (colors != null) {
          value = attributes.getValue("name");
          if (value != null) {
            colorEntry = colors.find(value);
            if (colorEntry == null) {
              colorEntry = colors.add(value);
            }
          }
        } else {
          if (getParentElement().equals("background")) {
            value = attributes.getValue("value");
            if (value != null) {
              project.getIcon().setBackgroundColor(value);
            }
          }
        }
        break;
      case COLOR_MAPPING:
        if (colorEntry != null) {
          String theme = attributes.getValue("theme");
          value = attributes.getValue("value");
          // Each mapping sets the entry's value for one theme, so an entry can hold a different
          // value per theme.
          if (theme != null && value != null) {
            colorEntry.setValue(theme, value);
          }
        }
        break;
      case COLOR_SCHEME:
        value = attributes.getValue("name");
        if (value != null) {
          project.setColorScheme(value);
        }
        break;
      case COLOR_THEME:
        value = attributes.getValue("name");
        if (value != null) {
          // Only themes that already exist are updated; an unknown name is ignored.
          app.theme.ColorTheme theme = getApp().getThemes().find(value);
          if (theme != null) {
            value2 = attributes.getValue("enabled");
            if (value2 != null) {
              theme.setVisible(Boolean.parseBoolean(value2));
            }
            String default_theme = attributes.getValue("default");
            if (default_theme != null) {
              theme.setDefault(Boolean.parseBoolean(default_theme));
            }
          }
        }
        break;
      case COLORS:
        value = attributes.getValue("type");
        if (value != null) {
          // The collection stays open until colors closes; the main collection is emptied first so
          // the document fully replaces it instead of merging with earlier entries.
          colors = getColors(value);
          if (value.equals("main")) {
            getApp().getColors().clear();
          }
        }
        break;
      case COMPRESSION:
        value = attributes.getValue("enabled");
        if (value != null) {
          project.setCompression(Boolean.parseBoolean(value));
        }
        break;
      case DEEP_LINKING:
        value = attributes.getValue("enabled");
        project.getDeepLinking().setEnabled(TextUtils.parseBooleanOr(value, false));
        break;
      case DESCRIPTION:
        // Points translation text at the user detail's description; a description inside a style
        // is handled through its text in endElement instead.
        if (userDetail != null) {
          text = userDetail.getDescription();
        }
        break;
      case DEVICE:
        // Opens a new device option with an empty key; its child elements fill it in through the
        // device branch of endElement.
        device = getApp().getCustomState().getDevices().addOption("");
        break;
      case EXPIRY:
        value = attributes.getValue("type");
        value2 = attributes.getValue("stop-on-expiry");
        // Expiry is enabled for any type other than NONE, and stop-on-expiry is false unless the
        // attribute parses to true.
        getApp().getDisplayConfig().setEnabled(ExpiryType.fromString(value) != ExpiryType.NONE);
        getApp().getDisplayConfig().setStopOnExpiry(Boolean.parseBoolean(value2));
        break;
      case EXPIRY_DATE:
        value = attributes.getValue("value");
        // Expects the yyyy-MM-dd form, such as 2030-01-31; a value that does not parse leaves the
        // expiry date unchanged.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
          Calendar calendar = DateUtil.toCalendar(dateFormat.parse(value));
          getApp().getDisplayConfig().setDate(calendar);
        } catch (ParseException e) {
          // Date format issue
        }
        break;
      case EXPIRY_DAYS:
        value = attributes.getValue("value");
        if (TextUtils.isNotEmpty(value)) {
          getApp().getDisplayConfig().setDays(Integer.parseInt(value));
        }
        break;
      case FEATURES:
        // A missing type becomes "" so addFeature can compare it without a null check.
        featureType = attributes.getValue("type");
        if (featureType == null) {
          featureType = "";
        }
        break;
      case FEATURE:
        name = attributes.getValue("name");
        value = attributes.getValue("value");
        if (name != null && value != null) {
          addFeature(name, value);
        }
        break;
      case FILENAME:
        readFormat(attributes);
        break;
      case FONT:
        String fontFamily = attributes.getValue("family");
        if (fontFamily != null) {
          font = getApp().getFontFaces().addFace(fontFamily);
        }
        break;
      case FOREGROUND:
        value = attributes.getValue("inset");
        if (TextUtils.isNotEmpty(value)) {
          // A percent sign is stripped before parsing, so "12.5%" gives an inset of 12.5.
          float dimension = Float.parseFloat(value.replace("%", ""));
          project.getIcon().setForegroundInset(dimension);
        }
        break;
      case FORM:
        lang = attributes.getValue("lang");
        break;
      case GOOGLE_PLAY:
        value = attributes.getValue("verify");
        boolean verify = Boolean.parseBoolean(value);
        project.getPublishing().setVerifyGooglePlay(verify);
        break;
      case SYNC_OPTIONS:
        value = attributes.getValue("audio");
        SyncOption audio_option = SyncOption.fromString(value);
        project.getPublishing().setAudioSync(audio_option);
        value = attributes.getValue("video");
        SyncOption video_option = SyncOption.fromString(value);
        project.getPublishing().setVideoSync(video_option);
        break;
      case SCRIPTURE_EARTH:
        value = attributes.getValue("notify");
        boolean notify = Boolean.parseBoolean(value);
        project.getPublishing().setNotifyScriptureEarth(notify);
        break;
      case IMAGE:
        // The target depends on context: an entry of the open image list, or the icon's foreground
        // or background layer; elsewhere the image is ignored.
        image = getImageTarget();
        if (image != null) {
          value = attributes.getValue("width");
          value2 = attributes.getValue("height");
          String atZoom = attributes.getValue("zoom");
          // Width and height apply only when both are present; a custom resizing mode also reads
          // its resizing-width.
          if (value != null && value2 != null) {
            int w = Integer.parseInt(value);
            int h = Integer.parseInt(value2);
            image.setWidth(w);
            image.setHeight(h);
          }
          if (atZoom != null) {
            ZoomMode m = ZoomMode.fromString(atZoom);
            image.setZoom(m);
          }

          String resize = attributes.getValue("resizing");
          if (resize != null) {
            ResizingMode resizing_option = ResizingMode.fromString(resize);
            image.setResizing(resizing_option);
            if (resizing_option == ResizingMode.CUSTOM_RESIZING) {
              String resizing_width = attributes.getValue("resizing-width");
              if (resizing_width != null) {
                int width = TextUtils.firstInt(resizing_width);
                image.setResizingWidth(width);
              }
            }
          }
        }
        break;
      case IMAGES:
        value = attributes.getValue("type");
        // The list stays open until images closes, and each image element inside adds an entry to
        // it.
        images = getImagesByType(value);
        break;
      case INTERFACE_LANGUAGES:
        // Opens the interface-languages block; writing systems read inside it are created or moved
        // to the front in document order.
        interfaceMode = true;
        orderIndex = 0;
        break;
      case KEYBOARD:
        // Keyboards and lexical models are added to the project as soon as they open; later traits
        // and filenames fill them in.
        keyboard = new Keyboard();
        project.getKeyboards().add(keyboard);
        break;
      case LEXICAL_MODEL:
        lexicalModel = new LexicalModel();
        project.getLexicalModels().add(lexicalModel);
        break;
      case LIST_ITEM:
        if (userDetail != null) {
          value = attributes.getValue("value");
          if(value != null) {
            // The option's label store becomes the translation target, so translation children
            // label this option.
            text = userDetail.addOption(value).getLabel();
          }
        }
        break;
      case LINK:
        if (menuItem != null) {
          // A link element's translations go to the menu item's descriptions and a link-id's go to
          // its labels; both clear the target when they close.
          text = menuItem.getDescriptions();
        }
        break;
      case LINK_ID:
        if (menuItem != null) {
          text = menuItem.getLabels();
        }
        break;
      case MENU_ITEMS:
        value = attributes.getValue("type");
        // Only a type of exactly "bottom" selects the bottom menu; any other or missing type
        // selects the main menu. The menu is enabled unless its enabled attribute says otherwise.
        if (value != null && value.equals("bottom")) {
          menuItems = getApp().getBottomMenuItems();
        } else {
          menuItems = getApp().getMenuItems();
        }
        value = attributes.getValue("enabled");
        boolean checked = TextUtils.parseBooleanOr(value, true);
        menuItems.setEnabled(checked);
        break;
      case MENU_ITEM:
        if (menuItems != null) {
          value = attributes.getValue("type");
          // Each menu item is appended to the open menu and stays open for its title, link and
          // images children.
          menuItem = new MenuItem();
          menuItem.setType(MenuItemType.fromValue(value));
          menuItems.add(menuItem);
        }
        break;
      case META:
        name = attributes.getValue("name");
        String language = attributes.getValue("lang");
        value = attributes.getValue("content");
        if (TextUtils.isNotEmpty(name) && value != null && getMetaData() != null) {
          // Turns each literal backslash-n pair in the content into a real newline before storing.
          value = value.replace("\\n", "\n");
          getMetaData().add(name, language, value);
        }
        break;
      case MULTIPLE_APKS:
        value = attributes.getValue("value");
        if (value != null) {
          project.setMultipleApks(TextUtils.parseBooleanOr(value, false));
        }
        break;
      case PLACEMENT:
        value = attributes.getValue("pos");
        value2 = attributes.getValue("ref");
        String caption = attributes.getValue("caption");
        if (value != null && value2 != null) {
          PlacementPosition position = PlacementPosition.fromString(value);
          Placement target = null;
          // An open video takes precedence over an open image; with neither open, the placement is
          // dropped.
          if (video != null) {
            Placements targets = video.getPlacements();
            target = targets.add(position, value2);
          } else if (image != null) {
            Placements targets = image.getPlacements();
            target = targets.add(position, value2);
          }
          if (target != null) {
            target.setCaption(caption);
          }
        }
        break;
      case PUBLISHING:
        value = attributes.getValue("mode");
        if (value != null) {
          project.getPublishing().setMode(PublishingMode.fromString(value));
        }
        break;
      case PWA_REPOSITORY:
        value = attributes.getValue("url");
        value2 = attributes.getValue("branch");
        // A repository URL switches the PWA from local to remote, and a missing branch is stored
        // as "".
        if (value != null) {
          project.getPwa().setLocal(false);
          project.getPwa().setRepositoryUrl(value);
          project.getPwa().setRepositoryBranch(value2 != null? value2:"");
        }
        break;
      case PWA_MANIFEST:
        value = attributes.getValue("name");
        value2 = attributes.getValue("short-name");
        if (value != null) {
          project.getPwa().setName(value);
        }
        if(value2 != null) {
          project.getPwa().setShortName(value2);
        }
        break;
      case PWA_TEXT:
        value = attributes.getValue("lang");
        value2 = attributes.getValue("direction");
        // The literal string "null" is treated like a missing language.
        if (value != null && !value.equals("null")) {
          project.getPwa().setLanguage(value);
        }
        if (value2 != null) {
          TextDirection direction = TextDirection.fromValue(value2);
          project.getPwa().setTextDirection(direction);
        }
        break;
      case SPACE_BAR:
        if (this.keyboard != null) {
          String type = attributes.getValue("type");
          String spaceLabel = attributes.getValue("value");
          this.keyboard.setSpaceBarType(SpaceBarType.fromString(type));
          this.keyboard.setSpaceBarLabel(spaceLabel);
        }
        break;
      case SECURITY:
        value = attributes.getValue("mode");
        if (TextUtils.isNotEmpty(value)) {
          getApp().getCustomState().setMode(SecurityMode.fromString(value));
        }
        // Set whether or not a mode was given, so every child of security is routed to the custom
        // state until security closes.
        securityMode = true;
        break;
      case SIGNING_IDENTITY:
        value = attributes.getValue("hash");
        if (value != null) {
          project.getResigning().setSigningIdentityHash(value);
        }
        break;
      case STYLES:
        value = attributes.getValue("type");
        styles = getStyleSet(value);
        break;
      case STYLE:
        name = attributes.getValue("name");
        String category = attributes.getValue("category");
        String type = attributes.getValue("type");
        // Styles inside security go to the custom state's style set; elsewhere they go to the set
        // chosen by the enclosing styles element.
        style = createStyle(name, securityMode? getApp().getCustomState().getStyles() : styles);
        if (style != null && TextUtils.isNotEmpty(category)) {
          style.setCategory(category);
        }
        if (style != null && TextUtils.isNotEmpty(type)) {
          style.setType(type);
        }
        break;
      case STYLE_DECL:
        String property = attributes.getValue("property");
        value = attributes.getValue("value");
        String toVersion = null;
        String fromVersion = null;
        if (property != null && value != null) {
          if (style != null) {
            toVersion = attributes.getValue("toVersion");
            fromVersion = attributes.getValue("fromVersion");
            boolean add = true;
            // A declaration is kept only when compareVersions of appVersion against fromVersion is
            // not negative and against toVersion is not positive, so both bounds are inclusive and
            // either may be missing.
            if ((fromVersion != null) && TextUtils.compareVersions(appVersion, fromVersion, versionPattern) < 0) {
              add = false;
            }
            if (add && (toVersion != null)) {
              if (TextUtils.compareVersions(appVersion, toVersion, versionPattern) <= 0) {
                add = true;
              } else {
                add = false;
              }
            }
            if (add) {
              style.setProperty(property, value);
            }
            // Clears the modified flag after each declaration so that loading from the file leaves
            // the style unmarked, whatever setProperty did to it.
            style.setModified(false);
          } else if (font != null) {
            font.setProperty(property, value);
          }
        }
        break;
      case TITLE:
        if (userDetail != null) {
          text = userDetail.getTitle();
        } else if (menuItem != null) {
          text = menuItem.getTitles();
        }
        break;
      case TRAIT:
        // A trait goes to the first open target in this order: keyboard, lexical model, writing
        // system. With none open, use-system-language sets the language list option and any other
        // name becomes an app setting. Each inner break leaves the whole switch, so only the
        // keyboard and lexical-model branches reach map.put.
        String key = attributes.getValue("name");
        value = attributes.getValue("value");
        if (key != null && value != null) {
          AbstractMap map = null;
          if (keyboard != null) {
            map = keyboard;
          } else if (lexicalModel != null) {
            map = lexicalModel;
          } else if (writingSystem != null) {
            setWritingSystemOption(key, value);
            break;
          } else if (key.equalsIgnoreCase("use-system-language")) {
            getApp().getLanguages().setUseSystemLanguage(Boolean.parseBoolean(value));
            break;
          } else {
            getApp().getSettings().setValue(key, value);
            break;
          }
          map.put(key, value);
        }
        break;
      case TRANSLATION:
        // An empty lang stores the text under the item store's default key; a mapping opened by
        // translation-mapping takes precedence over the text target set by title or similar
        // elements.
        language = attributes.getValue("lang");
        if (TextUtils.isEmpty(language)) {
          language = ItemStore.DEFAULT_KEY;
        }
        if (translation != null) {
          appName = new Translation(translation, language);
        } else if (text != null) {
          appName = new Translation(text, language);
        }
        break;
      case TRANSLATION_MAPPING:
        value = attributes.getValue("id");
        if (value != null) {
          // Inside security the mapping is added to the custom state's messages; elsewhere it goes
          // to the app's language settings.
          LanguageSettings translations = securityMode ? getApp().getCustomState().getMessages() : getApp().getLanguageSettings();
          translation = translations.add(value);
        }
        break;
      case TRANSLATION_MAPPINGS:
        value = attributes.getValue("default-lang");
        // The default language is set only outside security.
        if (value != null && !securityMode) {
          getApp().getLanguageSettings().setCurrent(value);
        }
        break;
      case GRANDROID:
        FontFilter viewer = getApp().getFontFaces().getViewer();
        value = attributes.getValue("enabled");
        if (value != null) {
          viewer.setEnabled(Boolean.parseBoolean(value));
        }
        value = attributes.getValue("versions");
        // "all" includes every version. Otherwise a list such as "19,21" adds 19 and 21 to the
        // existing list, with empty pieces skipped. A missing attribute also includes all. A
        // non-numeric piece throws NumberFormatException.
        if (value != null) {
          if (value.equals("all")) {
            viewer.setIncludeAll(true);
          } else {
            viewer.setIncludeAll(false);
            List versions = viewer.getVersions();
            String[] codes = value.split(",");
            for (String code : codes) {
              if (TextUtils.isNotEmpty(code)) {
                versions.add(Integer.parseInt(code));
              }
            }
          }
        } else {
          viewer.setIncludeAll(true);
        }
        break;
      case VERSION:
        value = attributes.getValue("code");
        if (value != null) {
          int version = Integer.parseInt(value);
          project.setVersionNumber(version);
        }
        value = attributes.getValue("name");
        if (value != null) {
          project.setVersionName(value);
        }
        break;
      case VIEWER:
        value = attributes.getValue("type");
        if (TextUtils.isNotEmpty(value)) {
          // Only these two viewer types turn the embedded viewer on; any other non-empty type
          // leaves it unchanged, while a missing or empty type turns it off.
          if (value.equalsIgnoreCase("crosswalk") || value.equalsIgnoreCase("geckoview")) {
            getApp().getFontFaces().getViewer().setEmbeddedViewer(true);
          }
        } else {
          getApp().getFontFaces().getViewer().setEmbeddedViewer(false);
        }
        break;
      case IPA_VERSION:
        value = attributes.getValue("build");
        if (value != null) {
          int build = Integer.parseInt(value);
          project.setIpaBuild(build);
        }
        value = attributes.getValue("name");
        if (value != null) {
          project.setIpaVersionName(value);
        }
        break;
      case VIDEO:
        // The video stays open until it closes, so its title, thumbnail, placements, filename and
        // online-url children attach to it.
        video = getProject().getVideos().add();
        value = attributes.getValue("id");
        if (value != null) {
          video.setId(value);
        }
        value = attributes.getValue("src");
        if (value != null) {
          video.setSource(value);
        }
        value = attributes.getValue("width");
        value2 = attributes.getValue("height");
        if (value != null && value2 != null) {
          video.setWidth(Integer.parseInt(value));
          video.setHeight(Integer.parseInt(value2));
        }
        break;
      case USER_DETAIL:
        value = attributes.getValue("code");
        if (value != null) {
          // The code is passed as both arguments; the field stays open for its title, description,
          // display-name and list-item children.
          userDetail = getApp().getCustomState().getInputFields().addField(value, value);
          String detailType = attributes.getValue("type");
          userDetail.setType(detailType);
          String required = attributes.getValue("required");
          if (TextUtils.isNotEmpty(required)) {
            boolean status = TextUtils.parseBooleanOr(required, false);
            userDetail.setRequired(status);
          }
        }
        break;
      case THUMBNAIL:
        if (video != null) {
          String atFrame = attributes.getValue("frame");
          if (atFrame != null) {
            int frame = TextUtils.firstInt(atFrame);
            video.setThumbnailFrame(frame);
          }
        }
        break;
      case URI:
        value = attributes.getValue("type");
        // A missing type is recorded as LinkType.NONE, and the link is added even when its value
        // attribute is absent.
        LinkType uriScheme = LinkType.NONE;
        if (value != null) {
          uriScheme = LinkType.fromValue(value);
        }
        value = attributes.getValue("value");
        project.getDeepLinking().getUris().addLink(value, uriScheme);
        break;
      case WRITING_SYSTEM:
        String writing_system_type = attributes.getValue("type");
        String writing_system_code = attributes.getValue("code");
        // The writing system is enabled unless its enabled attribute says otherwise.
        boolean writing_system_visible = TextUtils.parseBooleanOr(attributes.getValue("enabled"), true);
        addWritingSystem(writing_system_code, writing_system_type, writing_system_visible);
        break;
      default:
        break;
    }
  }

  @Override
  protected void endElement(String label, String text) {
    // Handles text-bearing elements and closes the contexts opened in startElement; labels without
    // a case of their own are matched by string in the default branch.
    ElementId id = ElementId.fromString(label);
    switch (id) {
      case ANALYTICS_PROVIDER:
        analyticsProvider = null;
        break;
      case CHANGE:
        change = null;
        break;
      case COLOR:
        colorEntry = null;
        break;
      case COLORS:
        colors = null;
        break;
      case DESCRIPTION:
        // This only applies when the description belongs to an open style; a user-detail
        // description was already handled through the translation target.
        if (style != null) {
          style.setDescription(text);
        }
        break;
      case DEVICE:
        device = null;
        break;
      case FEATURES:
        featureType = "";
        break;
      case FILENAME:
        // The filename's meaning depends on its parent element; applyText does that dispatch.
        applyText(text);
        break;
      case FONT:
        font = null;
        break;
      case MENU_ITEMS:
        menuItems = null;
        break;
      case MENU_ITEM:
        menuItem = null;
        break;
      case NAME:
        // An open change takes the name for the language of its start tag; otherwise the name goes
        // to an open audio source.
        if (change != null) {
          change.setName(lang, text);
        } else if (audioSource != null) {
          audioSource.setName(text);
        }
        break;
      case SECURITY:
        securityMode = false;
        break;
      case STYLE:
        style = null;
        break;
      case TRANSLATION:
        if (appName != null) {
          // Clearing appName afterwards keeps a later app-name or translation element from writing
          // into the same target.
          appName.setText(text);
          appName = null;
        }
        break;
      case TRANSLATION_MAPPING:
        translation = null;
        break;
      case AUDIO_SOURCE:
        this.audioSource = null;
        break;
      case APP_SETTING:
        project.setAppSetting(text);
        break;
      case BUILD_TARGET:
        project.setBuildTarget(text);
        break;
      case IMAGE:
        if (image != null) {
          // A name already set, for example by a nested filename element, is kept; text is used
          // only when no name exists yet.
          if (image.isNameEmpty()) {
            if (TextUtils.isNotEmpty(text)) {
              String filename = CssUtils.normalizeFileName(text);
              image.setName(filename);
            }
          }
          image = null;
        }
        break;
      case IMAGES:
        images = null;
        // Also clears image, since a closed list leaves no entry open.
        image = null;
        break;
      case INTERFACE_LANGUAGES:
        interfaceMode = false;
        break;
      case KEYBOARD:
        keyboard = null;
        break;
      case LEXICAL_MODEL:
        lexicalModel = null;
        break;
      case LINK:
      case LINK_ID:
        // The parameter named text shadows the field, so this. is needed to clear the translation
        // target.
        this.text = null;
        break;
      case TITLE:
        // A title inside a video sets the video title directly; inside menu items or user details
        // its translation children already wrote into the target set at start.
        if (video != null) {
          video.setTitle(text);
        }
        this.text = null;
        break;
      case USER_DETAIL:
        userDetail = null;
        break;
      case VIDEO:
        video = null;
        break;
      case THUMBNAIL:
        if (video != null) {
          video.setThumbnail(text);
        }
        break;
      case WRITING_SYSTEM:
        writingSystem = null;
        break;
      case BUILD_ENABLED:
        project.setBuildEnabled(Boolean.parseBoolean(text));
        break;
      case BUILD_MODE:
        project.setBuildMode(BuildMode.fromString(text));
        break;
      case BUILD_NAME:
        project.setBuildName(text);
        break;
      case BUILD_PATH:
        project.setBuildPath(text);
        break;
      case DISPLAY_NAME:
        // An open font takes precedence over an open user detail.
        if (font != null) {
          font.setDisplayName(text);
        } else if (userDetail != null) {
          userDetail.setDisplayName(text);
        }
        break;
      case KEY:
        // A key belongs to the open audio source first, then to security when that is the parent,
        // and otherwise it is appended to the project's key list.
        if (audioSource != null) {
          audioSource.setAccessKey(text);
        } else if (getParentElement().equals("security")) {
          getApp().getCustomState().setKey(text);
        } else {
          project.getKeys().add(text);
        }
        break;
      case PWA_BACKGROUND_COLOR:
        project.getPwa().setBackgroundColor(text);
        break;
      case PWA_DESCRIPTION:
        project.getPwa().setDescription(text);
        break;
      case PWA_ORIENTATION:
        project.getPwa().setOrientation(text);
        break;
      case PWA_START_URL:
        project.getPwa().setStartUrl(text);
        break;
      default:
        // When no appName is open the check falls through to the following label tests instead of
        // breaking.
        if (label.equals("app-name")) {
          if (appName != null) {
            appName.setText(text);
            break;
          }
        }
        if (label.equals("api-key")) {
          getApp().getPushConfig().setApiKey(text);
          break;
        }
        if (label.equals("database-filename")) {
          project.setDatabaseFileName(text);
          break;
        }
        if (label.equals("pin") && getParentElement().equals("security")) {
          getApp().getCustomState().setPin(text);
          break;
        }
        if (label.equals("find")) {
          if (getParentElement().equals("change")) {
            if (change != null) {
              // Turns escaped angle brackets back into characters, so "&lt;b&gt;" becomes "<b>";
              // the patterns hold no regex special characters, so replaceAll matches them
              // literally.
              String replacement = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
              change.setFind(replacement);
            }
          }
          break;
        }
        if (label.equals("font-name")) {
          if (font != null) {
            font.setFullName(text);
          }
          break;
        }
        if (label.equals("font-family")) {
          if (writingSystem != null) {
            writingSystem.setFontFamily(text);
          }
          break;
        }
        // A form under display-names stores the language's display name in the key "Language_"
        // followed by the writing system code, such as Language_fra for fra; under abbrev it
        // stores an abbreviation. In both cases the key is the language read from the form start
        // tag.
        if (label.equals("form")) {
          if (writingSystem != null) {
            ItemStore names;
            if (getParentElement().equalsIgnoreCase("display-names")) {
              names = getApp().getLanguageSettings().add("Language_" + writingSystem.getCode());
            } else if (getParentElement().equalsIgnoreCase("abbrev")){
              names = writingSystem.getAbbreviations();
            } else {
              break;
            }
            names.put(lang, text);
          }
          break;
        }
        if (label.equals("replace")) {
          if(getParentElement().equals("change")) {
            if (change != null) {
              String replacement = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
              change.setReplace(replacement);
            }
          }
          break;
        }
        // Without an open video the check falls through to the following tests instead of
        // breaking.
        if (label.equals("online-url")) {
          if (video != null) {
            video.setOnlineUrl(text);
            break;
          }
        }
        if (label.equals("package")) {
          project.setAppName(text);
          break;
        }
        if (label.equals("project-name")) {
          project.setProjectName(text);
          break;
        }
        if (label.equals("project-description")) {
          project.setProjectDescription(text);
          break;
        }
        if (label.equals("project-group")) {
          project.setProjectGroup(text);
          break;
        }
        // Parent-based groups: each element inside publishing, signing, resigning, device or
        // audio-source is matched by label to one setter, and unknown labels inside a group are
        // ignored.
        if (getParentElement().equals("publishing")) {
          Publishing items = project.getPublishing();
          if (label.equals("project-url")) {
            items.setProjectUrl(text);
          } else if (label.equals("url")) {
            items.setUrl(text);
          }
          break;
        }
        if (getParentElement().equals("signing")) {
          SigningConfig items = project.getSigning();
          if (label.equals("keystore")) {
            items.setKeystore(text);
          } else if (label.equals("keystore-password")) {
            items.setKeystorePassword(text);
          } else if (label.equals("alias")) {
            items.setAlias(text);
          } else if (label.equals("alias-password")) {
            items.setAliasPassword(text);
          }
          break;
        }
        if (getParentElement().equals("resigning")) {
          ResigningConfig t = project.getResigning();
          if (label.equals("signing-identity")) {
            t.setSigningIdentity(text);
          } else if (label.equals("provisioning-profile")) {
            t.setProvisioningProfile(text);
          } else if (label.equals("ext-provisioning-profile")) {
            t.setExtProvisioningProfile(text);
          }
          break;
        }
        // Device children are applied only while a device element is open.
        if (getParentElement().equals("device") && device != null) {
          if (label.equals("device-name")) {
            device.setDeviceName(text);
          } else  if (label.equals("device-id")) {
            device.setId(text);
          } else  if (label.equals("imei")) {
            device.setLabel(text);
          } else  if (label.equals("serial")) {
            device.setLabel(text);
          } else  if (label.equals("android-id")) {
            device.setValue(text);
          }
          break;
        }
        if (getParentElement() != null && getParentElement().equals("audio-source") && this.audioSource != null) {
          if (label.equals("name")) {
            this.audioSource.setName(text);
          } else  if (label.equals("folder")) {
            this.audioSource.setFolder(text);
          } else  if (label.equals("address")) {
            this.audioSource.setPath(text);
          } else  if (label.equals("dam-id")) {
            this.audioSource.setDamId(text);
          }
        }
        break;
    }
  }

  /**
   * Sends a filename's text to whatever its parent element names: font, about, border image,
   * expiry, keyboard, lexical model or video. An open image is checked before lexical-model and
   * video, so it takes the name whenever one is open. A keyboard file with a js extension is also
   * stored as the keyboard's script.
   */
  protected void applyText(String text) {
    String place = getParentElement();
    if (place.equals("font")) {
      if (font != null) {
        font.setFileName(text);
        // Uses the format captured by readFormat from the same filename's start tag.
        font.setFormat(imageFormat);
      }
    } else if (place.equals("about")) {
      project.getAbout().setFilename(text);
    } else if (place.equals("border-image") && borderImage != null) {
      borderImage.setFilename(text);
    } else if (place.equals("expiry")) {
      getApp().getDisplayConfig().setFilename(text);
    } else if (place.equals("keyboard") && keyboard != null) {
      keyboard.setFilename(text);
      if (TextUtils.getExtension(text).equalsIgnoreCase("js")) {
        keyboard.setScript(text);
      }
    } else if (image != null) {
      text = CssUtils.normalizeFileName(text);
      image.setName(text);
    } else if (place.equals("lexical-model") && lexicalModel != null) {
      lexicalModel.setFilename(text);
    } else if (place.equals("video") && video != null) {
      video.setFilename(text);
    }
  }

  public Project getProject() {
    return project;
  }

  /**
   * Hook for the changes element; this class returns the app's single chain whatever the type.
   */
  protected TransformChain getChanges(String type) {
    return getApp().getChanges();
  }

  /**
   * All app-level settings live on the project, so setProject must have run before any element is
   * handled.
   */
  protected AppSettings getApp() {
    return project.getAppSettings();
  }

  /**
   * An open images list always receives a new entry; otherwise an image under foreground or
   * background targets that icon layer, and anywhere else the result is null.
   */
  protected State getImageTarget() {
    State target;
    if (images != null) {
      target = images.addEntry();
    } else if (getParentElement().equals("foreground")) {
      target = project.getIcon().getForeground();
    } else if (getParentElement().equals("background")) {
      target = project.getIcon().getBackground();
    } else {
      target = null;
    }
    return target;
  }

  /**
   * Inside a menu item the images belong to that item whatever the type; otherwise the type names
   * an image set, and with no type there is no list.
   */
  protected ImageList getImagesByType(String type) {
    ImageList images;
    if (menuItem != null) {
      images = menuItem.getImages();
    } else if (type != null) {
      images = lookupImages(type);
    } else {
      images = null;
    }
    return images;
  }

  protected StyleSet getStyleSet(String type) {
    return getApp().getStyles();
  }

  protected String getFeatureType() {
    return featureType;
  }

  /**
   * Looks the image set up by name in the app settings.
   */
  protected ImageList lookupImages(String type) {
    return getApp().getImageSets().findByName(type);
  }

  /**
   * Reuses the style with this name when it exists so declarations update it in place; otherwise a
   * new style is added with the name in both name positions and empty remaining values. Either way
   * the modified flag is cleared. A null name gives null, and the style and style-declaration
   * handlers skip null.
   */
  protected ButtonStyle createStyle(String name, StyleSet styles) {
    ButtonStyle style = null;
    if (name != null) {
      style = styles.find(name);
      if (style == null) {
        style = styles.addStyle(name, name, "", "");
      }
      style.setModified(false);
    }
    return style;
  }

  @Override
  public void startDocument() {
    super.startDocument();
    // A new list per document, so names from an earlier parse do not carry over.
    featureNames = new ArrayList<String>();
  }

  @Override
  public void endDocument() {
    // These post-processing steps run only after the whole document is read, so they see every
    // element whatever their order in the file.
    super.endDocument();

    // FCBH digest analytics providers are disabled whenever FCBH is not enabled for the project.
    if (!project.isFcbhEnabled()) {
      for (AnalyticsProvider provider : getApp().getAnalytics().getProviders()) {
        if (provider.getType() == AnalyticsType.FCBH_DIGEST) {
          provider.disable();
        }
      }
    }

    addDefaultTranslations();

    migrateAccess();

    fixColors();
  }

  /**
   * Adds the custom interface language when translations exist for it but the language list lacks
   * it. Two keys are removed outright. The English and French account error messages are replaced
   * with fixed wording only when their current text contains the word internet, so already-changed
   * messages are left alone.
   */
  protected void addDefaultTranslations() {
    // Add the custom interface language if translations exist for it
    AppSettings settings = getApp();
    if (settings.getLanguageSettings().hasLanguage("custom")) {
      if (settings.getLanguages().find("custom") == null) {
        getApp().addLanguage("custom");
      }
    }

    LanguageSettings translations = settings.getLanguageSettings();
    translations.remove("Language_hin");
    translations.remove("Looking_For_File_On_Device");
    // Replace account error messages that mention the internet
    replaceIfContains(translations, "Account_Message_Sign_In_Error", "en", "internet", "Sorry, we were unable to sign you in.");
    replaceIfContains(translations, "Account_Message_Sign_In_Error", "fr", "Internet", "Désolé, nous n'avons pas pu vous connecter.");

    replaceIfContains(translations, "Account_Message_Sign_Up_Error", "en", "internet", "Sorry, we were unable to sign you up.");
    replaceIfContains(translations, "Account_Message_Sign_Up_Error", "fr", "Internet", "Désolé, nous n'avons pas pu vous inscrire.");

    replaceIfContains(translations, "Account_Message_Change_Profile_Error", "en", "internet", "Sorry, we were unable to change your profile.");
    replaceIfContains(translations, "Account_Message_Change_Profile_Error", "fr", "Internet", "Désolé, nous n'avons pas pu modifier votre profil.");

    replaceIfContains(translations, "Account_Message_Delete_Account_Error", "en", "internet", "Sorry, we were unable to delete your account.");
    replaceIfContains(translations, "Account_Message_Delete_Account_Error", "fr", "Internet", "Désolé, nous n'avons pas pu supprimer votre compte.");
  }

  /**
   * Moves an existing writing system, or a new one typed INTERFACE, to the current orderIndex and
   * advances it. Starting from fr, en, de, reading en then de gives en, fr, de and then en, de,
   * fr, so listed languages follow document order and unlisted ones keep their order after them.
   */
  protected Language createWritingSystem(String code) {
    LanguageList writing_systems = getApp().getLanguages();
    Language writing_system = writing_systems.find(code);
    if (writing_system == null) {
      writing_system = new Language(code);
      writing_system.setType(LanguageType.INTERFACE);
    } else {
      writing_systems.remove(writing_system);
    }
    writing_systems.add(orderIndex, writing_system);
    orderIndex++;
    return writing_system;
  }

  /**
   * Hook for subclasses; here a writing system is created or moved only inside
   * interface-languages, and elsewhere the result is null.
   */
  protected Language obtainWritingSystem(String code, EnumSet<LanguageType> types) {
    return interfaceMode ? createWritingSystem(code) : null;
  }

  /**
   * Applies one writing-system trait by case-insensitive name, and unknown names are ignored. The
   * indexed value is trimmed before parsing, and font-relative-size takes the first integer in the
   * value. It requires an open writing system, which the trait handler checks before calling it.
   */
  protected void setWritingSystemOption(String id, String value) {
    if (id.equalsIgnoreCase("indexed")) {
      writingSystem.setIndexed(Boolean.parseBoolean(value.trim()));
    } else if (id.equalsIgnoreCase("text-direction")) {
      TextDirection direction = TextDirection.fromValue(value);
      writingSystem.setDirection(direction);
    } else if (id.equalsIgnoreCase("font-relative-size")) {
      int size = TextUtils.firstInt(value);
      writingSystem.setTextScale(size);
    } else if (id.equalsIgnoreCase("keyboard-id")) {
      writingSystem.setKeyboardId(value);
    }
  }
}
