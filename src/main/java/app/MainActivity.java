/*
 * Runs the app's main screen: onCreate builds the toolbar and a drawer holding the definition's
 * menu items, whose ids start at 1000 plus their index, together with the fixed items 990 to 999
 * declared below, then shows the first chapter of the current module on the home page. The home
 * page is a plain TextView built from a chapter's tokens, with highlights painted on it as
 * background spans and an optional audio bar whose caption follows the player every 100 ms. Drawer
 * items put screens into the container through replaceFragment. A back stack listener shows the
 * home page again once no screen is left and re-marks the drawer item. shownChapter and shownPage
 * are shared by bookmarks, highlights, notes and the painting of highlights, so each of these only
 * works on the chapter that showChapter last set.
 */
package app;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.Date;

import app.ads.AdManager;
import app.audio.AudioState;
import app.book.Book;
import app.book.BookContent;
import app.book.Chapter;
import app.book.Cue;
import app.book.LabeledPageReference;
import app.book.Module;
import app.book.PageReference;
import app.book.PlaybackItem;
import app.book.SortOrder;
import app.book.Token;
import app.book.TrackListing;
import app.chapter.AnnotationsFragment;
import app.chapter.LinkPopupFragment;
import app.chapter.PopupFragment;
import app.chapter.SearchFragment;
import app.chapter.SearchTask;
import app.chapter.SongListFragment;
import app.core.AnnotationStore;
import app.host.BaseActivity;
import app.menu.MenuItemList;
import app.menu.MenuItemType;
import app.plan.PlanFragment;
import app.plan.PlanReminderReceiver;
import app.search.KeyedValue;
import app.search.KeyedValueList;
import app.settings.AppSettings;
import app.story.StoryFragment;
import app.ui.OnVisibilityListener;
import app.ui.PlaybackButton;
import app.ui.dialog.NavigationFragment;
import app.ui.dialog.SettingsFragment;
import app.util.ColorUtils;
import quiz.QuizFragment;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;
import reader.annotation.AnnotationType;
import ui.popup.TextSettingsPopup;

/**
 * The launcher: opens the session the Application read, with the drawer of the definition's menu
 * items, the checks (licence, expiry, access) and the first chapter of the library's first book.
 */
public class MainActivity extends BaseActivity
        implements SettingsFragment.Listener, NavigationView.OnNavigationItemSelectedListener,
        SearchTask.OnSearchListener, PopupFragment.OnPopupLinkListener,
        NavigationFragment.OnBottomNavigationMenuListener, SongListFragment.OnSongSelectedListener,
        AnnotationsFragment.AnnotationsListener {
    // The account item of the drawer, shown when the definition turns on sign-in
    static final int ACCOUNT_ITEM = 999;
    // On an admin device (access code mode, device allowed), the admin PIN opens these
    static final int ADD_USER_ITEM = 998;
    static final int USERS_ITEM = 997;
    // The toolbar button opening the text settings popup (size, spacing, font, colour theme)
    static final int TEXT_SETTINGS_ITEM = 996;
    // The toolbar button bookmarking the chapter shown; the drawer items of the annotation pages;
    // the actions offered on a selection of the home page
    static final int BOOKMARK_ITEM = 995;
    /**
     * All the fixed ids stay below 1000, where the definition's own drawer items begin, so
     * onNavigationItemSelected tests for them before it subtracts 1000 to look up a definition
     * entry.
     */
    static final int BOOKMARKS_ITEM = 994;
    static final int HIGHLIGHTS_ITEM = 993;
    static final int NOTES_ITEM = 992;
    static final int HIGHLIGHT_ITEM = 991;
    static final int NOTE_ITEM = 990;

    /**
     * Inflated once in createContentView and reused, so every findViewById on it reaches the same
     * home_text, home_caption, home_audio and home_page views.
     */
    private View contentView;
    /**
     * Set on the first onPostResume, so the licence, start date and access checks run only once
     * per activity instance.
     */
    private boolean checked;
    /**
     * Set by openBook when a song book opens; onSongSelected later shows the chosen track from it
     * in the current module.
     */
    private BookContent songBook;     // the song book whose list is shown
    // The home page chapter's audio, its play/pause button and, once played, its player
    private PlaybackItem audio;
    private PlaybackButton playbackButton;
    /**
     * Null until the first play, and null again after releasePlayer or when playback completes.
     */
    private MediaPlayer player;
    /**
     * Bound to the main looper, so captionUpdate can touch the caption view directly.
     */
    private final Handler captionHandler = new Handler(Looper.getMainLooper());
    // While the audio plays: the caption of the last cue whose start the position has passed
    private final Runnable captionUpdate = new Runnable() {
        @Override
        public void run() {
            // In list order, the last cue whose start is at or before the position wins, and
            // before the first cue the caption is empty. With cues at 0, 4000 and 9000 ms and the
            // position at 5000, the 4000 ms cue's text shows.
            String caption = "";
            for (Cue cue : audio.getCues()) {
                if (cue.getStartTime() <= player.getCurrentPosition()) {
                    caption = cue.getText();
                }
            }
            ((TextView) contentView.findViewById(R.id.home_caption)).setText(caption);
            // Reposts itself until pause or releasePlayer removes it.
            captionHandler.postDelayed(this, 100);
        }
    };
    /**
     * Written into each new screen's arguments by replaceFragment, so markDrawerItem can find the
     * item again after back navigation.
     */
    private int drawerItem;           // the drawer item last chosen, whose screen opens
    /**
     * Stays null when findPage finds no page for the number; bookmark, highlight and note actions
     * then do nothing.
     */
    private Chapter shownChapter;     // the chapter on the home page, and where it is
    /**
     * Built from module name, book id and chapter number, with no verse; paintHighlights compares
     * stored references against it.
     */
    private PageReference shownPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session is set first, because the title, the menus and the colours below all read
        // it.
        setSession(getAppContext().getAppModel());
        ensureContentView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getAppSession().getAppLabel());
        setupDrawer(R.id.drawer_layout, R.id.nav_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDrawerToggle().syncState();
        // The definition's own items go in first; the order values 1997 to 2002 used below place
        // the annotation pages, then the account item, then the admin items after one another.
        populateMenu(getNavigationView().getMenu(), 0);
        if (getActiveSession().getPushConfig().isEnabled("firebase-authentication")) {
            getNavigationView().getMenu().add(0, ACCOUNT_ITEM, 2000, translate("Menu_Account"));
        }
        if (isCodeRequired()) {
            getNavigationView().getMenu().add(0, ADD_USER_ITEM, 2001,
                    getUserPrefs().getMessages().getMessage("Access_Add_User_Title"));
            getNavigationView().getMenu().add(0, USERS_ITEM, 2002,
                    getUserPrefs().getMessages().getMessage("Access_Users_Title"));
        }
        // This needs contentView, which ensureContentView has already inflated.
        addAnnotationActions();
        getNavigationView().setNavigationItemSelectedListener(this);
        // the line spacing chosen in an earlier run
        getActiveSession().setLineSpacing(getActiveSession().getSharedPrefs().getInt("line-spacing", getActiveSession().getLineSpacing()));
        applyColors();
        applyLayoutDirection();
        applyKeepScreenOn();
        PlanReminderReceiver.setAll(this);
        // Each back stack change, whether a push or a pop, re-decides whether the home page shows
        // and which drawer item is checked.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateScreenId();
                showHomePage();
                markDrawerItem();
                // settings changed on a page take effect
                applyLayoutDirection();
                applyKeepScreenOn();
            }
        });
        // With no current module, the home text stays as the layout left it.
        Module module = getAppContext().getBook().getCurrentModule();
        if (module != null) {
            showChapter(module, module.getFirstEntry(), 1);
        }
    }

    // The checks show their messages, so they run once the activity is in the foreground
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (!checked) {
            // The flag is set before the checks, so a later resume never reruns them, not even
            // after a failed check.
            checked = true;
            // Without a licence the activity closes before any other check.
            if (!ensureLicensed()) {
                finish();
                return;
            }
            checkStartDate();
            // If checkStartDate has begun finishing the activity, the access check is skipped.
            if (!isFinishing()) {
                checkAccess(new OnVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        // While access is being asked for, the home page is hidden and the drawer
                        // is locked.
                        setPageVisible(visible);
                    }
                });
            }
        }
    }

    /**
     * Each colour comes from the active theme, with dark grey, black and white given to parseColor
     * as fallbacks for the toolbar, the text and the page.
     */
    private void applyColors() {
        AppSettings settings = getActiveSession();
        String theme = settings.getThemeName();
        findViewById(R.id.toolbar).setBackgroundColor(ColorUtils.parseColor(
                settings.resolveStyleValue("ActionBarColor", theme), Color.DKGRAY));
        applyStatusBarColor();
        applyDrawerTheme();
        TextView text = contentView.findViewById(R.id.home_text);
        text.setTextColor(ColorUtils.parseColor(settings.resolveValue("body", "color"), Color.BLACK));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getZoomLevel());
        // Spacing is kept as a percentage and becomes a multiplier here; for example, 150 gives
        // 1.5 times the line height.
        text.setLineSpacing(0, settings.getLineSpacing() / 100f);
        // A font chosen in the text settings popup overrides the theme's body font-family.
        text.setTypeface(getTypefaceLoader().loadTypeface(this, getAppSession(), settings.getSharedPrefs().getString(
                TextSettingsPopup.TEXT_FONT, settings.resolveValue("body", "font-family")), null, null));
        contentView.findViewById(R.id.home_page).setBackgroundColor(
                ColorUtils.parseColor(settings.resolveValue("body", "background-color"), Color.WHITE));
    }

    // A chapter of a book on the home page (at start the first of the module), read through the content loader
    private void showChapter(Module module, BookContent content, int number) {
        // The previous chapter's audio is stopped and dropped before anything else, so a player
        // never outlives the chapter it belongs to.
        StringBuilder page = new StringBuilder();
        releasePlayer();
        audio = null;
        if (content != null) {
            // The content is loaded before findPage, so the chapter's tokens are in place.
            getAppContext().getBook().getContentLoader().loadContent(module, content);
            page.append(content.getTitle());
            Chapter chapter = content.findPage(number);
            audio = content.getSectionOf(chapter);
            shownChapter = chapter;
            shownPage = new PageReference(module.getModuleName(), content.getBookId(), number);
            if (chapter != null) {
                for (Object item : chapter.getTokens()) {
                    Token token = (Token) item;
                    // An "s1" token becomes a heading on its own line after a blank line, and "v"
                    // tokens run on with spaces. Title "Mark", s1 "Intro", v "A" and v "B" give
                    // "Mark\n\nIntro\nA B " before the trim.
                    if (token.getType().equals("s1")) {
                        page.append("\n\n").append(token.getValue()).append('\n');
                    } else if (token.getType().equals("v")) {
                        page.append(token.getValue()).append(' ');
                    }
                }
            }
        }
        ((TextView) contentView.findViewById(R.id.home_text)).setText(page.toString().trim());
        // Highlights are painted only after the new text is set, because the spans index into that
        // text.
        if (content != null && shownChapter != null) {
            paintHighlights();
        }
        ViewGroup audioBar = contentView.findViewById(R.id.home_audio);
        // Cleared each time, so a chapter shows at most one button, and none when it has no audio.
        audioBar.removeAllViews();
        if (audio != null) {
            playbackButton = new PlaybackButton(this);
            playbackButton.changeAudioState(AudioState.PAUSED);
            playbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playOrPause();
                }
            });
            audioBar.addView(playbackButton);
        }
    }

    // The audio file from the assets: played from where it was paused, or paused while it plays
    private void playOrPause() {
        // A tap while playing pauses playback and stops the caption loop; the player is kept, so
        // the next tap resumes from the same position.
        if (player != null && player.isPlaying()) {
            player.pause();
            captionHandler.removeCallbacks(captionUpdate);
            playbackButton.changeAudioState(AudioState.PAUSED);
            return;
        }
        // The player is built on the first tap, or after a release, from the asset's offset and
        // length, and is prepared synchronously. A missing or unreadable asset ends in an
        // IllegalStateException carrying the path.
        if (player == null) {
            player = new MediaPlayer();
            try (AssetFileDescriptor file = getAssets().openFd(audio.getFilePath())) {
                player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                player.prepare();
            } catch (IOException e) {
                throw new IllegalStateException("cannot play " + audio.getFilePath(), e);
            }
            // On completion the player is released, so the next tap opens the file again from its
            // start.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer finished) {
                    releasePlayer();
                    playbackButton.changeAudioState(AudioState.PAUSED);
                }
            });
        }
        player.start();
        playbackButton.changeAudioState(AudioState.PLAYING);
        // Running the update directly sets the caption at once and starts the 100 ms loop.
        captionUpdate.run();
    }

    // The caption stops moving and the player lets go of the file
    private void releasePlayer() {
        // The loop is removed before the release, so captionUpdate never reads the position of a
        // released or null player.
        captionHandler.removeCallbacks(captionUpdate);
        ((TextView) contentView.findViewById(R.id.home_caption)).setText("");
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity goes, so the file is not held after the
        // activity is destroyed.
        releasePlayer();
        super.onDestroy();
    }

    private void setPageVisible(boolean visible) {
        // Hiding the page also locks the drawer, so nothing can be opened while the access check
        // covers the screen.
        contentView.findViewById(R.id.home_page).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            unlockDrawer();
        } else {
            lockDrawer();
        }
    }

    // The home page shows when no screen is in the container
    private void showHomePage() {
        // The home page is visible exactly when the container holds no screen.
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        contentView.findViewById(R.id.home_page).setVisibility(screen == null ? View.VISIBLE : View.GONE);
    }

    // A screen keeps the drawer item it was opened from
    @Override
    protected void replaceFragment(Fragment fragment, String tag) {
        // A missing bundle is created, so the drawer item can always be stored.
        if (fragment.getArguments() == null) {
            fragment.setArguments(new Bundle());
        }
        fragment.getArguments().putInt("drawer-item", drawerItem);
        super.replaceFragment(fragment, tag);
    }

    // The drawer marks the item whose screen is shown, none while the home page shows
    private void markDrawerItem() {
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        // 0 is used when no screen is shown or the screen has no arguments; it matches none of the
        // ids this class adds, so nothing stays checked.
        int shown = screen != null && screen.getArguments() != null ? screen.getArguments().getInt("drawer-item") : 0;
        Menu menu = getNavigationView().getMenu();
        for (int n = 0; n < menu.size(); n++) {
            // Only the matching item is made checkable, so no other item can keep a stale check
            // mark.
            menu.getItem(n).setCheckable(menu.getItem(n).getItemId() == shown).setChecked(menu.getItem(n).getItemId() == shown);
        }
    }

    @Override
    public View createContentView() {
        // Lazy, so every caller shares one inflated view.
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.activity_main, null);
        }
        return contentView;
    }

    @Override
    protected int getContainerId() {
        return R.id.container;
    }

    @Override
    protected SharedPreferences getSharedPrefs() {
        return getSettingsStore().getPreferences();
    }

    @Override
    protected AdManager getAdHelper() {
        return getAppContext().getAdManager();
    }

    // An accepted access code, or a finished or skipped registration
    @Override
    protected void onAccessCancelled() {
        // Restores the action bar and the home page and resets the screen id to 0 once access no
        // longer blocks the app.
        dismissLoadingDialog();
        showActionBar();
        setCurrentScreenId(0);
        setPageVisible(true);
    }

    // The calculator confirmed access
    @Override
    protected void onAccessGranted() {
        // The calculator screen is removed with commitAllowingStateLoss, which still commits if
        // this runs after the activity state was saved.
        Fragment calculator = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");
        if (calculator != null) {
            getSupportFragmentManager().beginTransaction().remove(calculator).commitAllowingStateLoss();
        }
        setCurrentScreenId(0);
        setPageVisible(true);
    }

    // Too many wrong PINs: back to where the PIN was asked
    @Override
    protected void onPinStateChanged(int screenId) {
        // The back stack is popped whatever screenId is given.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // When allowsBack refuses, back does nothing. An open drawer closes before any screen is
        // popped.
        if (!allowsBack()) {
            return;
        }
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Text settings always sit on the toolbar; bookmark shows only if there is room, otherwise
        // in the overflow menu.
        menu.add(0, TEXT_SETTINGS_ITEM, 0, R.string.text_settings).setIcon(R.drawable.ic_text_size)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, BOOKMARK_ITEM, 0, translate("Annotation_Bookmark")).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == TEXT_SETTINGS_ITEM) {
            new TextSettingsPopup(this, getAppSession()).show();
            return true;
        } else if (item.getItemId() == BOOKMARK_ITEM) {
            // a chapter's bookmark is kept under its number; with no chapter shown there is none to keep
            if (shownChapter == null) {
                return true;
            }
            // The bookmark is keyed by the chapter's number string and points at shownPage, so the
            // bookmarks page can reopen that chapter.
            Annotation bookmark = shownChapter.addBookmark(new KeyedValue(shownChapter.getNumberString()), null, new Date());
            bookmark.setReference(shownPage);
            keep(bookmark);
            return true;
        }
        // The drawer toggle handles the home button before the superclass sees the item.
        return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        closeDrawer();
        // Stored before any screen is built, so replaceFragment tags the new screen with this
        // item.
        drawerItem = item.getItemId();
        if (item.getItemId() == ACCOUNT_ITEM) {
            showLogin();
            return true;
        } else if (item.getItemId() == ADD_USER_ITEM) {
            showPinIfRequired();
            return true;
        } else if (item.getItemId() == USERS_ITEM) {
            showPinPrompt();
            return true;
        } else if (item.getItemId() == BOOKMARKS_ITEM || item.getItemId() == HIGHLIGHTS_ITEM || item.getItemId() == NOTES_ITEM) {
            AnnotationType type = item.getItemId() == BOOKMARKS_ITEM ? AnnotationType.BOOKMARK
                    : item.getItemId() == HIGHLIGHTS_ITEM ? AnnotationType.HIGHLIGHT : AnnotationType.NOTE;
            replaceFragment(AnnotationsFragment.newInstance(type), "Fragment-Annotations");
            onFragmentChanged();
            return true;
        }
        // The id minus 1000 indexes the definition's menu items; for example, id 1003 reads entry
        // 3.
        app.menu.MenuItem entry = (app.menu.MenuItem) getActiveSession().getMenuItems().get(item.getItemId() - 1000);
        switch (entry.getType()) {
            case SETTINGS:
                replaceFragment(new SettingsFragment(), "Fragment-Settings");
                onFragmentChanged();
                break;
            case ABOUT:
                replaceFragment(LinkPopupFragment.newInstance(), "Fragment-About");
                onFragmentChanged();
                break;
            case SEARCH:
                replaceFragment(SearchFragment.newInstance(""), "Fragment-Search");
                onFragmentChanged();
                break;
            case PLANS:
                replaceFragment(new PlanFragment(), "Fragment-Plans");
                onFragmentChanged();
                break;
            case BOOK:
                // The label in the interface language serves as the book id.
                openBook(entry.getLabel(getInterfaceLanguage().getCode()));
                break;
            default:
                handleMenuAction(entry);
                break;
        }
        return true;
    }

    // A book item names its book, which opens as its type says; the module holding a book shown on the home page becomes the current one
    private void openBook(String bookId) {
        Book book = getAppContext().getBook();
        // The first module holding the book wins, and if no module holds it nothing happens.
        for (Module module : book.getLibrary().getModules()) {
            if (module.hasEntry(bookId)) {
                BookContent content = book.findBookContent(module.getModuleName(), bookId);
                // Only song books and plain books make their module the current one;
                // onSongSelected relies on that to find songBook's module.
                if (content.isSongBook()) {
                    book.getLibrary().setCurrentModule(module);
                    songBook = content;
                    // When the stored order code gives no SortOrder, the list is sorted by song
                    // number.
                    SortOrder order = SortOrder.fromCode(getActiveSession().getSettings().getValue("song-list-order"));
                    replaceFragment(SongListFragment.newInstance(book, bookId, order != null ? order : SortOrder.BY_SONG_NUMBER), "Fragment-Songs");
                    onFragmentChanged();
                } else if (content.isPictureStory()) {
                    replaceFragment(StoryFragment.newInstance(module.getModuleName(), bookId), "Fragment-Story");
                    onFragmentChanged();
                } else if (content.isQuiz()) {
                    replaceFragment(QuizFragment.newInstance(module.getModuleName(), bookId), "Fragment-Quiz");
                    onFragmentChanged();
                } else {
                    book.getLibrary().setCurrentModule(module);
                    // Popping the whole stack empties the container, so the listener brings back
                    // the home page showing this book's first chapter.
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    showChapter(module, content, 1);
                }
                return;
            }
        }
    }

    @Override
    public void onSongSelected(TrackListing track) {
        // The track's number is used as the chapter number within songBook.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showChapter(getAppContext().getBook().getCurrentModule(), songBook, track.getNumber());
    }

    // A search result or a reference link of a page: back to the home page, showing that chapter
    private void openPage(Module module, PageReference reference) {
        // A null name with INCLUSIVE pops every screen, so the chapter appears on the home page.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showChapter(module, module.findEntryByKey(reference.getName()), reference.getStartPage());
    }

    // An annotation's link on its page: that chapter on the home page
    @Override
    public void openAnnotationTarget(PageReference reference) {
        // The reference's prefix is the module name, as showChapter stored it in shownPage.
        openPage(getAppContext().getBook().getLibrary().findModule(reference.getPrefix()), reference);
    }

    @Override
    public void onEditAnnotation(Annotation annotation) {
        // With a note and no verse, the dialog edits the kept note instead of making a new one.
        showNoteDialog(annotation, null);
    }

    // Drawer items opening the pages of bookmarks, highlights and notes; Highlight and Note offered on a selection of the home page
    private void addAnnotationActions() {
        getNavigationView().getMenu().add(0, BOOKMARKS_ITEM, 1997, translate("Menu_Bookmarks"));
        getNavigationView().getMenu().add(0, HIGHLIGHTS_ITEM, 1998, translate("Menu_Highlights"));
        getNavigationView().getMenu().add(0, NOTES_ITEM, 1999, translate("Menu_Notes"));
        final TextView text = contentView.findViewById(R.id.home_text);
        // Selection must be on for the custom action mode to appear.
        text.setTextIsSelectable(true);
        text.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                menu.add(0, HIGHLIGHT_ITEM, 0, translate("Annotation_Highlight"));
                menu.add(0, NOTE_ITEM, 0, translate("Annotation_Note"));
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // false tells the system the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // With no chapter shown, the tap is left to the system.
                if (shownChapter == null) {
                    return false;
                }
                KeyedValueList verses = selectedVerses(text);
                if (item.getItemId() == HIGHLIGHT_ITEM) {
                    // Each new highlight is pointed at its own verse before it is stored, and all
                    // of them are repainted afterwards.
                    for (Object added : shownChapter.addHighlights(verses, 1, new Date())) {
                        Annotation highlight = (Annotation) added;
                        highlight.setReference(verseOf(highlight.getSection()));
                        keep(highlight);
                    }
                    paintHighlights();
                } else if (item.getItemId() == NOTE_ITEM && !verses.isEmpty()) {
                    showNoteDialog(null, (KeyedValue) verses.get(0));
                } else {
                    return false;
                }
                // Ending the mode clears the selection menu once an action is taken.
                mode.finish();
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    // The verses of the shown chapter that the selection on the home page covers, each with its text
    private KeyedValueList selectedVerses(TextView text) {
        KeyedValueList verses = new KeyedValueList();
        // end moves the search forward, so a verse whose text repeats maps to its next occurrence
        // rather than the first.
        int end = 0;
        for (Object item : shownChapter.getTokens()) {
            Token token = (Token) item;
            if (token.getType().equals("v")) {
                int start = text.getText().toString().indexOf(token.getValue(), end);
                end = start + token.getValue().length();
                // Half-open overlap test. A verse at 10 to 20 with a selection from 15 to 30
                // passes, because 10 < 30 and 20 > 15.
                if (start < text.getSelectionEnd() && end > text.getSelectionStart()) {
                    KeyedValue verse = new KeyedValue(token.getName());
                    verse.setValue(token.getValue());
                    verses.add(verse);
                }
            }
        }
        return verses;
    }

    // The shown chapter's highlighted verses (kept and not deleted) on the home page, in their pen's colour
    private void paintHighlights() {
        Spannable text = (Spannable) ((TextView) contentView.findViewById(R.id.home_text)).getText();
        AnnotationList highlights = new AnnotationList();
        // Every stored annotation is loaded and filtered here, on each call.
        for (Object stored : new AnnotationStore(this, getAppContext().getQuizDao()).loadAll()) {
            PageReference at = ((Annotation) stored).getReference();
            // The reference is rebuilt from prefix, name and start page, which drops the verse
            // that verseOf added, so a verse-level annotation compares equal to shownPage.
            if (at != null && new PageReference(at.getPrefix(), at.getName(), at.getStartPage()).equals(shownPage)) {
                highlights.add(stored);
            }
        }
        // The same token walk as in selectedVerses, so span positions line up with the verses.
        int end = 0;
        for (Object item : shownChapter.getTokens()) {
            Token token = (Token) item;
            if (token.getType().equals("v")) {
                int start = text.toString().indexOf(token.getValue(), end);
                end = start + token.getValue().length();
                Annotation highlight = highlights.findHighlight(token.getName());
                if (highlight != null) {
                    // The colour number selects a style: colour 2 reads the background-color of
                    // "div.hlp2", and yellow is the fallback.
                    text.setSpan(new BackgroundColorSpan(ColorUtils.parseColor(getActiveSession().resolveValue(
                            "div.hlp" + highlight.getColor(), "background-color"), Color.YELLOW)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    // A verse of the shown chapter, where an annotation made on it points
    private PageReference verseOf(String verse) {
        // shownPage plus the verse name, which paintHighlights strips again when it compares
        // references.
        return new PageReference(shownPage.getPrefix(), shownPage.getName(), shownPage.getStartPage(), verse);
    }

    private void keep(Annotation annotation) {
        // A fresh store is opened for each save.
        new AnnotationStore(this, getAppContext().getQuizDao()).save(annotation);
    }

    // The small dialog where a note's text is typed: a new note on the verse, or the changed text of a kept one
    private void showNoteDialog(final Annotation note, final KeyedValue verse) {
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.dialog_note, null);
        input.setText(note != null ? note.getText() : "");
        new AlertDialog.Builder(this).setTitle(translate("Annotation_Note")).setView(input)
                .setNegativeButton(translate("Button_Cancel"), null)
                .setPositiveButton(translate("Button_OK"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new note is added to the shown chapter on the selected verse and
                        // stored straight away.
                        if (note == null) {
                            keep(shownChapter.addNote(verseOf(verse.getKey()), verse, input.getText().toString(), new Date()));
                            return;
                        }
                        note.setText(input.getText().toString());
                        // An edited note is updated in the store, not saved as a new one.
                        new AnnotationStore(MainActivity.this, getAppContext().getQuizDao()).update(note);
                        // the notes page shows the change
                        Fragment page = getSupportFragmentManager().findFragmentById(getContainerId());
                        // Detaching and attaching the shown screen rebuilds its view, so the list
                        // reflects the edit.
                        getSupportFragmentManager().beginTransaction().detach(page).attach(page).commit();
                    }
                }).show();
    }

    @Override
    public void onResultSelected(int position) {
        Book book = getAppContext().getBook();
        // The position indexes the book's current search results, which are opened in the current
        // module.
        openPage(book.getCurrentModule(), book.getSearchResults().get(position).getPageRef());
    }

    @Override
    public void onPopupLinkClicked(Module module, PageReference reference, int position) {
        openPage(module, reference);
    }

    // A screen tells which drawer item it belongs to
    @Override
    public void onBottomNavigationItemSelected(MenuItemType type) {
        MenuItemList items = getActiveSession().getMenuItems();
        for (int n = 0; n < items.size(); n++) {
            if (((app.menu.MenuItem) items.get(n)).getType() == type) {
                // Definition items have ids 1000 plus their index; each item of the given type is
                // made checkable and checked.
                getNavigationView().getMenu().findItem(1000 + n).setCheckable(true);
                getNavigationView().setCheckedItem(1000 + n);
            }
        }
    }

    // The search page shows its own progress and results
    @Override
    public void onSearchStarted() {
    }

    // Results are found: the "Searching..." panel gives way to them
    @Override
    public void onFirstResult() {
        // Only a search screen that is currently shown has its progress panel hidden.
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        if (screen instanceof SearchFragment) {
            ((SearchFragment) screen).hideProgressPanel();
        }
    }

    /**
     * The search page shows results itself, so nothing is done for each added result.
     */
    @Override
    public void onResultAdded(LabeledPageReference result) {
    }

    // A search that found nothing says so on its page
    @Override
    public void onSearchFinished() {
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        // The no-matches message shows only when the book holds no results once the search is
        // done.
        if (screen instanceof SearchFragment && !getAppContext().getBook().hasSearchResults()) {
            ((SearchFragment) screen).showNoMatches();
        }
    }

    @Override
    public void onThemeChanged() {
        // Every setting is reapplied, since the theme drives all the colours.
        applyColors();
    }

    @Override
    public void onSizeChanged(int size) {
        // The size is used as the text size in sp the next time applyColors runs.
        getActiveSession().setZoomLevel(size);
        applyColors();
    }

    @Override
    public void onSpacingChanged(int spacing) {
        getActiveSession().setLineSpacing(spacing);
        // Stored under "line-spacing", which onCreate reads back on the next start.
        getActiveSession().getSharedPrefs().putInt("line-spacing", spacing);
        applyColors();
    }

    // A font chosen in the text settings popup
    @Override
    public void onSettingsChanged() {
        // Reapplied in full so that applyColors picks up the new font preference.
        applyColors();
    }
}
