package app.chapter;

import android.content.Context;

import app.core.DaoProvider;
import app.core.QuizDao;
import app.settings.AppBuildConfig;
import app.ui.dialog.HtmlContentFragment;

/** A page screen over the user's annotations: the program's data and the app's name and version beside the page. */
public abstract class BaseAnnotationFragment extends HtmlContentFragment {
    protected AppBuildConfig appInfo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appInfo = getAppModel();
    }

    protected Context getAppContext() {
        return requireContext().getApplicationContext();
    }

    protected QuizDao getDocumentContext() {
        return ((DaoProvider) getAppContext()).getQuizDao();
    }
}
