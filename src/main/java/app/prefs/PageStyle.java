/*
 * Holds one page style: an id fixed at construction, plus a value, an image rectangle and a
 * background image name. Each of the last three is null until its setter is called and can be
 * replaced freely afterwards.
 */
package app.prefs;

import app.resource.ImageRect;

public class PageStyle
{
   
   /**
    * Has no setter, so it identifies the style for the object's whole life.
    */
   private int           id;
   private String        value;
   private ImageRect     imageRect;
   /**
    * Kept as a plain string here; it is stored and returned without any lookup.
    */
   private String        backgroundImage;
   
   /**
    * @param id
    */
   public PageStyle( int id )
   {
      this.id = id;
   }

   /**
    * @return the id
    */
   public int getId()
   {
      return this.id;
   }

   /**
    * @return the value
    */
   public String getValue()
   {
      return this.value;
   }

   /**
    * @return
    */
   public ImageRect getImageRect()
   {
      return this.imageRect;
   }

   /**
    * @return
    */
   public String getBackgroundImage()
   {
      return this.backgroundImage;
   }

   /**
    * @param value the value to set
    */
   public void setValue( String value )
   {
      this.value = value;
   }

   /**
    * @param imageRect
    */
   public void setImageRect( ImageRect imageRect )
   {
      this.imageRect = imageRect;
   }

   /**
    * @param backgroundImage
    */
   public void setBackgroundImage( String backgroundImage )
   {
      this.backgroundImage = backgroundImage;
   }

}
