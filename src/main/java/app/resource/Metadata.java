/*
 * Mutable holder of descriptive text such as publisher, license, artist and comment, plus an
 * enabled flag and a text direction, each stored unchanged by its setter.
 */
package app.resource;

public class Metadata {
  private boolean enabled;
  private String website;
  private String publisher;
  private String copyright;
  private String genre;
  private String license;
  private String album;
  private String artist;
  private String composer;
  private String comment;
  private TextDirection direction;

  /**
   * A new instance is enabled and left-to-right, and every string field stays null until its
   * setter is called.
   */
  public Metadata() {
    enabled = true;
    direction = TextDirection.LEFT_TO_RIGHT;
  }

  public void setWebsite(String s) {
    website = s;
  }

  public void setPublisher(String s) {
    publisher = s;
  }

  public void setCopyright(String s) {
    copyright = s;
  }

  public void setGenre(String s) {
    genre = s;
  }

  public void setLicense(String s) {
    license = s;
  }

  public void setAlbum(String s) {
    album = s;
  }

  public void setArtist(String s) {
    artist = s;
  }

  public void setComposer(String s) {
    composer = s;
  }

  public void setComment(String s) {
    comment = s;
  }

  /**
   * Stores whatever is passed, null included, replacing the left-to-right default.
   */
  public void setDirection(TextDirection d) {
    direction = d;
  }

  public void setEnabled(boolean v) {
    enabled = v;
  }
}
