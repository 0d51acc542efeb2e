/*
 * Web view fragment that renders the about text as a page and routes the links in it. loadContent
 * builds the page with a fresh ChapterMetadata and keeps it, so onLinkClicked can resolve "R-"
 * links to page references in the current module. Other links go to the base handling. The host
 * activity must implement both the popup link listener and the bottom navigation listener.
 */
package app.chapter;

import android.app.Activity;
import android.content.Context;

import app.book.ChapterMetadata;
import app.book.Module;
import app.book.PageReference;
import app.core.DaoProvider;
import app.core.QuizDao;
import app.menu.MenuItemType;
import app.ui.dialog.NavigationFragment;
import app.ui.dialog.WebViewFragment;
import app.util.TextUtils;

public class LinkPopupFragment extends WebViewFragment {
    private ChapterMetadata pageMetadata;
    private PopupFragment.OnPopupLinkListener linkListener;

    private QuizDao getDocumentContext() {
        return ((DaoProvider) getApp()).getQuizDao();
    }

    public static LinkPopupFragment newInstance() {
        return new LinkPopupFragment();
    }

    @Override
    protected void loadContent() {
        selectMenuItem(MenuItemType.ABOUT);

        String aboutText = getDocumentContext().getAboutText();
        // The field is assigned inline so the same metadata object passed to buildPage is the one
        // used later to look up link indexes.
        String html = getDocumentContext().getHtmlBuilder().buildPage(aboutText, this.pageMetadata = new ChapterMetadata());

        getWebView().loadHtml(html);
    }

    @Override
    protected void onLinkClicked(String url) {
        String fragment = TextUtils.lastPathSegment(url);

        if (fragment.startsWith("R-")) {
            // parseInt throws NumberFormatException on a non-numeric suffix such as "R-x"; "R-2"
            // resolves reference 2 and passes 0 as the last argument.
            int index = Integer.parseInt(fragment.substring(2));
            PageReference reference = this.pageMetadata.getReferenceLink(index);
            Module module = getDocumentContext().getLibrary().getCurrentModule();
            this.linkListener.onPopupLinkClicked(module, reference, 0);
        } else {
            super.onLinkClicked(url);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts run only for an Activity context, and either failure is rethrown naming the
        // missing interface.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                this.linkListener = (PopupFragment.OnPopupLinkListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnPopupLinkListener");
            }
            try {
                this.bottomNavigationListener = (NavigationFragment.OnBottomNavigationMenuListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnBottomNavigationMenuListener");
            }
        }
    }
}
