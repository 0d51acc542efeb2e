package app.resource;

import app.util.TextUtils;

/**
 * Style definition
 */
public class BoxStyle {

  /**
   * flag if box is visible
   */
  private boolean visible = false;

  /**
   * image file name
   */
  private String imagePath;

  /**
   * image id
   */
  private String imageId;

  /**
   * image storage scope
   */
  private StorageScope imageSource;

  /**
   * border dimensions
   */
  private int borderSize = 0;

  /**
   * padding
   */
  private int paddingTop;
  private int paddingRight;
  private int paddingBottom;
  private int paddingLeft;

  /**
   * link url
   */
  private String linkUrl;

  /**
   * offset above the top margin (in percent)
   */
  private float offsetX;

  /**
   * size of an element (eg. text height)
   * 
   * size unit defines the measurement type (pixels / percent / ...)
   */
  private float size;
  private SizeUnit sizeUnit;

  /**
   * Text alignment
   */
  private TextAlign align;

  /**
   * element placement (center / left / right ...)
   */
  private Placement position;

  /**
   * percentual opacity of text and other image elements
   */
  private float opacity;

  /**
   * size of text area
   */
  private int layoutValue;

  /**
   * layout size unit
   */
  private SizeUnit layoutUnit;

  /**
   * text render in bold
   */
  private boolean bold;  

  /**
   * text render in italics.
   */
  private boolean italic;
  
  /**
   * text use outline version 
   */
  private boolean outlined;
  
  /**
   * text shadow flag.
   */
  private boolean hasShadow;
  
  /**
   * text shadow: size of shadow blur
   */
  private float shadowSize;

  /**
   * text shadow: size unit
   */
  private SizeUnit shadowUnit;
  
  /**
   * text shadow: shadow offset
   */
  private float shadowDistance;
  
  /**
   * text color
   */
  private String color;

  /**
   * text background brightness as percent
   */
  private int brightness;

  /**
   * text blur effect name
   */
  private EffectType effect;
  
  /**
   * text blur effect strength as a multiplier
   */
  private float effectStrength;
  
  /**
   * auto size flag
   */
  private boolean autoSize;
  
  /**
   * quality value
   */
  private int quality;
  
  /**
   * container width
   */
  private int containerWidth;

  /**
   * container height.
   */
  private int containerHeight;

  // constructor
  public BoxStyle() {

    // set default values
    autoSize = true;
    // Defaults apply to every field except visible, borderSize, linkUrl and the container size,
    // which keep Java defaults (false, 0, null, 0). With a container height of 0, every
    // percent-based size computes to 0 until setContainerHeight is called.
    position = Placement.NONE;
    offsetX = 8;
    size = 8;
    sizeUnit = SizeUnit.PERCENT;
    layoutValue = 0;
    layoutUnit = SizeUnit.PERCENT;
    align = TextAlign.CENTER;
    // Opacity is on a 0–100 scale, so 84 means 84 percent, not 0.84.
    opacity = 84;
    brightness = 100;
    color = "#FFFFFF";
    bold = false;
    italic = false;
    hasShadow = false;
    outlined = false;
    shadowSize = 7;
    shadowUnit = SizeUnit.PERCENT;
    shadowDistance = 0;
    effect = EffectType.GLOW;
    // Multiplier, not percent: 0.15 scales the effect to 15 percent of its base strength.
    effectStrength = (float) 0.15;
    quality = 75;
    imagePath = null;
    imageSource = StorageScope.ASSETS;
    imageId = null;
    paddingTop = 0;
    paddingRight = 0;
    paddingBottom = 0;
    paddingLeft = 0;
  }

  /**
   * convert rgb color into hexadecimal text representation
   * @param rgb
   * @return
   */
  private String toHexColor(int rgb) {
    // Masking drops the alpha byte, and %06X zero-pads to six uppercase digits. For example,
    // 0x80FF8000 gives "#FF8000" and 0xFF gives "#0000FF".
    return String.format("#%06X", (0xFFFFFF & rgb));
  }
  
  /**
   * opacity defines how is visible the element content. 100 is fully visble like with no wrapper, 84 (default) is partially transparent 20 is mostly transparent.
   * @return
   */
  public float getOpacity() {
    return opacity;
  }

  /**
   * size of an element (eg. text height). Size unit defines the measurement type (pixels / percent / ...). 
   * @return
   */
  public float getSize() {
    return size;
  }

  /**
   * returns position of element relative to the artwork (center / left / right / ...). 
   * @return
   */
  public Placement getPosition() {
    return position;
  }

  /**
   * sets position of element relative to the artwork (center / left / right / ...). 
   * @param position
   */
  public void setPosition(Placement position) {
    this.position = position;
  }

  /**
   * returns size measurement unit in pixels / percent / ...
   * @return
   */
  public SizeUnit getSizeUnit() {
    return sizeUnit;
  }

  /**
   * renders true when image id is defined for this element
   * @return
   */
  public boolean hasImageId() {
    return (TextUtils.isNotBlank(imageId));
  }

  /**
   * renders true when image path is defined for this element
   * @return
   */
  public boolean hasImagePath() {
    return (TextUtils.isNotBlank(imagePath));
  }

  /**
   * renders true when element has border settings
   * @return
   */
  public boolean hasBorder() {
    // Only a positive size counts as a border; 0 or a negative value means no border.
    return (borderSize > 0);
  }

  /**
   * renders true when element has padding
   * @return
   */
  public boolean hasPadding() {
    // Any nonzero side counts, including a negative value.
    return paddingTop != 0 || paddingRight != 0 || paddingBottom != 0 || paddingLeft != 0;
  }
  
  /**
   * borders size
   * @return
   */
  public int getBorderSize() {
    return borderSize;
  }

  /**
   * opacity defines how is visible the wrapper. 100 is fully visble like with no wrapper, 84 (default) is partially transparent 20 is mostly transparent.
   * @param opacity
   */
  public void setOpacity(float opacity) {
    this.opacity = opacity;
  }

  /**
   * offset above or below the top margin (in percent)
   * @param offsetX
   */
  public void setOffsetX(float offsetX) {
    this.offsetX = offsetX;
  }

  /**
   * offset above or below the top margin (in percent)
   * @return
   */
  public float getOffsetX() {
    return this.offsetX;
  }

  /**
   * size of an element (eg. text height). Size unit defines the measurement type (pixels / percent / ...). 
   * @param sizeUnit
   * @param size
   */
  public void setSize(SizeUnit sizeUnit, float size) {
    // Unit and value are set together so a size is never read against the wrong unit.
    this.sizeUnit = sizeUnit;
    this.size = size;
  }

  /**
   * returns computed size in pixels. For this computation container height has to be defined.
   * @return
   */
  public int computeSize() {
    // PIXELS truncates any fraction. PERCENT is taken of the container height: 8 percent of 600
    // gives 48. Any other unit yields 0, and a null unit throws NullPointerException from the
    // switch.
    switch (this.getSizeUnit()) {
    case PIXELS:
      return (int) size;
    case PERCENT:
      return this.percentToHeight(this.size);
    default:
      return 0;
    }
  }

  /**
   * sets size of text area (eg. canvas)
   * @param layoutUnit
   * @param layoutValue
   */
  public void setLayout(SizeUnit layoutUnit, int layoutValue) {
    this.layoutUnit = layoutUnit;
    this.layoutValue = layoutValue;
  }

  /**
   * returns layout size in defined units (either pixels or percent). To calculate exact size, container dimensions has to be defined.
   * @return
   */
  public int getLayoutValue() {
    return layoutValue;
  }

  /**
   * layout size unit (pixels / percent / ...)
   * @return
   */
  public SizeUnit getLayoutUnit() {
    return layoutUnit;
  }

  /**
   * returns computed layout size in pixels; percent values are taken relative to the given full size.
   * @param fullSize
   * @return
   */
  public int computeLayout(int fullSize) {
    switch (this.getLayoutUnit()) {
    case PIXELS:
      return getLayoutValue();
    case PERCENT:
      // Integer arithmetic truncates: 33 percent of 1080 gives 35640 / 100 = 356. The product
      // fullSize * layoutValue can overflow int for very large inputs.
      return fullSize * getLayoutValue() / 100;
    default:
      return 0;
    }
  }

  /**
   * text alignment: left / center / right
   * @param align
   */
  public void setAlign(TextAlign align) {
    this.align = align;
  }

  /**
   * text alignment: left / center / right
   * @return
   */
  public TextAlign getAlign() {
    return align;
  }

  /**
   * text render in bold.
   * @return
   */
  public boolean getBold() {
    return bold;
  }
  
  /**
   * text render in bold. 
   * @param bold
   */
  public void setBold(boolean bold) {
    this.bold = bold;
  }

  /**
   * text render in italics.
   * @return
   */
  public boolean getItalic() {
    return italic;
  }
  
  /**
   * text render in italics. 
   * @param italic
   */
  public void setItalic(boolean italic) {
    this.italic = italic;
  }

  /**
   * text render as outlined version.
   * @return
   */
  public boolean getOutlined() {
    return outlined;
  }
  
  /**
   * text render as outlined version. 
   * @param outlined
   */
  public void setOutlined(boolean outlined) {
    this.outlined = outlined;
  }
  
  /**
   * returns true if container is visible.
   * @return
   */
  public boolean getVisible() {
    return visible;
  }

  /**
   * text shadow flag.
   * @return
   */
  public boolean getHasShadow() {
    return hasShadow;
  }

  /**
   * text shadow flag. 
   * @param hasShadow
   */
  public void setHasShadow(boolean hasShadow) {
    this.hasShadow = hasShadow;
  }
  
  /**
   * text color
   * @param color
   */
  public void setColor(int color) {
    // Only the RGB part is kept, and the color is stored as a "#RRGGBB" string, so getColor never
    // returns the int that was passed in.
    this.color = toHexColor(color);
  }

  /**
   * text color in hex
   * @return
   */
  public String getColor() {
    return color;
  }

  /**
   * text blur effect name.
   * @return
   */
  public EffectType getEffect() {
    return effect;
  }

  /**
   * text blur effect name.
   * @param effect
   */
  public void setEffect(EffectType effect) {
    this.effect = effect;
  }

  /**
   * text blur effect strength as a multiplier
   * @return
   */
  public float getEffectStrength() {
    return effectStrength;
  }
  
  /**
   * text blur effect strength as a multiplier
   * @param effectStrength
   */
  public void setEffectStrength(float effectStrength) {
    this.effectStrength = effectStrength;
  }
  
  /**
   * background brightness as percent: 100 = very light, 0 = very dark
   * @return
   */
  public int getBrightness() {
    return brightness;
  }

  /**
   * background brightness as percent: 100 = very light, 0 = very dark
   * @param brightness
   */
  public void setBrightness(int brightness) {
    this.brightness = brightness;
  }
  
  /**
   * auto size flag.
   * @return
   */
  public boolean getAutoSize() {
    return autoSize;
  }

  /**
   * quality value
   * @return
   */
  public int getQuality() {
    return quality;
  }

  /**
   * quality value
   * @param quality
   */
  public void setQuality(int quality) {
    this.quality = quality;
  }

  /**
   * returns image id. 
   * @return
   */
  public String getImageId() {
    return imageId;
  }

  /**
   * image storage type
   * @return
   */
  public StorageScope getImageSource() {
    return imageSource;
  }

  /**
   * image name / object key
   * @return
   */
  public String getImagePath() {
    return imagePath;
  }

  /**
   * image name / object key and storage scope are set together. 
   * @param imageSource
   * @param imagePath
   */
  public void setImage(StorageScope imageSource, String imagePath) {
    // The image id is left untouched, so hasImageId can stay true after a new path is set.
    this.imageSource = imageSource;
    this.imagePath = imagePath;
  }

  /**
   * sets container width. 
   * @param containerWidth
   */
  public void setContainerWidth(int containerWidth) {
    this.containerWidth = containerWidth;
  }

  /**
   * returns defined container width
   * @return
   */
  public int getContainerWidth() {
    return containerWidth;
  }
  
  /**
   * sets container height. 
   * @param containerHeight
   */
  public void setContainerHeight(int containerHeight) {
    this.containerHeight = containerHeight;
  }

  /**
   * returns defined container height
   * @return
   */
  public int getContainerHeight() {
    return containerHeight;
  }

  /**
   * returns padding top.
   * @return
   */
  public int getPaddingTop() {
    return paddingTop;
  }

  /**
   * sets padding top.
   * @param paddingTop
   */
  public void setPaddingTop(int paddingTop) {
    this.paddingTop = paddingTop;
  }

  /**
   * returns padding right.
   * @return
   */
  public int getPaddingRight() {
    return paddingRight;
  }

  /**
   * sets padding right.
   * @param paddingRight
   */
  public void setPaddingRight(int paddingRight) {
    this.paddingRight = paddingRight;
  }

  /**
   * returns padding bottom.
   * @return
   */
  public int getPaddingBottom() {
    return paddingBottom;
  }

  /**
   * sets padding bottom.
   * @param paddingBottom
   */
  public void setPaddingBottom(int paddingBottom) {
    this.paddingBottom = paddingBottom;
  }

  /**
   * returns padding left.
   * @return
   */
  public int getPaddingLeft() {
    return paddingLeft;
  }

  /**
   * sets padding left.
   * @param paddingLeft
   */
  public void setPaddingLeft(int paddingLeft) {
    this.paddingLeft = paddingLeft;
  }

  /**
   * returns link url
   * @return
   */
  public String getLinkUrl() {
    return linkUrl;
  }

  /**
   * sets link url
   * @param linkUrl
   */
  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  /**
   * text shadow: size of shadow blur
   * @return
   */
  public float getShadowSize() {
    return shadowSize;
  }

  /**
   * text shadow: size unit
   * @return
   */
  public SizeUnit getShadowUnit() {
    return shadowUnit;
  }

  /**
   * text shadow: shadow offset
   * @return
   */
  public float getShadowDistance() {
    return shadowDistance;
  }

  /**
   * text shadow: shadow offset
   * @param shadowDistance
   */
  public void setShadowDistance(float shadowDistance) {
    this.shadowDistance = shadowDistance;
  }

  /**
   * returns computed shadow size in pixels. For this computation container height and shadow size has to be defined.
   * @return
   */
  public int computeShadowSize() {
    // This uses the same rules as computeSize but with the shadow unit and size: the default 7
    // percent of a 600 height gives 42.
    switch (this.getShadowUnit()) {
    case PIXELS:
      return (int) shadowSize;
    case PERCENT:
      return this.percentToHeight(this.shadowSize);
    default:
      return 0;
    }
  }

  /**
   * text shadow: size of shadow blur
   * @param sizeUnit
   * @param size
   */
  public void setShadow(SizeUnit sizeUnit, float size) {
    this.shadowUnit = sizeUnit;
    this.shadowSize = size;
  }

  /**
   * returns calculated width in pixels from percent size relative to defined container size.
   * @param sizeInPercents
   * @return
   */
  public int percentToWidth(float sizeInPercents) {
    // Float math, then truncation toward zero: 12.5 percent of a width of 1000 gives 125. It
    // returns 0 while the container width is 0.
    return (int) (sizeInPercents * containerWidth / 100);
  }

  /**
   * returns calculated height in pixels from percent size relative to defined container size.
   * @param sizeInPercents
   * @return
   */
  public int percentToHeight(float sizeInPercents) {
    return (int) (sizeInPercents * containerHeight / 100);
  }

  /**
   * returns calculated percent size from height in pixels relative to defined container size.
   * @param sizeInPixels
   * @return
   */
  public float pixelsToPercent(int sizeInPixels) {
    // This is the inverse of percentToHeight and uses height only: 48 pixels at a height of 600
    // gives 8.0. With a height of 0, the result is Infinity, or NaN for 0 pixels.
    return (float) ((100.0 * sizeInPixels) / containerHeight);
  }

  /**
   * sets border size.
   * @param borderSize
   */
  public void setBorderSize(int borderSize) {
    this.borderSize = borderSize;
  }

  /**
   * copies settings from other style.
   * @param style
   */
  public void copyFrom(BoxStyle style) {
    // Copies every setting except visible, containerWidth and containerHeight. This target keeps
    // its own container, so copied percent sizes resolve against this target's dimensions. A null
    // style throws NullPointerException.
    offsetX = style.getOffsetX();
    size = style.getSize();
    sizeUnit = style.getSizeUnit();
    position = style.getPosition();
    opacity = style.getOpacity();
    layoutValue = style.getLayoutValue();
    layoutUnit = style.getLayoutUnit();
    align = style.getAlign();
    bold = style.getBold();
    italic = style.getItalic();
    color = style.getColor();
    brightness = style.getBrightness();
    shadowSize = style.getShadowSize();
    shadowUnit = style.getShadowUnit();
    shadowDistance = style.getShadowDistance();
    effect = style.getEffect();
    effectStrength = style.getEffectStrength();
    autoSize = style.getAutoSize();
    quality = style.getQuality();
    hasShadow = style.getHasShadow();
    outlined = style.getOutlined();
    paddingTop = style.getPaddingTop();
    paddingRight = style.getPaddingRight();
    paddingBottom = style.getPaddingBottom();
    paddingLeft = style.getPaddingLeft();
    imageSource = style.getImageSource();
    imagePath = style.getImagePath();
    imageId = style.getImageId();
    borderSize = style.getBorderSize();
    linkUrl = style.getLinkUrl();
  }
}
