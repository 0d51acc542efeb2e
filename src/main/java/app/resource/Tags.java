/*
 * Holds header, footer, prefix and suffix strings that are never null: each starts empty and every
 * setter turns null into an empty string.
 */
package app.resource;

public class Tags {
  private String header;
  private String footer;
  private String prefix;
  private String suffix;

  public Tags() {
    header = "";
    footer = "";
    prefix = "";
    suffix = "";
  }

  public void setSuffix(String s) {
    suffix = (s != null) ? s : "";
  }

  public void setPrefix(String s) {
    prefix = (s != null) ? s : "";
  }

  public void setHeader(String s) {
    header = (s != null) ? s : "";
  }

  public void setFooter(String s) {
    footer = (s != null) ? s : "";
  }
}
