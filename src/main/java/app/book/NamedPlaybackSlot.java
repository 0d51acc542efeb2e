/*
 * Adds a name to a PlaybackSlot; the name stays null until setName is called.
 */
package app.book;

public class NamedPlaybackSlot extends PlaybackSlot
{

  private String name;

  public void setName(String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }
  
}
