/*
 * Static helper that tells whether a string key belongs to the ui namespace.
 */
package app.resource;

public abstract class UiKeys {

  /**
   * Case-sensitive prefix test: "ui.title" is true and "UI.title" is false; a null key throws
   * NullPointerException.
   */
  public static boolean isUiKey(String key) {
    return key.startsWith("ui.");
  }
}
