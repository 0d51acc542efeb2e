/*
 * Abstract base holding a label, path, id and parent BookContent for a media entry. All four start
 * null until their setters run, and getters return the label, id and parent.
 */
package app.book;

public abstract class MediaEntry
{

  private String label;
  private String path;
  private String id;
  private BookContent parent;

  public BookContent getParent()
  {
    return parent;
  }

  public String getLabel()
  {
    return label;
  }

  public String getId()
  {
    return id;
  }


  public void setParent(BookContent parent)
  {
    this.parent = parent;
  }

  public void setLabel(String label)
  {
    this.label = label;
  }

  public void setPath(String path)
  {
    this.path = path;
  }

  public void setId(String id)
  {
    this.id = id;
  }


}
