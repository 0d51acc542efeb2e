/*
 * Holds a text string and an integer position, both set only by the constructor.
 */
package app.search;

/**
 * Text paired with a numeric position.
 */
public class TextPosition {
  private String text;
  private int position;

  public TextPosition(String text, int position) {
    this.text = text;
    this.position = position;
  }

  public String getText() {
    return text;
  }

  public int getPosition() {
    return position;
  }

}
