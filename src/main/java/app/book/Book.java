package app.book;

import app.align.AlignSettings;
import app.format.ElementType;
import app.format.NoteStore;
import app.plan.ItemParser;
import app.plan.Plan;
import app.plan.PlanList;
import app.prefs.PageSettings;
import app.prefs.ReaderSettings;
import app.resource.SearchQuery;
import app.settings.AppSettings;
import app.util.TextUtils;
import java.util.ArrayList;
import java.util.List;

/** The reader session: the library and its current module, the settings, the search query with its hits. */
public class Book {
    private final ReaderSettings settings;
    private final Library library;
    private final List<LabeledPageReference> searchResults = new ArrayList<LabeledPageReference>();
    private SearchQuery searchQuery;
    private PlanList plans;

    public Book(ReaderSettings settings, Library library) {
        this.settings = settings;
        this.library = library;
        // the captions of pages with timed audio are built as the settings say
        if (library != null) {
            library.getContentLoader().setAlignSettings(AlignSettings.fromSettings(this));
        }
    }

    /** Folder of a module's files within the assets, e.g. "books/demo/". */
    public static String getBookPath(Module module, BookContent book) {
        return Library.BOOKS_FOLDER + "/" + module.getModuleName() + "/";
    }

    public Library getLibrary() {
        return this.library;
    }

    public ContentLoader getContentLoader() {
        return this.library.getContentLoader();
    }

    public Module getCurrentModule() {
        return this.library.getCurrentModule();
    }

    public Module getModule() {
        return getCurrentModule();
    }

    public Module getCurrentSource() {
        return getCurrentModule();
    }

    /** The book of the named module, its content loaded; null if there is none. */
    public BookContent findBookContent(String moduleName, String bookId) {
        Module module = this.library.findModule(moduleName);
        BookContent book = module != null ? module.findEntryByKey(bookId) : null;
        if (book != null && !book.hasAnyContent()) {
            getContentLoader().loadContent(module, book);
        }
        return book;
    }

    public ReaderSettings getSettings() {
        return this.settings;
    }

    public ReaderSettings getApplication() {
        return this.settings;
    }

    public ReaderSettings getConfig() {
        return this.settings;
    }

    public ReaderSettings getContent() {
        return this.settings;
    }

    public AppSettings getAppSettings() {
        return this.settings;
    }

    /** The tokens of the verses start..end of a page, with the headings and paragraph marks before them. */
    public TokenList getTokensInRange(Chapter chapter, int start, int end) {
        TokenList tokens = new TokenList();
        chapter.collectTokensInRange(tokens, this.settings.getNoteStore(), start, end);
        return tokens;
    }

    /** The plain text of the verses a reference names (headings left out), "" when the book or page is missing. */
    public String getReferenceText(Module module, PageReference reference) {
        BookContent book = module != null ? findBookContent(module.getModuleName(), reference.getName()) : null;
        Chapter page = book != null ? book.findPage(reference.getStartPage()) : null;
        if (page == null) {
            return "";
        }
        NoteStore noteStore = this.settings.getNoteStore();
        StringBuilder text = new StringBuilder();
        for (Object item : getTokensInRange(page, reference.getFirstRangeStart(), reference.getFirstRangeEnd())) {
            Token token = (Token) item;
            if (token.hasValue() && !noteStore.hasType(token.getType(), ElementType.SECTION_HEADING)
                && !noteStore.hasType(token.getType(), ElementType.COMMENT)) {
                text.append(text.length() > 0 ? " " : "").append(token.getValue());
            }
        }
        return text.toString();
    }

    /** The reading plans: one for each plan file of the library, read when first asked for. */
    public PlanList getPlanManager() {
        if (this.plans == null) {
            this.plans = new PlanList();
            for (String path : this.library.getPlanFiles()) {
                Plan plan = this.plans.addPlan(TextUtils.getBaseName(path));
                new ItemParser(this).parseLines(plan, getContentLoader().readLines(path));
            }
        }
        return this.plans;
    }

    /** Plans show their images unless the definition's feature "plan-images" is false. */
    public boolean allowsImages() {
        return TextUtils.parseBooleanOr(this.settings.getSettings().getValue("plan-images"), true);
    }

    public PageSettings getPageSettings() {
        return new PageSettings(this.settings);
    }

    public SearchQuery getSearchQuery() {
        return this.searchQuery;
    }

    public void setSearchQuery(SearchQuery query) {
        this.searchQuery = query;
    }

    /** The query counts its hits (countHit) as the search runs: it is the count shown. */
    public SearchQuery getSearchStats() {
        return this.searchQuery;
    }

    public void resetSearch() {
        this.searchResults.clear();
    }

    public List<LabeledPageReference> getSearchResults() {
        return this.searchResults;
    }

    public boolean hasSearchResults() {
        return !this.searchResults.isEmpty();
    }
}
