package app.resource;

import java.util.ArrayList;

/** The app's audio sources. */
public class AudioSourceList extends ArrayList<FileInfo> {
    /**
     * Given to each new source until setSourceType changes it; sources already added keep their
     * type.
     */
    private SourceType sourceType = SourceType.DOWNLOAD;

    /** Adds a source of the default type (FCBH for reading apps). */
    public FileInfo addSource(String key) {
        FileInfo source = new FileInfo(key);
        source.setType(sourceType);
        add(source);
        return source;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public FileInfo getFileInfo(String key) {
        for (FileInfo source : this) {
            // The first source with the key wins, so a repeated key hides the later sources; null
            // when none match.
            if (source.getKey().equals(key)) {
                return source;
            }
        }
        return null;
    }

    /** A downloadable source can be streamed or downloaded, so the user may choose. */
    public boolean hasAccessMethodOption() {
        return hasDownloadableSource();
    }

    public boolean hasDownloadModeOption() {
        return hasDownloadableSource();
    }

    private boolean hasDownloadableSource() {
        for (FileInfo source : this) {
            if (source.isDownloadable()) {
                return true;
            }
        }
        return false;
    }
}
