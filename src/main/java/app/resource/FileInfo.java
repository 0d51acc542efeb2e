/*
 * Describes one source file: its key, name, location strings, completeness, source type and access
 * methods. Value equality and hashing cover the descriptive fields but not the key. The type
 * decides `isLocal` and `isDownloadable`. The constructor starts every string as empty and the
 * type as NONE, so the getters used by `equals` begin non-null.
 */
package app.resource;

import app.util.TextUtils;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class FileInfo {
  private String key;
  private String name;
  private boolean complete;
  private SourceType type;
  private String path;
  private String folder;
  private String subtitle;
  private String comment;
  private Set accessMethods;

  public FileInfo(String key) {
    this.key = key;
    name = "";
    complete = false;
    type = SourceType.NONE;

    accessMethods = new HashSet();
    path = "";
    folder = "";
    subtitle = "";
    comment = "";
  }

  /**
   * Returns the live set, so a caller that adds to it changes this object's equality and hash.
   */
  public Set getAccessMethods() {
    return accessMethods;
  }

  public String getComment() {
    return comment;
  }

  public String getSubtitle() {
    return subtitle;
  }

  public String getPath() {
    return path;
  }

  public String getFolder() {
    return folder;
  }

  /**
   * Compares name, path, folder, subtitle, comment, completeness, access methods and type. Key,
   * default flag, damId and access key are ignored, so two infos with different keys can be equal.
   */
  @Override
  public boolean equals(Object item) {
    boolean result = false;
    if (item instanceof FileInfo) {
      FileInfo info = (FileInfo) item;
      if (info.getName().equals(getName())
          && info.getPath().equals(getPath())
          && info.getFolder().equals(getFolder())
          && info.getSubtitle().equals(getSubtitle())
          && info.getComment().equals(getComment())
          && info.isComplete() == isComplete()
          && info.getAccessMethods().equals(getAccessMethods())
          && info.getType() == getType()) result =
          true;
    }
    return result;
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that `equals` compares, so equal objects share a hash.
    return Objects.hash(name, path, folder, subtitle, comment, complete, accessMethods, type);
  }

  public String getKey() {
    return key;
  }

  public String getName() {
    return name;
  }

  public SourceType getType() {
    return type;
  }

  public boolean hasKey() {
    return TextUtils.isNotBlank(key);
  }

  public boolean isComplete() {
    return complete;
  }

  public boolean isLocal() {
    // DOWNLOAD, FOLDER and FCBH count as local. NONE and any other type do not.
    Set localTypes = EnumSet.of(SourceType.DOWNLOAD, SourceType.FOLDER, SourceType.FCBH);
    return localTypes.contains(type);
  }

  public boolean isDownloadable() {
    // Downloadable is the local set minus FOLDER.
    Set downloadableTypes = EnumSet.of(SourceType.DOWNLOAD, SourceType.FCBH);
    return downloadableTypes.contains(type);
  }

  public void setComment(String s) {
    comment = s;
  }

  public void setSubtitle(String s) {
    subtitle = s;
  }

  public void setComplete(boolean v) {
    complete = v;
  }

  public void setPath(String s) {
    path = s;
  }

  public void setFolder(String s) {
    folder = s;
  }

  public void setName(String s) {
    name = s;
  }

  public void setType(SourceType c) {
    type = c;
  }

  /**
   * These three fields are set here but take no part in `equals` or `hashCode`.
   */
  private boolean isDefault;
  private String damId;
  private String accessKey;

  public void setDefault(boolean isDefault) {
    this.isDefault = isDefault;
  }

  public void setDamId(String damId) {
    this.damId = damId;
  }

  public void setAccessKey(String accessKey) {
    this.accessKey = accessKey;
  }
}
