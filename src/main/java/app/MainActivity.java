package app;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import app.ads.AdManager;
import app.book.Book;
import app.book.BookContent;
import app.book.Chapter;
import app.book.LabeledPageReference;
import app.book.Module;
import app.book.PageReference;
import app.book.Token;
import app.chapter.LinkPopupFragment;
import app.chapter.PopupFragment;
import app.chapter.SearchFragment;
import app.chapter.SearchTask;
import app.host.BaseActivity;
import app.menu.MenuItem2;
import app.menu.MenuItemList;
import app.menu.MenuItemType;
import app.plan.PlanFragment;
import app.settings.AppSettings;
import app.ui.OnVisibilityListener;
import app.ui.dialog.NavigationFragment;
import app.ui.dialog.SettingsFragment;
import app.util.ColorUtils;
import ui.popup.TextSettingsPopup;

/**
 * The launcher: opens the session the Application read, with the drawer of the definition's menu
 * items, the checks (licence, expiry, access) and the first chapter of the library's first book.
 */
public class MainActivity extends BaseActivity
        implements SettingsFragment.Listener, NavigationView.OnNavigationItemSelectedListener,
        SearchTask.OnSearchListener, PopupFragment.OnPopupLinkListener,
        NavigationFragment.OnBottomNavigationMenuListener {
    // The account item of the drawer, shown when the definition turns on sign-in
    static final int ACCOUNT_ITEM = 999;
    // On an admin device (access code mode, device allowed), the admin PIN opens these
    static final int ADD_USER_ITEM = 998;
    static final int USERS_ITEM = 997;
    // The toolbar button opening the text settings popup (size, spacing, font, colour theme)
    static final int TEXT_SETTINGS_ITEM = 996;

    private View contentView;
    private boolean checked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSession(getAppContext().getAppModel());
        ensureContentView();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getAppSession().getAppLabel());
        setupDrawer(R.id.drawer_layout, R.id.nav_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getDrawerToggle().syncState();
        populateMenu(getNavigationView().getMenu(), 0);
        if (getActiveSession().getLanguageMap().isEnabled("firebase-authentication")) {
            getNavigationView().getMenu().add(0, ACCOUNT_ITEM, 2000, translate("Menu_Account"));
        }
        if (isCodeRequired()) {
            getNavigationView().getMenu().add(0, ADD_USER_ITEM, 2001,
                    getUserPrefs().getMessages().getMessage("Access_Add_User_Title"));
            getNavigationView().getMenu().add(0, USERS_ITEM, 2002,
                    getUserPrefs().getMessages().getMessage("Access_Users_Title"));
        }
        getNavigationView().setNavigationItemSelectedListener(this);
        applyColors();
        applyLayoutDirection();
        applyKeepScreenOn();
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateScreenId();
                showHomePage();
                // settings changed on a page take effect
                applyLayoutDirection();
                applyKeepScreenOn();
            }
        });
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
            checked = true;
            if (!ensureLicensed()) {
                finish();
                return;
            }
            checkStartDate();
            if (!isFinishing()) {
                checkAccess(new OnVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        setPageVisible(visible);
                    }
                });
            }
        }
    }

    private void applyColors() {
        AppSettings settings = getActiveSession();
        String theme = settings.getLocaleCode();
        findViewById(R.id.toolbar).setBackgroundColor(ColorUtils.parseColor(
                settings.resolveStyleValue("ActionBarColor", theme), Color.DKGRAY));
        applyStatusBarColor();
        applyDrawerTheme();
        TextView text = contentView.findViewById(R.id.home_text);
        text.setTextColor(ColorUtils.parseColor(settings.resolveValue("body", "color"), Color.BLACK));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, settings.getZoomLevel());
        text.setLineSpacing(0, settings.getItemHeight() / 100f);
        text.setTypeface(getTypefaceLoader().loadTypeface(this, getAppSession(), settings.getSharedPrefs().getString(
                TextSettingsPopup.TEXT_FONT, settings.resolveValue("body", "font-family")), null, null));
        contentView.findViewById(R.id.home_page).setBackgroundColor(
                ColorUtils.parseColor(settings.resolveValue("body", "background-color"), Color.WHITE));
    }

    // A chapter of a book on the home page (at start the first of the module), read through the content loader
    private void showChapter(Module module, BookContent content, int number) {
        StringBuilder page = new StringBuilder();
        if (content != null) {
            getAppContext().getBook().getContentLoader().loadContent(module, content);
            page.append(content.getTitle());
            Chapter chapter = content.findPage(number);
            if (chapter != null) {
                for (Object item : chapter.getTokens()) {
                    Token token = (Token) item;
                    if (token.getType().equals("s1")) {
                        page.append("\n\n").append(token.getValue()).append('\n');
                    } else if (token.getType().equals("v")) {
                        page.append(token.getValue()).append(' ');
                    }
                }
            }
        }
        ((TextView) contentView.findViewById(R.id.home_text)).setText(page.toString().trim());
    }

    private void setPageVisible(boolean visible) {
        contentView.findViewById(R.id.home_page).setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            unlockDrawer();
        } else {
            lockDrawer();
        }
    }

    // The home page shows when no screen is in the container
    private void showHomePage() {
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        contentView.findViewById(R.id.home_page).setVisibility(screen == null ? View.VISIBLE : View.GONE);
    }

    @Override
    public View createContentView() {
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
        dismissLoadingDialog();
        showActionBar();
        setCurrentScreenId(0);
        setPageVisible(true);
    }

    // The calculator confirmed access
    @Override
    protected void onAccessGranted() {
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
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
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
        menu.add(0, TEXT_SETTINGS_ITEM, 0, R.string.text_settings).setIcon(R.drawable.ic_text_size)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == TEXT_SETTINGS_ITEM) {
            new TextSettingsPopup(this, getAppSession()).show();
            return true;
        }
        return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        closeDrawer();
        if (item.getItemId() == ACCOUNT_ITEM) {
            showLogin();
            return true;
        } else if (item.getItemId() == ADD_USER_ITEM) {
            showPinIfRequired();
            return true;
        } else if (item.getItemId() == USERS_ITEM) {
            showPinPrompt();
            return true;
        }
        MenuItem2 entry = (MenuItem2) getActiveSession().getScriptCache().get(item.getItemId() - 1000);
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
            default:
                handleMenuAction(entry);
                break;
        }
        return true;
    }

    // A search result or a reference link of a page: back to the home page, showing that chapter
    private void openPage(Module module, PageReference reference) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        showChapter(module, module.findEntryByKey(reference.getName()), reference.getStartPage());
    }

    @Override
    public void onResultSelected(int position) {
        Book book = getAppContext().getBook();
        openPage(book.getCurrentModule(), book.getSearchResults().get(position).getPageRef());
    }

    @Override
    public void onPopupLinkClicked(Module module, PageReference reference, int position) {
        openPage(module, reference);
    }

    // A screen tells which drawer item it belongs to
    @Override
    public void onBottomNavigationItemSelected(MenuItemType type) {
        MenuItemList items = getActiveSession().getScriptCache();
        for (int n = 0; n < items.size(); n++) {
            if (((MenuItem2) items.get(n)).getType() == type) {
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
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        if (screen instanceof SearchFragment) {
            ((SearchFragment) screen).hideProgressPanel();
        }
    }

    @Override
    public void onResultAdded(LabeledPageReference result) {
    }

    // A search that found nothing says so on its page
    @Override
    public void onSearchFinished() {
        Fragment screen = getSupportFragmentManager().findFragmentById(getContainerId());
        if (screen instanceof SearchFragment && !getAppContext().getBook().hasSearchResults()) {
            ((SearchFragment) screen).showNoMatches();
        }
    }

    @Override
    public void onThemeChanged() {
        applyColors();
    }

    @Override
    public void onSizeChanged(int size) {
        getActiveSession().setZoomLevel(size);
        applyColors();
    }

    @Override
    public void onSpacingChanged(int spacing) {
        getActiveSession().setItemHeight(spacing);
        applyColors();
    }

    // A font chosen in the text settings popup
    @Override
    public void onSettingsChanged() {
        applyColors();
    }
}
