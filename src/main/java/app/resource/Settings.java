/*
 * Mutable configuration record; the constructor gives every field a default and the setters
 * overwrite selected ones.
 */
package app.resource;

public class Settings {
  private String label, description, path, subPath;
  private StartMode mode;
  private CacheMode scope, defaultScope;
  private Boolean enabled;
  private ParamMap headers;
  private ItemList options;
  private boolean active;

  /**
   * Defaults: manual start, asset scope for both scopes, empty paths, enabled, inactive, an empty
   * option list and header map; label and description stay null.
   */
  public Settings() {
    label = null;
    description = null;
    headers = null;

    mode = StartMode.MANUAL;
    scope = CacheMode.ASSET;
    defaultScope = CacheMode.ASSET;

    path = "";
    subPath = "";

    enabled = true;
    options = new ItemList();

    // Replaces the null assigned above, so a new instance ends with an empty map.
    headers = new ParamMap();
    active = false;
  }

  public void setScope(CacheMode m) {
    scope = m;
  }

  public void setMode(StartMode m) {
    mode = m;
  }

  public void setActive(boolean v) {
    active = v;
  }

  public void setSubPath(String s) {
    subPath = s;
  }

  public void setPath(String s) {
    path = s;
  }

  /**
   * Takes a boxed Boolean, so null can be stored here.
   */
  public void setEnabled(Boolean v) {
    enabled = v;
  }

  public void setDefaultScope(CacheMode m) {
    defaultScope = m;
  }
}
