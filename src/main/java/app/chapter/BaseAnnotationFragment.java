/*
 * On attach it reads the app configuration into appInfo and asks for an options menu, to which it
 * adds one export item. Choosing that item calls the subclass's exportAnnotations, while any other
 * item goes to the superclass. Data access goes through the Application, which getDocumentContext
 * casts to DaoProvider.
 */
package app.chapter;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import app.core.DaoProvider;
import app.core.QuizDao;
import app.settings.AppBuildConfig;
import app.ui.dialog.HtmlContentFragment;

/**
 * A page screen over the user's annotations: the program's data and the app's name and version beside the page,
 * and a toolbar action exporting them.
 */
public abstract class BaseAnnotationFragment extends HtmlContentFragment {
    static final int EXPORT_ITEM = 989;
    protected AppBuildConfig appInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appInfo = getAppModel();
        // Without this call the fragment's onCreateOptionsMenu is never invoked and the export
        // item never shows.
        setHasOptionsMenu(true);
    }

    public abstract void exportAnnotations();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(0, EXPORT_ITEM, 0, getLocalizedString("Annotation_Export"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == EXPORT_ITEM) {
            exportAnnotations();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected Context getAppContext() {
        return requireContext().getApplicationContext();
    }

    protected QuizDao getDocumentContext() {
        // Throws ClassCastException if the Application does not implement DaoProvider.
        return ((DaoProvider) getAppContext()).getQuizDao();
    }
}
