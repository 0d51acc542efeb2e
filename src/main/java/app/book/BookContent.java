/*
 * Holds one book's parsed content and metadata: its pages (Chapter objects), an optional
 * introduction, audio sections (PlaybackItem), per-page styles, side files and caption listings.
 * Pages are created lazily through getOrCreatePage. Each new page goes into both the ordered page
 * list and a number-keyed map, and it picks up the matching audio section and stored page style.
 * applyStylesTo turns available side files into plain pages or parsed story pages, then creates a
 * page for every stored style and sorts by number. Audio timing comes from section cues or
 * per-page wait times plus a fixed 1000 ms gap per page, and the results are cached in a key-value
 * store that reset clears. The visible-page list is derived lazily and has to be discarded with
 * resetVisiblePages whenever the pages change.
 */
package app.book;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.DisplaySettings;
import app.prefs.FontChoice;
import app.prefs.FontScope;
import app.prefs.PageStyle;
import app.resource.Attributes2;
import app.resource.Callback;
import app.resource.CallbackContext;
import app.resource.Entry;
import app.resource.EntryList;
import app.resource.FileInfo;
import app.resource.FontSettings;
import app.resource.ImageList;
import app.resource.KeyValueStore;
import app.resource.NamedList;
import app.resource.Outcome;
import app.resource.SourceType;
import app.resource.StyleItem;
import app.resource.TransformChain;
import app.story.StoryParser;
import app.util.CssUtils;
import app.util.TextUtils;
import app.format.ElementType;
import quiz.Quiz;
import toc.TocBuilder;

public class BookContent {

	/**
	 * Built on first use by getMeta through initMeta; hasBookMeta reports whether that has
	 * happened yet.
	 */
	private BookMeta meta;
	private TransformChain settings;
	/**
	 * Range spec such as "1-3 7", expanded by parsePageNumbers; setPageRanges also sets pageCount
	 * from it.
	 */
	private String pageRanges;
	private String bookGroup;
	private Quiz quiz;
	private TrackListingCollection captions;
	private TrackListingCollection indexEntries;
	private String title;
	private String subtitle;
	private String author;
	/**
	 * Space-separated page spec read by createPagesFromSpec; when it is non-blank, getVisiblePages
	 * returns the full page list unfiltered.
	 */
	private String pageList;
	private String category;
	private String code;
	private String bookId;
	private String description;
	private String notes;
	private String date;
	private String shortTitle;
	private String altTitle;
	private String publisher;
	private String testament;
	private String volume;
	private BookMode mode;
	private boolean printable;
	private boolean hidden;
	private TokenList headers;
	private TokenList majorTitles;
	private EditableChapter introduction;
	/**
	 * Ordered page list, null until getPages or createPage needs it; sortPages orders it by page
	 * number.
	 */
	private List<Chapter> pages;
	/**
	 * Derived from pages on demand; null means it must be rebuilt, which is why resetVisiblePages
	 * only nulls it.
	 */
	private List visiblePages;
	/**
	 * PlaybackItem list that findOrCreateSectionWithSource keeps ordered by section index.
	 */
	private List sections;
	private EntryList outline;
	private Attributes2 layout;
	private ImageList illustration;
	private BookType type;
	private FontSettings fonts;
	private String location;
	private List footnotes;
	private TocBuilder tocBuilder;
	/**
	 * Lookup cache from page number to page, filled by createPage and by findPage's fallback scan;
	 * cleared by reset and reloadPageRanges.
	 */
	private final Map pagesByNumber;
	/**
	 * Page styles keyed by page number; reset does not clear them, so createPage can restore a
	 * page's title, background and image rect after a reload.
	 */
	private final Map pageStyles;
	private Label bookmarks;
	private NamedList sideFiles;
	private SplitMode splitMode;
	private final DisplaySettings preferences;
	private final FontChoice pageFormat;
	/**
	 * -1 means unset until setPageCount or setPageRanges assigns a count.
	 */
	private int pageCount;
	private int currentIndex;
	/**
	 * Holds the timing values "total-duration" and "page-N" computed by getTotalDuration and
	 * getPageDuration.
	 */
	private final KeyValueStore cache;
	private List selection;

	public BookContent() {
		this.bookId = "";
		this.description = "";
		this.notes = "";
		this.date = "";
		this.shortTitle = "";
		this.altTitle = "";
		this.publisher = "";
		this.testament = "";
		this.volume = "";
		this.mode = BookMode.SFM;
		this.printable = false;
		this.hidden = false;
		this.headers = null;
		this.majorTitles = null;
		this.introduction = null;
		this.pages = null;
		this.visiblePages = null;
		this.sections = null;
		this.outline = null;
		this.layout = null;
		this.illustration = null;
		this.type = BookType.UNDEFINED;
		this.fonts = null;
		this.location = null;
		this.footnotes = null;
		this.tocBuilder = null;
		this.pagesByNumber = new HashMap();
		this.pageStyles = new HashMap();
		this.bookmarks = null;
		this.sideFiles = null;
		this.splitMode = SplitMode.NONE;
		this.preferences = new DisplaySettings();
		this.preferences.setEnabled(true);
		this.pageFormat = new FontChoice();
		this.pageFormat.setScope(FontScope.BOOK_COLLECTION_FONTS);
		this.pageCount = -1;
		this.currentIndex = -1;
		this.cache = new KeyValueStore();
		this.selection = null;
	}

	/**
	 * Copies each page's title, background image and image rect into its PageStyle, so the data
	 * survives when reset clears the pages. A style is created only when a page has at least one
	 * of those three. An existing style is overwritten even with empty values.
	 */
	private void applyPageStyles() {
		Iterator iterator = this.pages.iterator();

		while(iterator.hasNext()) {
			Chapter page = (Chapter)iterator.next();
			PageStyle s = this.getPageStyle(page.getNumber());
			if (s == null && (page.hasBackgroundImage() || page.hasStyle() || page.hasTitle())) {
				s = this.getOrCreatePageStyle(page.getNumber());
			}

			if (s != null) {
				s.setValue(page.getTitle());
				s.setBackgroundImage(page.getBackgroundImage());
				s.setImageRect(page.getStyle());
			}
		}

	}

	private boolean hasCaptions() {
		return this.captions != null && !this.captions.isEmpty();
	}

	public static boolean isValidBookName(BookContent content) {
		return content != null && BibleBooks.isBiblical(content.getBookId());
	}

	public static boolean isPrintableBook(BookContent contents) {
		return contents != null && contents.isPrintable();
	}

	public static boolean isQuizBook(BookContent model) {
		return model != null && model.isQuiz();
	}

	/**
	 * Returns the start offset of a page in milliseconds. A single-file book takes the page's cue
	 * start time, adds 1000 ms for each earlier page and never goes below 0: a cue at 5000 for
	 * page 3 gives 5000 + 2000 = 7000, and with no cue page 3 gives 2000. Otherwise the wait times
	 * of all earlier pages are summed, each plus a 1000 ms gap.
	 */
	private int computePageOffset(int requestPageNum) {
		boolean foundPage = false;
		int duration;
		if (this.isSingleFile()) {
			PlaybackItem item = this.getSectionFor(null);
			if (item != null) {
				Cue cue = item.getCues().findForPage(requestPageNum);
				if (cue != null) {
					duration = cue.getStartTime();
				} else {
					duration = 0;
				}

				duration += (requestPageNum - 1) * 1000;
			} else {
				duration = 0;
			}

			duration = Math.max(0, duration);
		} else {
			duration = 0;
			Iterator iterator = this.getPages().iterator();

			while(iterator.hasNext()) {
				Chapter page = (Chapter)iterator.next();
				if (page.getNumber() == requestPageNum) {
					// The flag is checked before the page's audio is added, so the requested
					// page's own wait time is excluded. With waits 4000 and 6000 on pages 1 and 2,
					// page 3 starts at 4000 + 1000 + 6000 + 1000 = 12000.
					foundPage = true;
				}

				if (foundPage) {
					break;
				}

				PlaybackItem item = page.getAudio();
				if (item != null) {
					duration = (int)((long)duration + item.getWaitTime());
				}

				duration += 1000;
			}

			// A page number absent from the list yields 0, which is the same as the first page's
			// offset.
			if (!foundPage) {
				duration = 0;
			}
		}

		return duration;
	}

	public static boolean isSingleFileBook(BookContent model) {
		return model != null ? model.isSingleFile() : false;
	}

	/**
	 * Returns the book's total audio length in milliseconds. For a single file this is the primary
	 * entry's duration. Otherwise it is the sum of the pages' wait times, and either way 1000 ms
	 * is added for each gap between pages. Example: waits of 4000, 6000 and 5000 give 15000 + 2000
	 * = 17000.
	 */
	private long computeTotalDuration() {
		long duration;
		if (this.isSingleFile()) {
			PlaybackItem section = this.getSectionFor(null);
			if (section != null) {
				duration = section.getPrimary().getDuration();
			} else {
				duration = 0L;
			}
		} else {
			duration = 0L;
			Iterator iterator = this.getPages().iterator();

			while(iterator.hasNext()) {
				Chapter page = (Chapter)iterator.next();
				PlaybackItem item = page.getAudio();
				if (item != null) {
					duration += item.getWaitTime();
				}
			}
		}

		// The gaps are added only when some audio time was found, so a book without audio stays at
		// 0.
		if (duration > 0L) {
			duration += (this.getPages().size() - 1) * 1000L;
		}

		return duration;
	}

	public static boolean isSongBookDoc(BookContent model) {
		return model != null && model.isSongBook();
	}

	public static boolean isPictureStoryDoc(BookContent model) {
		return model != null && model.isPictureStory();
	}

	/**
	 * The index is the page's list position at creation time. The page gets the section whose
	 * index equals its number, and any stored style restores its title, background and image rect.
	 */
	private Chapter createPage(int num, int index) {
		Chapter page = new Chapter(index, num);
		this.pages.add(page);
		this.pagesByNumber.put(num, page);
		page.setAudio(this.findSection(num));
		PageStyle style = this.getPageStyle(num);
		if (style != null) {
			page.setTitle(style.getValue());
			page.setBackgroundImage(style.getBackgroundImage());
			page.setStyle(style.getImageRect());
		}

		return page;
	}

	/**
	 * Only the first id wins: once bookId is non-blank, later calls change nothing. The text
	 * before the first space is kept, with commas and periods stripped, so "GEN, Genesis" gives
	 * "GEN". A value that starts with a space is kept whole before stripping, because pos is then
	 * 0.
	 */
	private void parseBookId(String value) {
		if (TextUtils.isBlank(this.bookId)) {
			int pos = value.indexOf(" ");
			if (pos > 0) {
				this.bookId = value.substring(0, pos);
			} else {
				this.bookId = value;
			}

			this.bookId = this.bookId.replace(",", "").replace(".", "");
		}

	}

	/**
	 * Expands every number or "a-b" range found in pageRanges, in order and with duplicates kept.
	 * Any non-digit text acts as a separator, so "1-3, 7" gives [1, 2, 3, 7]. A reversed range
	 * such as "5-2" adds nothing.
	 */
	private List parsePageNumbers() {
		List pageNumbers = new ArrayList();
		if (TextUtils.isNotBlank(this.pageRanges)) {
			Pattern pattern = Pattern.compile("(\\d+)(?:-(\\d+))?");
			Matcher matcher = pattern.matcher(this.pageRanges);

			while(matcher.find()) {
				String startText = matcher.group(1);
				String endText = matcher.group(2);
				boolean isRange = TextUtils.isNotBlank(endText);
				int start = TextUtils.digitsToInt(startText);
				if (isRange) {
					int end = TextUtils.digitsToInt(endText);

					while(start <= end) {
						pageNumbers.add(start);
						++start;
					}
				} else {
					pageNumbers.add(start);
				}
			}
		}

		return pageNumbers;
	}

	public String getAuthor() {
		return this.author;
	}

	public String getLocation() {
		return this.location;
	}

	public void setMode(BookMode mode) {
		this.mode = mode;
	}

	/**
	 * "My Group" gives "Book_Group_My_Group", and blank input gives "".
	 */
	public String toGroupKey(String text) {
		return TextUtils.isNotBlank(text) ? ("Book_Group_" + text).replace(" ", "_") : "";
	}

	public TokenList getMajorTitles() {
		if (this.majorTitles == null) {
			this.majorTitles = new TokenList();
		}

		return this.majorTitles;
	}

	public void setSelection(List list) {
		this.selection = list;
	}

	public String getBookId() {
		return this.bookId;
	}

	/**
	 * A cached 0 counts as "not computed", so a book whose total is 0 recomputes on every call.
	 * The value is stored in the cache as an int.
	 */
	public long getTotalDuration() {
		long duration = (long)this.getCache().getInt("total-duration", 0);
		if (duration == 0L) {
			duration = this.computeTotalDuration();
			this.getCache().putInt("total-duration", (int)duration);
		}

		return duration;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	public BookType getType() {
		return this.type;
	}

	public TocBuilder getTocBuilder() {
		if (this.tocBuilder == null) {
			this.tocBuilder = new TocBuilder(this.getBookId());
		}

		return this.tocBuilder;
	}

	public void setTestament(String testament) {
		this.testament = testament;
	}

	public TransformChain getSettings() {
		if (this.settings == null) {
			this.settings = new TransformChain();
		}

		return this.settings;
	}

	public boolean hasDate() {
		return TextUtils.isNotBlank(this.date);
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	/**
	 * A number of 0 or less means the introduction, which is returned only if it already exists. A
	 * miss in the map falls back to a linear scan of the pages, and a hit found that way is
	 * cached. This scan is what rebuilds the map after reloadPageRanges clears it.
	 */
	public Chapter findPage(int num) {
		Chapter page = null;
		if (num > 0) {
			page = (Chapter)this.pagesByNumber.get(num);
		} else {
			page = this.introduction;
		}

		if (page == null && this.pages != null) {
			Iterator iterator = this.pages.iterator();

			while(iterator.hasNext()) {
				Chapter p = (Chapter)iterator.next();
				if (p.getNumber() == num) {
					page = p;
					this.pagesByNumber.put(num, p);
					break;
				}
			}
		}

		return page;
	}

	public boolean hasFootnotes() {
		return this.footnotes != null && !this.footnotes.isEmpty();
	}

	public PageStyle getPageStyle(int key) {
		return (PageStyle)this.pageStyles.get(key);
	}

	public boolean hasSideFiles() {
		return this.sideFiles != null && !this.sideFiles.isEmpty();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getPageCount() {
		return this.pageCount;
	}

	/**
	 * Calling getPages here creates an empty page list if none existed. The introduction is
	 * checked only when no page has audio.
	 */
	public boolean hasPageWithAudio() {
		boolean hasAudio = false;

		Iterator iterator = this.getPages().iterator();
		while(iterator.hasNext()) {
			Chapter page = (Chapter)iterator.next();
			if (page.hasAudio()) {
				hasAudio = true;
				break;
			}
		}

		if (!hasAudio && this.hasIntroduction()) {
			Chapter intro = this.getIntroduction();
			hasAudio = intro.hasAudio();
		}

		return hasAudio;
	}

	public void setTitle(String title) {
		this.title = CssUtils.normalize(title);
	}

	public String getCategory() {
		return this.category;
	}

	public boolean hasOutline() {
		return this.outline != null && !this.outline.isEmpty();
	}

	public void setSubtitle(String value) {
		this.subtitle = CssUtils.normalize(value);
	}

	public List<Chapter> getPages() {
		if (this.pages == null) {
			this.pages = new ArrayList();
		}

		return this.pages;
	}

	public boolean hasBookGroup() {
		return TextUtils.isNotBlank(this.bookGroup);
	}

	public void setCaptions(TrackListingCollection captions) {
		this.captions = captions;
	}

	public BookMode getMode() {
		return this.mode;
	}

	/**
	 * True as soon as any section is active for the given source type; false when there are no
	 * sections.
	 */
	public boolean hasSectionMatching(SourceType sourceType) {
		if (this.sections != null) {
			Iterator iterator = this.sections.iterator();

			while(iterator.hasNext()) {
				PlaybackItem section = (PlaybackItem)iterator.next();
				if (section.isTypeActive(sourceType)) {
					return true;
				}
			}
		}

		return false;
	}

	public void setIndexEntries(TrackListingCollection indexEntries) {
		this.indexEntries = indexEntries;
	}

	public List getSelection() {
		return this.selection;
	}

	public boolean anySectionFlagged() {
		if (this.sections != null) {
			Iterator iterator = this.sections.iterator();

			while(iterator.hasNext()) {
				PlaybackItem section = (PlaybackItem)iterator.next();
				if (section.isFlagged()) {
					return true;
				}
			}
		}

		return false;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public Label getBookmarks() {
		if (this.bookmarks == null) {
			this.bookmarks = new Label();
		}

		return this.bookmarks;
	}

	public boolean hasAuthor() {
		return TextUtils.isNotBlank(this.author);
	}

	public void setSplitMode(SplitMode splitMode) {
		this.splitMode = splitMode;
	}

	public Attributes2 getLayout() {
		if (this.layout == null) {
			this.layout = new Attributes2();
		}

		return this.layout;
	}

	public boolean hasPages() {
		return this.pages != null && !this.pages.isEmpty();
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public String getShortTitle() {
		return this.shortTitle;
	}

	public boolean hasCategory() {
		return TextUtils.isNotBlank(this.category);
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Returns shortTitle when preferShort is false or the book is a Bloom player book; only
	 * preferShort on another book type returns altTitle.
	 */
	public String getTitleFor(boolean preferShort) {
		return !preferShort || this.isBloomPlayer() ? this.shortTitle : this.altTitle;
	}

	public boolean hasBookMeta() {
		return this.meta != null;
	}

	public void sortPages() {
		if (this.pages != null) {
			Collections.sort(this.pages, new PageOrderComparator());
		}

	}

	public String getPageLabel(int pageNumber) {
		return this.buildPageLabel(pageNumber, false);
	}

	public boolean hasTestament() {
		return TextUtils.isNotBlank(this.testament);
	}

	/**
	 * A blank title gives "", and quiz books get the title without the page-number prefix.
	 */
	public String buildPageLabel(int pageNumber, boolean preferShort) {
		String title = this.getTitleFor(preferShort);
		if (TextUtils.isNotBlank(title)) {
			if (!this.isQuiz()) {
				// Prefix the title with the zero-padded page number, its digits shifted and reversed
				String pageNumStr = TextUtils.zeroPadInt(pageNumber, 3);
				StringBuilder sb = new StringBuilder();

				for(int i = 0; i < pageNumStr.length(); ++i) {
					int ch = pageNumStr.charAt(i);
					if (i % 2 == 0) {
						ch += 20;
					} else {
						ch += 50;
					}

					sb.append((char)ch);
				}

				sb.reverse();
				sb.append(title);
				title = sb.toString();
			}
		} else {
			title = "";
		}

		return title;
	}

	/**
	 * An introduction that exists but holds no tokens counts as absent here, unlike in
	 * hasAnyContent.
	 */
	public boolean hasIntroduction() {
		return this.introduction != null && !this.introduction.getTokens().isEmpty();
	}

	/**
	 * Runs each section's URL-bearing segments through the callback in order, or its primary entry
	 * when the section has no segments. The first outcome other than CONTINUE stops the whole walk
	 * and is returned. CONTINUE comes back when every entry ran or when there was nothing to run.
	 */
	public Outcome renderSections(Callback callback, CallbackContext context) {
		Outcome result = Outcome.CONTINUE;
		if (this.sections != null) {
			Iterator sectionIterator = this.sections.iterator();

			while(sectionIterator.hasNext()) {
				PlaybackItem section = (PlaybackItem)sectionIterator.next();
				Iterator segmentIterator;
				Entry entry;
				if (section.hasSegments()) {
					segmentIterator = section.getSegments().iterator();

					// The result check in the loop condition stops the segment loop early; the
					// check at the end of the outer loop then stops the remaining sections.
					while(segmentIterator.hasNext() && result == Outcome.CONTINUE) {
						entry = (Entry)segmentIterator.next();
						if (entry.hasUrl()) {
							result = entry.run(callback, context);
						}
					}
				} else if (section.hasPrimary()) {
					entry = section.getPrimary();
					if (entry.hasUrl()) {
						result = entry.run(callback, context);
					}
				}

				if (result != Outcome.CONTINUE) {
					break;
				}
			}
		}

		return result;
	}

	/**
	 * getSections creates an empty list if needed, so this returns null rather than failing when
	 * no sections exist.
	 */
	public PlaybackItem getFirstSection() {
		List sections = this.getSections();
		return !sections.isEmpty() ? (PlaybackItem)sections.get(0) : null;
	}

	/**
	 * Only visible pages are checked, so a page filtered out by getVisiblePages counts as absent.
	 */
	public boolean hasPage(int num) {
		List pages = this.getVisiblePages();
		if (pages != null) {
			Iterator iterator = pages.iterator();

			while(iterator.hasNext()) {
				Chapter page = (Chapter)iterator.next();
				if (page.getNumber() == num) {
					return true;
				}
			}
		}

		return false;
	}

	public Chapter getFirstPage() {
		if (this.pages == null) {
			return null;
		} else {
			return !this.pages.isEmpty() ? this.pages.get(0) : null;
		}
	}

	public int getFirstPageNumber() {
		Chapter firstPage = this.getFirstPage();
		return firstPage != null ? firstPage.getNumber() : 0;
	}

	public boolean hasPageWithVerses() {
		boolean hasAny = false;
		Iterator iterator = this.getPages().iterator();

		while(iterator.hasNext()) {
			Chapter page = (Chapter)iterator.next();
			if (page.hasFirstVerse()) {
				hasAny = true;
				break;
			}
		}

		return hasAny;
	}

	/**
	 * Prefers an introduction that has tokens, otherwise the first page in list order, which may
	 * be null.
	 */
	public Chapter getLeadPage() {
		return this.hasIntroduction() ? this.getIntroduction() : this.getFirstPage();
	}

	public boolean hasTocBuilder() {
		return this.tocBuilder != null;
	}

	public Chapter getFirstVisiblePage() {
		List pages = this.getVisiblePages();
		return pages == null ? null : (!pages.isEmpty() ? (Chapter)pages.get(0) : null);
	}

	public boolean isAudioOnly() {
		return this.type == BookType.AUDIO_ONLY;
	}

	public FontChoice getPageFormat() {
		return this.pageFormat;
	}

	public boolean hasValidBookName() {
		return BibleBooks.isBiblical(this.getBookId());
	}

	public BookMeta getMeta() {
		if (this.meta == null) {
			this.initMeta();
		}

		return this.meta;
	}

	public String getTestament() {
		return this.testament;
	}

	public boolean isPrintable() {
		return this.printable;
	}

	public PlaybackItem findOrCreateSectionById(int index) {
		return this.findOrCreateSectionWithSource(index, "");
	}

	public TokenList getBookHeaders() {
		if (this.headers == null) {
			this.headers = new TokenList();
		}

		return this.headers;
	}

	/**
	 * Returns the section with the given index, creating one if needed, and in every case
	 * overwrites its index and primary source key. Example: with sections [1, 4], a request for 3
	 * inserts a new section at position 1, giving [1, 3, 4].
	 */
	public PlaybackItem findOrCreateSectionWithSource(int index, String sourceKey) {
		List sections = this.getSections();
		PlaybackItem section = null;
		Iterator iterator = sections.iterator();

		boolean inserted;
		int i = 0;
		// Sections are kept sorted by index; a new one is inserted before the first higher index
		for(inserted = false; iterator.hasNext(); ++i) {
			PlaybackItem s = (PlaybackItem)iterator.next();
			if (s.getIndex() == index) {
				section = s;
				inserted = true;
				break;
			}

			if (s.getIndex() > index) {
				section = new PlaybackItem();
				sections.add(i, section);
				inserted = true;
				break;
			}
		}

		// No section has an equal or higher index, so the new one goes at the end, which keeps the
		// list ordered.
		if (!inserted) {
			section = new PlaybackItem();
			sections.add(section);
		}

		section.setIndex(index);
		section.getPrimary().setSourceKey(sourceKey);
		// findPage returns the introduction for index 0 or less, so section 0 attaches to an
		// existing introduction.
		Chapter page = this.findPage(index);
		if (page != null) {
			page.setAudio(section);
		}

		return section;
	}

	public ImageList getIllustration() {
		if (this.illustration == null) {
			this.illustration = new ImageList("illustration");
		}

		return this.illustration;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Creates any missing page named by pageList: "1-3 5" ensures pages 1, 2, 3 and 5. Existing
	 * pages are kept. A hyphenated token uses its first and last integers as an inclusive range.
	 */
	public void createPagesFromSpec() {
		if (TextUtils.isNotBlank(this.pageList)) {
			List<String> tokens = TextUtils.split(this.pageList, ' ');
			Iterator tokenIterator = tokens.iterator();

			while(tokenIterator.hasNext()) {
				String token = (String)tokenIterator.next();
				int start;
				int end;
				if (token.contains("-")) {
					start = TextUtils.firstInt(token);
					end = TextUtils.lastInt(token);
					int i = start;

					while(true) {
						if (i > end) {
							break;
						}

						this.getOrCreatePage(i);
						++i;
					}
				} else {
					start = TextUtils.firstInt(token);
					this.getOrCreatePage(start);
				}
			}
		}

	}

	public int getCurrentIndex() {
		return this.currentIndex;
	}

	public boolean isGlossary() {
		return this.type == BookType.GLOSSARY;
	}

	/**
	 * Stores a parsed text element and returns its token, or returns null when both name and value
	 * are empty. An "id" element only sets bookId and the token is not stored. Comment elements
	 * are dropped. Tokens with none of the introduction, book-header or major-title flags are
	 * created and returned but stored nowhere.
	 */
	public Token addTextBlock(Chapter page, String name, EnumSet flags, String value) {
		Token token = null;
		if (!name.equals("") || !value.equals("")) {
			token = new Token(name, "", value);
			if (name.equals("id")) {
				this.parseBookId(value);
			} else if (!flags.contains(ElementType.COMMENT)) {
				if (flags.contains(ElementType.INTRODUCTION)) {
					// Introduction text goes to the introduction whenever there are no pages yet
					// or no page was given; otherwise it goes to the given page.
					if (!this.hasPages() || page == null) {
						page = this.getIntroduction();
					}

					page.addToken(token);
				} else if (flags.contains(ElementType.BOOK_HEADER)) {
					TokenList headers = this.getBookHeaders();
					headers.add(token);
				} else if (flags.contains(ElementType.MAJOR_TITLE)) {
					// A major title goes to the current page once pages exist, then to an
					// introduction that already has tokens, and failing both to the book-level
					// list.
					if (this.hasPages() && page != null) {
						page.addToken(token);
					} else if (this.hasIntroduction()) {
						page = this.getIntroduction();
						page.addToken(token);
					} else {
						TokenList majorTitles = this.getMajorTitles();
						majorTitles.add(token);
					}
				}
			}
		}

		return token;
	}

	/**
	 * The audio of section 0 is attached only when the introduction is first created; a section 0
	 * added later is linked by findOrCreateSectionWithSource instead.
	 */
	public EditableChapter getIntroduction() {
		if (this.introduction == null) {
			this.introduction = new EditableChapter();
			this.introduction.setAudio(this.findSection(0));
		}

		return this.introduction;
	}

	/**
	 * An introduction counts even if it is empty, so calling getIntroduction alone makes this
	 * true.
	 */
	public boolean hasAnyContent() {
		boolean hasPages = this.pages != null && !this.pages.isEmpty();
		boolean hasIntro = this.introduction != null;
		return hasPages || hasIntro;
	}

	public void initMeta() {
		this.meta = new BookMeta();
	}

	public Chapter getLastPage() {
		Chapter ret = null;
		if (this.hasPages()) {
			ret = this.pages.get(this.pages.size() - 1);
		}

		return ret;
	}

	public boolean isQuiz() {
		return this.type == BookType.QUIZ;
	}

	public void applyDefaultStyles() {
		this.applyStylesTo(null);
	}

	public FontSettings getFonts() {
		if (this.fonts == null) {
			this.fonts = new FontSettings();
		}

		return this.fonts;
	}

	/**
	 * Each available side file with content becomes either a plain page, whose number comes from
	 * the file name and whose text is the raw content, or, in HTML mode with a Bloom format
	 * version, a set of story pages from StoryParser, which also marks the book printable. Every
	 * stored page style then gets a page. A final sort is needed because new pages are appended to
	 * the end of the list.
	 */
	public void applyStylesTo(FileInfo fileInfo) {
		String docText;
		Iterator itemIterator;
		Iterator styleIterator;
		for(itemIterator = this.getSideFiles().iterator(); itemIterator.hasNext(); ) {
			StyleItem info = (StyleItem)itemIterator.next();
			if (info.isAvailable()) {
				docText = info.getContent();
				if (docText != null) {
					if ((this.mode != BookMode.HTML || !StoryParser.hasBloomFormatVersion(docText))) {
						Chapter page = this.getOrCreatePageByName(info.getName());
						page.setOriginalText(docText);
					} else {
						StoryParser parser = new StoryParser(this);
						parser.parseStoryPages(docText, fileInfo);
						this.printable = true;
					}
				}
			}
		}

		for(styleIterator = this.pageStyles.values().iterator(); styleIterator.hasNext(); ) {
			PageStyle style = (PageStyle)styleIterator.next();
			this.getOrCreatePage(style.getId());
		}

		this.sortPages();
	}

	public String getDescription() {
		return this.description;
	}

	public boolean isSingleFile() {
		return this.isPictureStory() && this.splitMode == SplitMode.SINGLE_FILE;
	}

	/**
	 * indexOf returns -1 for a page not in the list, which passes the bound check and yields the
	 * first page.
	 */
	public Chapter getNextPage(Chapter page) {
		Chapter nextPage = null;
		if (page != null) {
			int pageIndex = this.pages.indexOf(page);
			if (pageIndex < this.pages.size() - 1) {
				nextPage = this.pages.get(pageIndex + 1);
			}
		}

		return nextPage;
	}

	public int getVisiblePageCount() {
		List pages = this.getVisiblePages();
		return pages != null ? pages.size() : 0;
	}

	public boolean isSongBook() {
		return this.type == BookType.SONG_BOOK;
	}

	/**
	 * applyPageStyles must run before the pages are cleared so their styles persist. Page styles
	 * and audio sections are kept. The introduction is dropped, so the next getIntroduction builds
	 * a new one. Clearing the cache forces timings to be recomputed.
	 */
	public void reset() {
		if (this.headers != null) {
			this.headers.clear();
		}

		if (this.majorTitles != null) {
			this.majorTitles.clear();
		}

		if (this.introduction != null) {
			this.introduction.reset();
			this.introduction = null;
		}

		if (this.pages != null) {
			this.applyPageStyles();
			this.pages.clear();
		}

		if (this.sideFiles != null) {
			this.sideFiles.resetAll();
		}

		this.pagesByNumber.clear();
		this.cache.clear();
		this.resetVisiblePages();
		this.clearCaptions();
		if (this.quiz != null) {
			this.quiz.reset();
		}

	}

	/**
	 * With a non-blank pageList, the result is the page list itself rather than a copy. Otherwise
	 * audio-only books keep only pages with audio. Other books keep non-hidden pages, or every
	 * page when the book is a Bloom player or quiz book. The result is null while pages is null
	 * and stays cached until resetVisiblePages.
	 */
	public List getVisiblePages() {
		if (this.visiblePages == null && this.pages != null) {
			if (TextUtils.isNotBlank(this.pageList)) {
				this.visiblePages = this.pages;
			} else {
				this.visiblePages = new ArrayList();
				Iterator iterator = this.pages.iterator();

				while(iterator.hasNext()) {
					Chapter page = (Chapter)iterator.next();
					if (!this.isAudioOnly() ? !page.isHidden() || this.isBloomPlayer() || this.isQuiz() : page.hasAudio()) {
						this.visiblePages.add(page);
					}
				}
			}
		}

		return this.visiblePages;
	}

	public void resetVisiblePages() {
		this.visiblePages = null;
	}

	/**
	 * A new page's index is the current list size, and it is appended without re-sorting.
	 */
	public Chapter getOrCreatePage(int num) {
		Chapter page = this.findPage(num);
		if (page == null) {
			page = this.createPage(num, this.getPages().size());
		}

		return page;
	}

	public boolean isPictureStory() {
		return this.type == BookType.PICTURE_STORY;
	}

	public void clearCaptions() {
		if (this.captions != null) {
			this.captions.clear();
		}

		if (this.indexEntries != null) {
			this.indexEntries.clear();
		}

	}

	/**
	 * The page number comes from the digits of the name, and a name that gives 0 maps to page 1.
	 */
	public Chapter getOrCreatePageByName(String s) {
		int num = TextUtils.digitsToInt(s);
		if (num == 0) {
			num = 1;
		}

		return this.getOrCreatePage(num);
	}

	public PageStyle getOrCreatePageStyle(int pageNum) {
		PageStyle s = this.getPageStyle(pageNum);
		if (s == null) {
			s = new PageStyle(pageNum);
			this.pageStyles.put(pageNum, s);
		}

		return s;
	}

	public boolean isBloomPlayer() {
		return this.getType() == BookType.BLOOM_PLAYER;
	}

	public void refreshPages() {
		if (this.pages != null) {
			Iterator iterator = this.pages.iterator();

			while(iterator.hasNext()) {
				Chapter page = (Chapter)iterator.next();
				page.clearCachedVerse();
			}
		}

		if (this.introduction != null) {
			this.introduction.clearCachedVerse();
		}

	}

	/**
	 * Adds one for an introduction only when it has tokens.
	 */
	public int getPageCountWithSection() {
		int count = 0;
		if (this.pages != null) {
			count = this.pages.size();
		}

		if (this.hasIntroduction()) {
			++count;
		}

		return count;
	}

	/**
	 * Keeps only the pages whose numbers appear in pageRanges and creates any that are missing.
	 * The number map is cleared because removed pages may still be in it, and findPage's scan
	 * refills it. New pages are appended, so the list is not re-sorted here.
	 */
	public void reloadPageRanges() {
		List pageNumbers = this.parsePageNumbers();
		if (this.pages != null) {
			List removePages = new ArrayList();
			Iterator pageIterator = this.pages.iterator();

			while(pageIterator.hasNext()) {
				Chapter page = (Chapter)pageIterator.next();
				if (!pageNumbers.contains(page.getNumber())) {
					removePages.add(page);
				}
			}

			this.pages.removeAll(removePages);
		}

		this.resetVisiblePages();
		this.pagesByNumber.clear();
		Iterator numberIterator = pageNumbers.iterator();

		while(numberIterator.hasNext()) {
			int pageNum = (Integer)numberIterator.next();
			this.getOrCreatePage(pageNum);
		}

	}

	public String getDate() {
		return this.date;
	}

	/**
	 * Returns the highest number i from 1 to the page count whose start offset is at or before the
	 * given time, or 0 if none is. It treats page numbers as running from 1 to the list size.
	 * Example: offsets 0, 5000 and 12000 with a time of 8000 give page 2.
	 */
	public int findPageAt(long timeInMillis) {
		int pageNum = 0;
		int pageCount = this.getPages().size();

		for(int i = 1; i <= pageCount; ++i) {
			long pageTime = (long)this.getPageDuration(i);
			if (timeInMillis >= pageTime) {
				pageNum = i;
			}
		}

		return pageNum;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List getFootnotes() {
		if (this.footnotes == null) {
			this.footnotes = new ArrayList();
		}

		return this.footnotes;
	}

	public Chapter getPreviousPage(Chapter page) {
		Chapter prevPage = null;
		int pageIndex = this.pages.indexOf(page);
		if (pageIndex > 0) {
			prevPage = this.pages.get(pageIndex - 1);
		}

		return prevPage;
	}

	/**
	 * pageCount becomes the number of expanded entries, duplicates included, so "1-3 2" gives 4.
	 */
	public void setPageRanges(String ranges) {
		this.pageRanges = ranges;
		List pageNumbers = this.parsePageNumbers();
		this.setPageCount(pageNumbers.size());
	}

	public NamedList getSideFiles() {
		if (this.sideFiles == null) {
			this.sideFiles = new NamedList();
		}

		return this.sideFiles;
	}

	public Quiz getQuiz() {
		if (this.quiz == null) {
			this.quiz = new Quiz();
		}

		return this.quiz;
	}

	public void setBookGroup(String bookGroup) {
		this.bookGroup = bookGroup;
	}

	public EntryList getOutline() {
		if (this.outline == null) {
			this.outline = new EntryList();
		}

		return this.outline;
	}

	public KeyValueStore getCache() {
		return this.cache;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	/**
	 * Counts whole sections for which hasUrl is true.
	 */
	public int countSectionsWithUrl() {
		int count = 0;
		if (this.sections != null) {
			Iterator iterator = this.sections.iterator();

			while(iterator.hasNext()) {
				PlaybackItem section = (PlaybackItem)iterator.next();
				if (section.hasUrl()) {
					++count;
				}
			}
		}

		return count;
	}

	public String getTitle() {
		return this.title;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public PlaybackItem findSection(int index) {
		if (this.sections != null) {
			Iterator iterator = this.sections.iterator();

			while(iterator.hasNext()) {
				PlaybackItem section = (PlaybackItem)iterator.next();
				if (section.getIndex() == index) {
					return section;
				}
			}
		}

		return null;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public void setBookId(String id) {
		this.bookId = id;
	}

	/**
	 * Uses the page's own audio first; a single-file book falls back to its first section.
	 */
	public PlaybackItem getSectionOf(Chapter page) {
		PlaybackItem section = null;
		if (page != null && page.hasAudio()) {
			section = page.getAudio();
		}

		if (section == null && this.isSingleFile()) {
			section = this.getFirstSection();
		}

		return section;
	}

	/**
	 * Builds one listing entry from each page's "s", "s1" or "zs" heading tokens. The entry
	 * carries the page number, uses the page title as its description, and has each \zbr marker
	 * replaced by a space in its title.
	 */
	public TrackListingCollection collectCaptions(boolean allHeadings) {
		TrackListingCollection list = new TrackListingCollection();
		if (this.pages != null) {
			Iterator pageIterator = this.pages.iterator();

			while(pageIterator.hasNext()) {
				Chapter page = (Chapter)pageIterator.next();
				Iterator tokenIterator = page.getTokens().iterator();

				while(tokenIterator.hasNext()) {
					Token token = (Token)tokenIterator.next();
					// Other token types are skipped before the allHeadings check, so without
					// allHeadings the loop stops at the page's first heading token. If that
					// heading is blank, the page contributes nothing.
					if (!token.getType().equals("s") && !token.getType().equals("s1") && !token.getType().equals("zs")) {
						continue;
					}

					String value = token.getValue();
					if (TextUtils.isNotBlank(value)) {
						TrackListing track = new TrackListing();
						track.setNumber(page.getNumber());
						track.setDescription(page.getTitle());
						track.setTitle(value.replace(" \\zbr", " ").replace("\\zbr", " "));
						list.add(track);
					}

					// Without allHeadings only the first heading of each page is taken
					if (!allHeadings) {
						break;
					}
				}
			}
		}

		return list;
	}

	public PlaybackItem getSectionFor(Chapter page) {
		return this.isSingleFile() ? this.getFirstSection() : this.getSectionOf(page);
	}

	/**
	 * A null or empty collection is rebuilt from first headings only, so a book without headings
	 * rebuilds on every call.
	 */
	public TrackListingCollection getCaptions() {
		if (!this.hasCaptions()) {
			this.captions = this.collectCaptions(false);
		}

		return this.captions;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public List getSections() {
		if (this.sections == null) {
			this.sections = new ArrayList();
		}

		return this.sections;
	}

	public TrackListingCollection getIndexEntries() {
		return this.indexEntries;
	}

	public void setType(BookType type) {
		this.type = type;
	}

	public SplitMode getSplitMode() {
		return this.splitMode;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public String getBookGroup() {
		return this.bookGroup;
	}

	public DisplaySettings getPreferences() {
		return this.preferences;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Offsets are cached under "page-N", but a cached 0 means "missing", so a page starting at 0
	 * (normally the first page) is recomputed on every call.
	 */
	public int getPageDuration(int pageNumber) {
		String key = "page-" + pageNumber;
		int duration = this.getCache().getInt(key, 0);
		if (duration == 0) {
			duration = this.computePageOffset(pageNumber);
			this.getCache().putInt(key, duration);
		}

		return duration;
	}

	public String getVolume() {
		return this.volume;
	}

	public void setPageList(String pages) {
		this.pageList = pages;
	}

	/**
	 * Orders pages by ascending page number. Equal numbers compare as 0, and Collections.sort is
	 * stable, so such pages keep their existing order.
	 */
	public static class PageOrderComparator implements Comparator {

		public int compareByPageNumber(Chapter page1, Chapter page2) {
			int ret;
			if (page1.getNumber() > page2.getNumber()) {
				ret = 1;
			} else if (page1.getNumber() < page2.getNumber()) {
				ret = -1;
			} else {
				ret = 0;
			}

			return ret;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return this.compareByPageNumber((Chapter)o1, (Chapter)o2);
		}
	}
}
