package app.resource;

/**
 * A named slot of a {@link SlotList}, belonging to a host.
 */
public class Slot {
  private final String name;
  private StyleHost host;

  public Slot(String name) {
    this.name = name;
  }

  public StyleHost getHost() {
    return host;
  }

  public void setHost(StyleHost host) {
    this.host = host;
  }
}
