/*
 * Opens a story by finding the book, the module named by the "module" argument and the story under
 * "book-id", then shows page 1. Each page is the page's stored HTML with its background picture
 * inserted right after the story body tag, and Previous/Next links to pages that exist before the
 * closing body tag. Tapping a link shows the page whose number it carries.
 */
package app.story;

import android.net.Uri;

import app.book.Book;
import app.book.BookContent;
import app.book.Chapter;
import app.book.Module;
import app.core.DaoProvider;
import app.ui.dialog.HtmlContentFragment;
import app.util.TextUtils;

/**
 * A picture story of the module it is opened with, one page at a time as StoryParser split it: the page's
 * picture above its text, with links to the previous (S-n) and the next page.
 */
public class StoryFragment extends HtmlContentFragment {
    private Book book;
    private Module module;
    private BookContent story;

    public static StoryFragment newInstance(String moduleName, String bookId) {
        return withBook(new StoryFragment(), moduleName, bookId);
    }

    @Override
    protected void onContentReady() {
        book = ((DaoProvider) requireActivity().getApplication()).getBook();
        module = book.getLibrary().findModule(getArguments().getString("module"));
        story = book.findBookContent(module.getModuleName(), getArguments().getString("book-id"));
        showPage(1);
    }

    @Override
    protected void onLinkClicked(String url) {
        // Keeps what follows the last slash, so a link ending in "S-3" shows page 3.
        String link = url.substring(url.lastIndexOf('/') + 1);
        if (link.startsWith("S-")) {
            showPage(TextUtils.digitsToInt(link.substring(2)));
        }
    }

    private void showPage(int number) {
        Chapter page = story.findPage(number);
        String folder = Book.getBookPath(module, story) + story.getBookId() + "/";
        // The file name is URI-encoded so that spaces or other reserved characters keep the src
        // valid.
        String picture = "<img src=\"" + folder + Uri.encode(page.getBackgroundImage()) + "\" style=\"width:100%\">";
        StringBuilder links = new StringBuilder("<p>");
        if (story.hasPage(number - 1)) {
            links.append("<a href=\"S-").append(number - 1).append("\">").append(getLocalizedString("Button_Previous")).append("</a> ");
        }
        if (story.hasPage(number + 1)) {
            links.append("<a href=\"S-").append(number + 1).append("\">").append(getLocalizedString("Button_Next")).append("</a>");
        }
        // The picture is added only when the page has exactly this body tag.
        getWebView().loadHtml(page.getOriginalText().replace("<body class=\"story\">", "<body class=\"story\">" + picture)
                .replace("</body>", links + "</p></body>"));
    }
}
