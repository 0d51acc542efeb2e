/*
 * Holds a fixed table of built-in text styles and registers them into the application's style
 * collection. Each row is an id, a display title and a CSS-like property string, and a row with an
 * empty id starts a titled group (Settings, Message Box, User Accounts) instead of a style. The
 * property strings name colors by keys such as BackgroundColor or TitlesColor rather than by hex
 * values. applyStyles walks the rows strictly in table order, so the table's order decides where
 * each group header falls relative to the styles listed after it.
 */
package app.resource;

import java.util.EnumSet;
import app.settings.AppSettings;
import app.util.TextUtils;
import app.style.ButtonStyle;
import app.style.SettingLevel;

/**
 * Style default registration
 */
public abstract class StyleDefaults {

  /**
   * predefined style table
   */
  private static final String[][] styleTable = {
      
      // setting styles
      { "",                              "Settings",                      ""}, 
      { "body.settings",                 "Settings Body",                 "margin-top: 6px; margin-bottom: 6px; margin-left: 0; margin-right: 0; background-color: BackgroundColor; font-size: 16px;"},
      { "body.settings-list",            "Settings List Body",            "margin-top: 6px; margin-bottom: 6px; margin-left: 3px; margin-right: 3px; background-color: DialogBackgroundColor; font-size: 16px;"},
      { "div.settings-category",         "Settings Category",             "color: TitlesColor; font-weight:bold; margin-top:12px; margin-left: 6px; margin-right: 6px;" }, 
      { "div.settings-item",             "Settings Item",                 "padding: 16px;" }, 
      { "div.settings-separator",        "Settings Separator",            "border-top: 1px solid SettingsSeparatorColor;" }, 
      { "div.settings-title",            "Settings Item Title",           "color: SettingsTitleColor;" }, 
      { "div.settings-summary",          "Settings Item Summary",         "color: SettingsSummaryColor; font-size: 90%; margin-top: 2px;" }, 
      { "div.settings-checkbox-right",   "Settings Checkbox",             "float:right; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;" }, 
      { "div.settings-checkbox-left",    "Settings Checkbox",             "float:left; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;" }, 
      { "div.settings-list-title",       "Settings List Title",           "color: TitlesColor; font-size: 20px; font-weight:bold; margin-top:12px; margin-bottom: 16px;" }, 
      { "div.settings-list-entry",       "Settings List Entry",           "margin-top: 16px; margin-bottom: 16px;" }, 
      { "div.settings-list-entry-name",  "Settings List Entry Name",      "color: SettingsTitleColor; overflow:hidden; font-size: 18px; margin-top: 6px;" }, 
      { "div.settings-radio-left",       "Settings Radio Button",         "float:left; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;" },
      { "div.settings-radio-right",      "Settings Radio Button",         "float:right; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;" },
      
      // message box styles
      { "",                              "Message Box",                   "" }, 
      { "body.message",                  "Message Box Body",              "margin: 0; background-color: DialogBackgroundColor; font-size: 16px;"},
      { "div.message-title",             "Message Box Title",             "padding-left:20px; padding-right:20px; padding-bottom:8px; color: TitlesColor; font-weight:bold; font-size: 125%;" }, 
      { "div.message-text",              "Message Box Text",              "padding-left:20px; padding-right:20px; color: TextColor; font-size: 100%;" }, 
      { "div.message-checkbox",          "Message Box Checkbox Block",    "padding-left:20px; padding-right:20px; padding-top:24px; padding-bottom:12px;" }, 
      { "div.message-checkbox-caption",  "Message Box Checkbox Caption",  "color: TextColor; font-size: 100%; overflow: hidden;" }, 
      { "div.message-checkbox-left",     "Message Box Checkbox",          "float:left; overflow:hidden; width: 28px; margin-left: 1px; margin-right: 3px; margin-top: 0px;" }, 
      { "div.message-checkbox-right",    "Message Box Checkbox",          "float:right; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 1px; margin-top: 0px;" }, 
      { "div.message-footer",            "Message Box Footer",            "position: absolute; bottom: 0; margin: 0; min-height: 52px; width: 100%;"},
      { "button.message-button",         "Message Box Button",            "color: TitlesColor; background-color: transparent; font-weight: bold; letter-spacing: .08929em; text-transform: uppercase; height: 36px; min-width: 64px; vertical-align: middle; border: none; outline: none; padding: 0 16px;" }, 

      // dialog styles
      { "",                                     "User Accounts", "" }, 
      { "ui.user-account.background",           "User Accounts Background", "background-color: BackgroundColor; " }, 
      { "ui.user-account.title",                "User Accounts Title",      "color: TitlesColor; " }, 
      { "ui.user-account.text",                 "User Accounts Text",       "color: TextColor; " }, 
      { "ui.user-account.hint",                 "User Accounts Hint",       "color: HintColor; " }, 
      { "ui.user-account.button.major",         "User Accounts Major Button", "color: ShareButtonTextColor; background-color: ShareButtonColor; text-transform: uppercase;" }, 
      { "ui.user-account.button.minor",         "User Accounts Minor Button", "color: TextColor;" }, 
      };
  
  /**
   * Can be run more than once: a style whose id is already found in the settings keeps its
   * existing entry and title and only has its properties replaced, while a missing id is created
   * through addStyle with type text. Group rows always go through addGroup. Every entry handled,
   * style or group, ends with type text and the app-level setting set.
   */
  protected static void applyStyles(AppSettings appSettings) {

    // define all system styles
    for (String[] styleData : styleTable) {

      // define fixed style for all impacted levels
      EnumSet<SettingLevel> appliedTo = EnumSet.noneOf(SettingLevel.class);
      // A new set is built for each row, so each entry receives its own EnumSet instance; the set
      // holds only APP_LEVEL.
      appliedTo.add(SettingLevel.APP_LEVEL);

      // if name is blank, add a header for style categories
      String id = styleData[0];
      // Column 1 is the title, used both for new styles and for group headers, and column 2 is the
      // property string; every row in the table has three entries, which the indexing here and
      // below relies on.
      String title = styleData[1];

      // update style or create a new one
      ButtonStyle buttonStyle;
      // A blank id, as in the first row, marks a group header; for example the row titled Message
      // Box becomes a group right before body.message and the other message box styles that follow
      // it are processed.
      if (TextUtils.isNotBlank(id)) {

        // get button style
        buttonStyle = appSettings.getStyles().find(id);
        // An existing style keeps its title and other fields; only the table's property string is
        // written over it. Both this path and the create path then mark the style modifiable,
        // which group headers never get.
        if (buttonStyle != null) {

          // update style
          buttonStyle.setProperties(styleData[2]);
        } else {

          // create a new style
          buttonStyle = appSettings.getStyles().addStyle(id, title, styleData[2], "text");
        }

        // mark as modifiable
        buttonStyle.setModifiable(true);

      } else {

        // create a new empty category
        buttonStyle = appSettings.getStyles().addGroup(title);
      }

      // always apply text type
      buttonStyle.setType("text");

      // assign to default levels
      buttonStyle.setLevels(appliedTo);
    }
  }
}
