/*
 * Holds a push API key and an `Attributes2` settings object whose named switches answer
 * `isEnabled`.
 */
package app.resource;

public class PushConfig {
  public static final Integer version = 19;

  private String apiKey;
  private final Attributes2 settings = new Attributes2();

  public Attributes2 getSettings() {
    return settings;
  }

  public boolean isEnabled(String name) {
    return settings.isEnabled(name);
  }

  public boolean isMessagingEnabled() {
    // Messaging is on only when the "firebase-messaging" setting is enabled.
    return isEnabled("firebase-messaging");
  }

  public void setApiKey(String s) {
    apiKey = s;
  }
}
