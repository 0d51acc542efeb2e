package app.book;

import java.util.ArrayList;
import java.util.List;

import app.prefs.CallerType;
import app.prefs.DisplaySettings;
import app.prefs.FontChoice;
import app.prefs.FontScope;
import app.prefs.ModuleOptions;
import app.resource.Attributes2;
import app.resource.Callback;
import app.resource.CallbackContext;
import app.resource.FontSettings;
import app.resource.ItemStore;
import app.resource.Outcome;
import app.resource.TransformChain;
import app.search.SearchIndex;
import app.util.TextUtils;

/**
 * A module of book entries, together with their key groups, item stores, styles, fonts and options.
 */
public class Module
{
    /**
     * Entry order is significant. nextEntry, previousEntry, countWordsBefore, getEntryAt and
     * findFirstBiblicalBook all follow this list's order, and entries are appended by addEntry.
     */
    private final EntryList entries;

    private final KeyGroups keyGroups;
    private final ItemStore dictionary; 

    private final ItemStore notes;

    private final ItemStore strongs;

    private final SectionList tags;

    private final Attributes2 options;

    private final TemplatesHolder templates;

    private final Footnote formats;

    private final FontSettings variables;

    private final DisplaySettings defaultStyle;

    private final FontChoice fontSettings;

    /**
     * Null until setProgress is called; hasProgress reports whether one is set.
     */
    private ModuleListener progress;

    /**
     * Created lazily by getSearchIndex.
     */
    private SearchIndex searchIndex;

    private String moduleName;

    private String language;

    private int wordCount;
    /**
     * Created lazily by getSources.
     */
    private TransformChain sources;

    /**
     * Creates a new instance of Module
     */
    public Module(String moduleName)
    {
        this.moduleName = moduleName;

        this.entries = new EntryList();

        this.keyGroups = new KeyGroups();

        this.dictionary = new ItemStore();

        this.notes = new ItemStore();

        this.strongs = new ItemStore();

        this.tags = new SectionList();

        // register some attributes for the module.
        this.options = new Attributes2();
        // Registering here means getFootnoteCallerType and getCrossrefCallerType read from an
        // options set that already has the module attributes registered.
        ModuleOptions.register(this.options);

        this.templates = new TemplatesHolder();

        this.formats = new Footnote();

        this.variables = new FontSettings();

        this.defaultStyle = new DisplaySettings();

        this.fontSettings = new FontChoice();
        // Module-wide default scope. fontSettingsFor returns a page's own font choice unless that
        // page's scope is BOOK_COLLECTION_FONTS.
        this.fontSettings.setScope(FontScope.ALL_FONTS);

        this.wordCount = 0;
    }

    private void onEntriesChanged()
    {

    }

    // create a new entry using most appropriate BookType according to given name.
    private BookContent createEntry(String name)
    {
        // The code becomes the book id and drives the testament and group lookups. Codes not in
        // BibleBooks get a blank testament and group.
        BookContent entry = new BookContent();

        entry.setBookId(name);

        // This comparison is case-sensitive, unlike the BibleBooks lookups, so only the exact code
        // GLO gets the glossary type. getGlossary and hasGlossary depend on this.
        if (name.equals("GLO"))
        {
            entry.setType(BookType.GLOSSARY);
        }

        entry.setTestament(BibleBooks.findTestament(name));

        entry.setBookGroup(BibleBooks.findGroup(name));

        return entry;
    }

    /**
     * Module-wide font choice; its scope is set to ALL_FONTS when the module is created.
     */
    public FontChoice getFontSettings()
    {
        return this.fontSettings;
    }

    /**
     * Returns the page's own font choice unless its scope is BOOK_COLLECTION_FONTS, otherwise the module-wide one.
     */
    public FontChoice fontSettingsFor(BookContent page)
    {
        FontChoice result = this.fontSettings; // default as per whole module

        // A null page falls back to the module-wide choice.
        if (page != null)
        {
            // If the scope is not BOOK_COLLECTION_FONTS, use the page custom font.
            if (page.getPageFormat().getScope() != FontScope.BOOK_COLLECTION_FONTS)
                result = page.getPageFormat();
        }

        return result;
    }

    public Footnote getFormats()
    {
        return this.formats;
    }

    /**
     * Caller type read from the footnote-caller-type option.
     */
    public CallerType getFootnoteCallerType()
    {
        return CallerType.fromValue(this.getOptions().get("footnote-caller-type"));
    }

    public SectionList getTags()
    {
        return this.tags;
    }

    /**
     * Gets the glossary entry, or null if there is none.
     */
    public BookContent getGlossary()
    {
        BookContent result = null;

        EntryList entries = this.entries;

        // Returns the first entry marked GLOSSARY. Only entries created through createEntry with
        // code GLO receive that type.
        result = entries.findByType(BookType.GLOSSARY);

        return result;
    }

    /**
     * Get the name of the module, or an empty string if none is set.
     */
    public String getModuleName()
    {
        String result = "";

        // A blank name is reported as "", so callers never receive null from this method.
        if (TextUtils.isNotBlank(this.moduleName))
            result = this.moduleName;

        return result;
    }

    public FontSettings getVariables()
    {
        return this.variables;
    }

    public ItemStore getDictionary()
    {
        return this.dictionary;
    }

    /**
     * Gets entry following given one, or null if given entry is last.
     */
    public BookContent nextEntry(BookContent entry)
    {
        BookContent result = null;

        List<BookContent> entries = this.entries;

        // A -1 index (entry not in the list) and the last index both fall through to null.
        int index = entries.indexOf(entry);
        if (index >= 0 && index < entries.size() - 1)
            result = entries.get(index + 1);

        return result;
    }

    /**
     * Finds a key group with given name.
     */
    public KeyGroup findKeyGroup(String name)
    {
        return this.keyGroups.findByName(name);
    }

    public int getWordCount()
    {
        return this.wordCount;
    }

    /**
     * Sums the page counts and current indexes of all entries before given entry.
     */
    public int countWordsBefore(BookContent entry)
    {
        // Sums, for each entry before the given one, its page count plus its current index,
        // skipping negative values. Example: A(3 pages, index 2) and B(5 pages, index -1) before C
        // gives 3 + 2 + 5 = 10. Entries are matched by identity, and an entry not in the list
        // makes the loop sum every entry.
        int result = 0;

        if (entry != null)
        {
            for (BookContent theOne : this.entries)
            {
                if (theOne != entry)
                {
                    if (theOne.getPageCount() >= 0)
                        result += theOne.getPageCount();

                    if (theOne.getCurrentIndex() >= 0)
                        result += theOne.getCurrentIndex();
                }
                else
                {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Gets entry before given one, or null if given entry is first.
     */
    public BookContent previousEntry(BookContent entry)
    {
        BookContent result = null;

        List<BookContent> entries = this.entries;

        int index = entries.indexOf(entry);
        // Index 0 (first entry) and -1 (not found) both yield null.
        if (index > 0)
            result = entries.get(index - 1);

        return result;
    }

    /**
     * Get the display name for given entry: the font choice's name if it has one, otherwise the style's label.
     */
    public String getDisplayName(BookContent entry)
    {
        DisplaySettings entryStyle = styleFor(entry);
        String description = entryStyle.getLabel();

        // use the font settings name if defined
        FontChoice fontSettings = fontSettingsFor(entry);
        // A named font choice overrides the style label.
        if (fontSettings.hasName())
            description = fontSettings.getName();

        return description;
    }

    public DisplaySettings getDefaultStyle()
    {
        return this.defaultStyle;
    }

    public DisplaySettings styleFor(BookContent page)
    {
        DisplaySettings result = this.defaultStyle;

        // A page's own preferences apply only when they are enabled; otherwise the module default
        // style is used.
        if ((page != null) && (page.getPreferences().isEnabled()))
        {
            result = page.getPreferences();
        }

        return result;
    }    
    
    /**
     * @return a list of all volumes found in pages
     */
    public List getVolumes()
    {
        // Collects distinct non-blank volumes in order of first appearance.
        List result = new ArrayList();

        List<BookContent> pages = this.entries;

        for (BookContent page : pages)
        {
            String volume = page.getVolume();
            if (TextUtils.isNotBlank(volume))
            {
                // Add the volume to the results only once.
                if (!result.contains(volume))
                    result.add(volume);
            }
        }

        return result;
    }

    public SearchIndex getSearchIndex()
    {
        if (this.searchIndex == null)
        {
            // Built once, on the first call, with an empty location. Later calls return the same
            // instance.
            String location = "";
            this.searchIndex = new SearchIndex(location);
        }

        return this.searchIndex;
    }

    /**
     * Returns true if an entry with given name exists in this module.
     */
    public boolean hasEntry(String name)
    {
        boolean result = false;

        BookContent theOne = this.entries.findById(name);
        if (theOne != null)
            result = true;

        return result;
    }

    public boolean containsEntry(BookContent content)
    {
        // Also looks inside key groups, so an entry held only by a key group counts as contained
        // here even though indexOf on the entries list would not find it.
        return this.entries.contains(content) || this.keyGroups.containsEntry(content);
    }

    public boolean hasEntries()
    {
        return !this.entries.isEmpty();
    }

    public boolean hasProgress()
    {
        return (this.progress != null);
    }

    /**
     * Returns true if the strongs store has items.
     */
    public boolean hasStrongs()
    {
        boolean result = false;

        ItemStore strongs = this.strongs;
        if (strongs.hasItems())
        {
            result = true;
        }

        return result;
    }

    /**
     * Returns true if this module has a glossary-type of entry.
     */
    public boolean hasGlossary()
    {
        return getGlossary() != null;
    }

    /**
     * Returns true if a name is set for this module.
     */
    public boolean hasModuleName()
    {
        boolean result = false;

        if (TextUtils.isNotBlank(this.moduleName))
            result = true;

        return result;
    }

    /**
     * Creates an entry for the given book code and appends it to the entries.
     */
    public BookContent addEntry(String name)
    {
        BookContent entry = createEntry(name);
        this.entries.add(entry);
        onEntriesChanged();

        return entry;
    }

    public void addWordCount(int value)
    {
        // Zero and negative values are ignored, so the count never decreases.
        if (value > 0)
            this.wordCount += value;
    }

    public boolean isRightToLeft()
    {
        boolean result = false;

        DisplaySettings defaultStyle = getDefaultStyle();
        result = defaultStyle.isRightToLeft();

        return result;
    }

    public String applyStyle(BookContent info, String value)
    {
        DisplaySettings entryStyle = styleFor(info);
        return entryStyle.formatText(value);
    }

    public boolean isRightToLeft(BookContent entry)
    {
        boolean result = false;

        DisplaySettings entryStyle = styleFor(entry);
        result = entryStyle.isRightToLeft();

        return result;
    }

    /**
     * Adds the given text to the notes store under the default type.
     */
    public void addNote(String headword)
    {
        // Every note is stored under the same ItemStore.DEFAULT_KEY.
        this.notes.put(ItemStore.DEFAULT_KEY, headword);
    }

    public ItemStore getNotes()
    {
        return this.notes;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }
    
    /**
     * Finds an entry with given key.
     */
    public BookContent findEntryByKey(String key)
    {
        BookContent result = null;

        BookContent hasOne = this.entries.findById(key);
        if (hasOne != null)
            result = hasOne;

        return result;
    }

    public void setProgress(ModuleListener progress)
    {
        this.progress = progress;
    }

    /**
     * Gets the entry that is found at given offset from the start of the entries.
     *
     * @return the entry. Will return null if offset is beyond all entries.
     *
     */
	public BookContent getEntryAt(int offset)
	{
        BookContent result = null;

        // Starting at -1 makes offsets zero-based. Example: A contributes 3 + 2 = 5, so total
        // becomes 4 and offsets 0-4 map to A. B then contributes 5, giving total 9 and offsets
        // 5-9. This matches countWordsBefore(B) = 5. A negative offset returns the first entry
        // that contributes anything.
        int total = -1;
        
        for (BookContent entry : this.entries)
        {
            // add page count
            if (entry.getPageCount() >= 0)
                total += entry.getPageCount();

            // add current_index
            if (entry.getCurrentIndex() >= 0)
                total += entry.getCurrentIndex();
            
            if (offset <= total)
            {
                result = entry;
                break;
            }
        }
        
        return result;
    }

    public void setModuleName(String value)
    {
        this.moduleName = value;
    }

    /**
     * Finds the entry whose description, date (optionally followed by a period) or one of its footnotes equals the given name, ignoring case.
     *
     * @return the entry key or null if one cannot be found.
     */
	
    public String findEntryByName(String name)
	{	
        String result = null;

        BookContent obtained = null;

        List<BookContent> chapters = getEntries();
        for (BookContent chapter : chapters)
		{
            // Description and date are tested before footnotes, and the first entry in list order
            // wins. A date of "12" matches both "12" and "12.". A null name throws here.
            if (name.equalsIgnoreCase(chapter.getDescription()) 
            || name.equalsIgnoreCase(chapter.getDate())
            || name.equalsIgnoreCase(chapter.getDate()+ "."))
            {
                obtained = chapter;
                break;
            }

            if (chapter.hasFootnotes())
            {
                List<String> footnotes = chapter.getFootnotes();
                for (String footnote : footnotes)
                {
                    if (name.equalsIgnoreCase(footnote))
                    {
                        obtained = chapter;
                        // This break only leaves the footnote loop; the check below then stops the
                        // entry loop.
                        break;
                    }
                }
                if (obtained != null)
                    break;
            }
        }

        if (obtained != null)
            result = obtained.getBookId();

        return result;
    }
    
    public Outcome acceptVisitor(Callback v, CallbackContext c)
    {
        Outcome result = Outcome.CONTINUE;

        List<BookContent> page_list = this.getEntries();
        
        for (BookContent page : page_list)
        {
            result = page.renderSections(v, c);
            if (result != Outcome.CONTINUE)
            {
                break;
            }
        }
        
        return result;
    }
    
    public List searchEntries(String name)
    {
        List result = new ArrayList();

        // Case-insensitive substring search over description, date and footnotes. Each entry's
        // book id is added at most once.
        String text = name.toLowerCase();

        List<BookContent> entries = this.getEntries();
        for (BookContent entry : entries)
        {
            String description = entry.getDescription().toLowerCase();
            String date = entry.getDate().toLowerCase();

            boolean match = false;

            if (description.contains(text))
                match = true;
            
            if (date.contains(text))
                match = true;

            if (match)
            {
                result.add(entry.getBookId());
                // Skips the footnote check so an entry that already matched is not added a second
                // time.
                continue;
            }
            
            // check if any of the footnotes contain this text
            if (entry.hasFootnotes())
            {
                List<String> footnotes = entry.getFootnotes();
                for (String footnote : footnotes)
                {
                    if (footnote.toLowerCase().contains(text))
                    {
                        result.add(entry.getBookId());
                        break;
                    }
                }
            }
        }

        return result;
    }

    public int indexOfName(String name)
    {
        // An unknown name gives null from findById, which indexOfEntry turns into -1.
        return indexOfEntry(this.entries.findById(name));
    }

    public int indexOfEntry(BookContent o)
    {
        int result = -1;

        if (o != null)
        {
            // A hidden entry takes the position of the entry its key group points to. It is -1
            // when no group or target entry exists.
            if (o.isHidden())
            {
                BookContent location = this.resolveRedirect(o);
                if (location != null)
                    result = this.entries.indexOf(location);
            }
            else
            {
                result = this.entries.indexOf(o);
            }
        }

        return result;
    }

    /**
     * @return a List
     */
    public List findNamesEndingWith(String name)
    {
        // Matches with case-sensitive endsWith, unlike searchEntries. Duplicate texts are removed
        // before returning.
        List result = new ArrayList();

        List<BookContent> entries = this.getEntries();
        for (BookContent entry : entries)
        {
            if (entry.getDescription().endsWith(name))
            {
                result.add(entry.getDescription());
            }

            if (entry.getDate().endsWith(name))
            {
                result.add(entry.getDate());
            }

            if (entry.hasFootnotes())
            {
                List<String> footnotes = entry.getFootnotes();
                
                for (String footnote : footnotes)
                {
                    if (footnote.endsWith(name))
                    {
                        result.add(footnote);
                    }
                }
            }
        }

        TextUtils.removeDuplicates(result);

        return result;
    }


    /**
     * Counts the entries whose description or date ends with the given text.
     */
    public int countNamesEndingWith(String name)
    {
        int result = 0;

        List<BookContent> entries = this.getEntries();
        for (BookContent entry : entries)
        {
            // Counts entries, not matching texts, so an entry whose description and date both
            // match is counted once. Footnotes are not considered.
            if (entry.getDescription().endsWith(name) || entry.getDate().endsWith(name))
                result++;
        }

        return result;
    }

    /**
     * Return the keygroup associated with given entry, or null if no entry was given.
     */
    public KeyGroup getKeyGroupFor(BookContent entry)
    {
        KeyGroup result = null;

        if (entry != null)
        {
            result = this.keyGroups.findByKey(entry.getBookId());
        }

        return result;
    }

    // Return the linear list of entries in this module.
    public EntryList getEntries()
    {
        return this.entries;
    }

    /**
     * @return the listener set with setProgress, or null.
     */
    public ModuleListener getProgressListener()
    {
        return this.progress;
    }

    /**
     * Gets the transform chain, creating it on first use.
     */
    public TransformChain getSources()
    {
        if (this.sources == null)
        {
            this.sources = new TransformChain();
        }

        return this.sources;
    }

    /**
     * Resolves redirection of an entry that is hidden.
     * @return the the actual location of this entry.
     */
    public BookContent resolveRedirect(BookContent o)
    {
        BookContent result = null;

        // Null when the entry belongs to no key group, or when the group's key has no entry in the
        // list.
        KeyGroup grp = this.keyGroups.findGroupOf(o);
        if (grp != null)
        {
            result = findEntryByKey(grp.getKey());
        }

        return result;
    }

    /**
     * Return the applicable reference to a chapter, or introduction based on referred chapter.
     * @return the entry item corresponding to the given chapter or introduction. Will return null if given chapter cannot be found from the entries.
     */
    public Chapter findReference(Chapter to)
    {
        Chapter result = null;
        // Key groups form a list of groups, and each group is itself a list of entries.
        List<KeyGroup> keygroups = this.keyGroups;
        for (KeyGroup keygroup : keygroups)
        {
            List<BookContent> entrygroups = keygroup;
            for (BookContent entrygroup : entrygroups)
            {
                // A chapter can match either as a page or as an introduction. The introduction is
                // compared by identity.
                boolean inPages = entrygroup.getPages().contains(to);

                if (inPages || (entrygroup.getIntroduction() == to))
                {
                    BookContent o = findEntryByKey(keygroup.getKey());
                    if (o != null)
                    {
                        // A page match maps to the page with the same number in the group's key
                        // entry. findPage may return null, in which case the outer loop keeps
                        // searching later groups.
                        if (inPages)
                            result = o.findPage(to.getNumber());
                        else
                            result = o.getIntroduction();
                        break;
                    }
                }
            }

            if (result != null)
                break;
        }

        return result;
    }
        
    public CallerType getCrossrefCallerType()
    {
        return CallerType.fromValue(this.getOptions().get("crossref-caller-type"));
    }

    public ItemStore getStrongsIndex()
    {
        return this.strongs;
    }

    public TemplatesHolder getTemplates()
    {
        return this.templates;
    }

    public Attributes2 getOptions()
    {
        return this.options;
    }
    
    /**
     * Gets a suitable title for this this module, if any.
     */
    public String getTitle()
    {
        // The notes text takes priority; the dictionary text is used only when the notes text is
        // blank.
        String result = this.getNotes().getText();

        // fall back to the dictionary title
        if (TextUtils.isBlank(result))
        {
            result = this.getDictionary().getText();
        }

        return result;
    }

    /**
     * Gets the first entry whose book code belongs to the Old Testament, New Testament or deuterocanon.
     *
     * @return Book.
     */
    public BookContent findFirstBiblicalBook()
    {
        BookContent result = null;

        // First go through in search of books with book-codes
        for (BookContent entry : this.getEntries())
        {
            String book_id = entry.getBookId();

            // Front and back matter codes such as FRT or GLO are skipped, so this yields the first
            // entry in list order whose code is OT, NT or DC.
            if (BibleBooks.isBiblical(book_id))
            {
                result = entry;
                break;
            }
        } // for

        return result;
    }
    
    /**
     * @return the 1st entry in this module.
     */
    public BookContent getFirstEntry()
    {
        BookContent result = null;

        List<BookContent> entries = this.getEntries();
        if (!entries.isEmpty())
            result = entries.get(0);
        
        return result;
    }
}
