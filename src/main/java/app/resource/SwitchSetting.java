package app.resource;

import app.item.BaseItem;

/**
 * switch setting
 */
public class SwitchSetting extends BaseItem {

  /**
   * enabled flag
   */
  private boolean enabled = true;
  
  /**
   * returns enabled flag.
   * @return
   */
  public boolean getEnabled() {
    return enabled;
  }
  
  /**
   * sets enabled setting 
   * @param enabled
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }
}
