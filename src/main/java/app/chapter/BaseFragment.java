/*
 * Base for chapter fragments, which reach the app-wide DaoProvider through the activity's
 * application context to get the controller and the book.
 */
package app.chapter;

import app.book.Book;
import app.control.AppController;
import app.core.DaoProvider;

public abstract class BaseFragment extends app.ui.dialog.BaseDialogFragment {
    private Book book;

    AppController getController() {
        DaoProvider applicationHost = getApplicationHost();
        if (applicationHost != null) {
            return applicationHost.getController();
        }
        return null;
    }

    protected Book getDocument() {
        if (this.book == null) {
            // The book is cached after the first non-null lookup; a null result is looked up again
            // on the next call.
            this.book = getApplicationHost() != null ? getApplicationHost().getBook() : null;
        }
        return this.book;
    }

    protected DaoProvider getApplicationHost() {
        return (DaoProvider) getActivity().getApplicationContext();
    }
}
