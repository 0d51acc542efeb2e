/*
 * Mutable record for one track: a number, a title and an optional description. The number is 0 and
 * the texts are null until their setters run.
 */
package app.book;

import app.util.TextUtils;

public class TrackListing
{

  private int number;
  private String title, description;

  public int getNumber()
  {
    return number;
  }

  public String getDescription()
  {
    return description;
  }

  public String getTitle()
  {
    return title;
  }


  /**
   * A blank description counts as absent.
   */
  public boolean hasDescription()
  {
    return TextUtils.isNotBlank(this.description);
  }










  public void setNumber(int number)
  {
    this.number = number;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

}
