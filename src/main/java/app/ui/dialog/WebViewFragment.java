package app.ui.dialog;

import android.app.Application;

import app.menu.MenuItemType;

/** A screen showing one HTML page (the about page): its own links first, then web, mail and phone links. */
public abstract class WebViewFragment extends HtmlContentFragment {
    protected NavigationFragment.OnBottomNavigationMenuListener bottomNavigationListener;

    protected Application getApp() {
        return requireActivity().getApplication();
    }

    /** Loads the page into getWebView(). */
    protected abstract void loadContent();

    @Override
    protected void onContentReady() {
        loadContent();
    }

    /** Marks the screen's item in the bottom navigation menu. */
    protected void selectMenuItem(MenuItemType type) {
        if (bottomNavigationListener != null) {
            bottomNavigationListener.onBottomNavigationItemSelected(type);
        }
    }

    @Override
    protected void onLinkClicked(String url) {
        if (url.startsWith("tel:")) {
            dialPhone(url);
        } else if (!url.startsWith("file:")) {
            openUrl(url);
        }
    }
}
