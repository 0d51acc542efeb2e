/*
 * Maps a file name's extension to a content type, case-insensitively, with NONE when nothing
 * matches. The media and image checks test the resulting type against fixed groups, so the
 * name-based helpers are `fromExtension` followed by the type check.
 */
package app.resource;

import app.util.TextUtils;

public enum MimeType {
  NONE,
  HTML,
  JAVASCRIPT,
  CSS,
  IMAGE_GIF,
  IMAGE_PNG,
  IMAGE_JPEG,
  IMAGE_TIFF,
  IMAGE_SVG,
  FONT_TTF,
  MEDIA_MP3,
  MEDIA_MP4,
  MEDIA_3GP,
  MEDIA_WEBM,
  MEDIA_WAV;

  public static MimeType fromExtension(String name) {
    MimeType type = NONE;
    // The match is on the extension text alone. If `getExtension` yields "JPEG", the chain gives
    // IMAGE_JPEG.
    String ext = TextUtils.getExtension(name);
    if (ext.equalsIgnoreCase("png")) {
      type = IMAGE_PNG;
    } else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg")) {
      type = IMAGE_JPEG;
    } else if (ext.equalsIgnoreCase("svg")) {
      type = IMAGE_SVG;
    } else if (ext.equalsIgnoreCase("gif")) {
      type = IMAGE_GIF;
    } else if (ext.equalsIgnoreCase("css")) {
      type = CSS;
    } else if (ext.equalsIgnoreCase("js")) {
      type = JAVASCRIPT;
    } else if (ext.equalsIgnoreCase("html")
        || ext.equalsIgnoreCase("htm")
        || ext.equalsIgnoreCase("xhtml")) {
      type = HTML;
    } else if (ext.equalsIgnoreCase("tif")) {
      type = IMAGE_TIFF;
    } else if (ext.equalsIgnoreCase("ttf")) {
      type = FONT_TTF;
    } else if (ext.equalsIgnoreCase("mp3")) {
      type = MEDIA_MP3;
    } else if (ext.equalsIgnoreCase("mp4")) {
      type = MEDIA_MP4;
    } else if (ext.equalsIgnoreCase("3gp")) {
      type = MEDIA_3GP;
    } else if (ext.equalsIgnoreCase("webm")) {
      type = MEDIA_WEBM;
    } else if (ext.equalsIgnoreCase("wav")) {
      type = MEDIA_WAV;
    }
    // NONE is returned for any extension not listed above.
    return type;
  }

  public static boolean isMediaName(String name) {
    return isMediaType(fromExtension(name));
  }

  public static boolean isMediaType(MimeType type) {
    // Five media types count here. NONE, fonts, images and text types do not.
    return (type == MEDIA_MP3
        || type == MEDIA_MP4
        || type == MEDIA_WAV
        || type == MEDIA_3GP
        || type == MEDIA_WEBM);
  }

  public static boolean isImageName(String name) {
    return isImageType(fromExtension(name));
  }

  public static boolean isImageType(MimeType type) {
    // SVG is grouped with the raster formats as an image.
    return (type == IMAGE_PNG
        || type == IMAGE_JPEG
        || type == IMAGE_TIFF
        || type == IMAGE_SVG
        || type == IMAGE_GIF);
  }
}
