package app.index;

/** An extra index entry registered on a page (ChapterMetadata.addExtraIndex). */
public class ExtraIndex {
}
