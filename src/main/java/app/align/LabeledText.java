/*
 * Pairs a label with text, keeping the text free of surrounding whitespace and leading
 * non-breaking spaces.
 */
package app.align;

public class LabeledText {
  
  private String label;
  private String text;

  public String getLabel() {
    return label;
  }

  public String getText() {
    return text;
  }
  
  public void setText(String tex) {
    tex = tex.trim();
    while (tex.startsWith("\u00A0") || tex.startsWith(" ")) { // non-breaking space or regular
      tex = tex.substring(1);
    }
    text = tex;
  }

  
  public LabeledText(String lab, String tex) {
    label = lab;
    setText(tex);
  }
}
