/*
 * Keeps a chapter's side data in separate lists created on first access: names, simple, primary
 * and secondary notes, flags, annotation entries, reference links and an extra index. Each add
 * method appends through the lazy getter and returns the new element's position. The matching
 * index getters give null, or "" for names, when the list does not exist yet or the index is past
 * its end. reset empties every list that exists but keeps the list objects.
 */
package app.book;

import app.index.ExtraIndex;
import app.index.ExtraIndexList;
import java.util.ArrayList;
import java.util.List;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;

public class ChapterMetadata {
    private List names;
    private List secondaryNotes;
    private List primaryNotes;
    private List simpleNotes;
    private List labels;
    private List flagIndices;
    private AnnotationList entries;
    private PageReferenceList referenceLinks;
    private ExtraIndexList extraIndex;

    public ChapterMetadata() {
        this.secondaryNotes = null;
        this.primaryNotes = null;
        this.simpleNotes = null;
        this.labels = null;
        this.flagIndices = null;
        this.names = null;
        this.referenceLinks = null;
        this.entries = null;
        this.extraIndex = null;
    }

    private void clearEntries() {
        if (this.entries != null) {
            this.entries.clear();
        }
    }

    public List getNames() {
        if (this.names == null) {
            this.names = new ArrayList();
        }
        return this.names;
    }

    /**
     * Returns null when no links exist yet or index is at or past the size. A negative index
     * reaches List.get and throws.
     */
    public PageReference getReferenceLink(int index) {
        PageReference item = null;
        if (this.referenceLinks != null && index < this.referenceLinks.size()) {
            item = (PageReference) this.referenceLinks.get(index);
        }
        return item;
    }

    public PageReferenceList getReferenceLinks() {
        if (this.referenceLinks == null) {
            this.referenceLinks = new PageReferenceList();
        }
        return this.referenceLinks;
    }

    public ExtraIndexList getExtraIndex() {
        if (this.extraIndex == null) {
            this.extraIndex = new ExtraIndexList();
        }
        return this.extraIndex;
    }

    public boolean hasSimpleNotes() {
        boolean hasNotes = false;
        if (this.simpleNotes != null && !this.simpleNotes.isEmpty()) {
            hasNotes = true;
        }
        return hasNotes;
    }

    public boolean hasPrimaryNotes() {
        boolean hasNotes = false;
        if (this.primaryNotes != null && !this.primaryNotes.isEmpty()) {
            hasNotes = true;
        }
        return hasNotes;
    }

    public boolean hasSecondaryNotes() {
        boolean hasNotes = false;
        if (this.secondaryNotes != null && !this.secondaryNotes.isEmpty()) {
            hasNotes = true;
        }
        return hasNotes;
    }

    public boolean hasFlags() {
        boolean hasIndices = false;
        if (this.flagIndices != null && !this.flagIndices.isEmpty()) {
            hasIndices = true;
        }
        return hasIndices;
    }

    /**
     * The returned position is size - 1 after appending, e.g. 0 for the first entry, and indexes
     * back into getEntries.
     */
    public int addEntry(Annotation entry) {
        getEntries().add(entry);
        return this.entries.size() - 1;
    }

    /**
     * Builds a SimpleNote with the path as id and the given parent, and returns its position for
     * getSimpleNote.
     */
    public int addSimpleNote(String path, BookContent parent) {
        SimpleNote item = new SimpleNote();
        item.setId(path);
        item.setParent(parent);
        getSimpleNotes().add(item);
        return this.simpleNotes.size() - 1;
    }

    /**
     * Primary and secondary notes are both ReferenceNotes with label, id and parent, kept in
     * separate lists with separate positions.
     */
    public int addPrimaryNote(String label, String path, BookContent parent) {
        ReferenceNote item = new ReferenceNote();
        item.setLabel(label);
        item.setId(path);
        item.setParent(parent);
        getPrimaryNotes().add(item);
        return this.primaryNotes.size() - 1;
    }

    public int addSecondaryNote(String label, String path, BookContent parent) {
        ReferenceNote item = new ReferenceNote();
        item.setLabel(label);
        item.setId(path);
        item.setParent(parent);
        getSecondaryNotes().add(item);
        return this.secondaryNotes.size() - 1;
    }

    /**
     * contains boxes flag to an Integer, so equal values match and each flag is stored at most
     * once.
     */
    public void addFlag(int flag) {
        List list = getFlags();
        if (!list.contains(flag)) {
            list.add(Integer.valueOf(flag));
        }
    }

    public int addName(String value) {
        getNames().add(value);
        return this.names.size() - 1;
    }

    public int addExtraIndex(ExtraIndex index) {
        getExtraIndex().add(index);
        return this.extraIndex.size() - 1;
    }

    /**
     * Clearing keeps allocated lists in place, so earlier references from the getters stay valid
     * but empty.
     */
    public void reset() {
        clearSecondaryNotes();
        clearPrimaryNotes();
        clearSimpleNotes();
        clearLabels();
        clearReferenceLinks();
        clearFlags();
        clearNames();
        clearEntries();
        clearExtraIndex();
    }

    public void clearSimpleNotes() {
        if (this.simpleNotes != null) {
            this.simpleNotes.clear();
        }
    }

    public void clearLabels() {
        if (this.labels != null) {
            this.labels.clear();
        }
    }

    public void clearPrimaryNotes() {
        if (this.primaryNotes != null) {
            this.primaryNotes.clear();
        }
    }

    public void clearSecondaryNotes() {
        if (this.secondaryNotes != null) {
            this.secondaryNotes.clear();
        }
    }

    public void clearFlags() {
        if (this.flagIndices != null) {
            this.flagIndices.clear();
        }
    }

    public void clearNames() {
        if (this.names != null) {
            this.names.clear();
        }
    }

    public void clearReferenceLinks() {
        if (this.referenceLinks != null) {
            this.referenceLinks.clear();
        }
    }

    public void clearExtraIndex() {
        if (this.extraIndex != null) {
            this.extraIndex.clear();
        }
    }

    public AnnotationList getEntries() {
        if (this.entries == null) {
            this.entries = new AnnotationList();
        }
        return this.entries;
    }

    /**
     * Bounds are checked only against the upper end; an index past the end or an absent list
     * yields null.
     */
    public SimpleNote getSimpleNote(int index) {
        SimpleNote item = null;
        if (this.simpleNotes != null && index < this.simpleNotes.size()) {
            item = (SimpleNote) this.simpleNotes.get(index);
        }
        return item;
    }

    public List getSimpleNotes() {
        if (this.simpleNotes == null) {
            this.simpleNotes = new ArrayList();
        }
        return this.simpleNotes;
    }

    public ReferenceNote getPrimaryNote(int index) {
        ReferenceNote item = null;
        if (this.primaryNotes != null && index < this.primaryNotes.size()) {
            item = (ReferenceNote) this.primaryNotes.get(index);
        }
        return item;
    }

    public List getPrimaryNotes() {
        if (this.primaryNotes == null) {
            this.primaryNotes = new ArrayList();
        }
        return this.primaryNotes;
    }

    public ReferenceNote getSecondaryNote(int index) {
        ReferenceNote item = null;
        if (this.secondaryNotes != null && index < this.secondaryNotes.size()) {
            item = (ReferenceNote) this.secondaryNotes.get(index);
        }
        return item;
    }

    public List getSecondaryNotes() {
        if (this.secondaryNotes == null) {
            this.secondaryNotes = new ArrayList();
        }
        return this.secondaryNotes;
    }

    /**
     * Created on demand like the other lists, so calling this alone allocates an empty list.
     */
    public List getFlags() {
        if (this.flagIndices == null) {
            this.flagIndices = new ArrayList();
        }
        return this.flagIndices;
    }

    /**
     * Unlike the other index getters, returns "" rather than null when the name is not there.
     */
    public String getName(int index) {
        String item = "";
        if (this.names != null && index < this.names.size()) {
            item = (String) this.names.get(index);
        }
        return item;
    }
}
