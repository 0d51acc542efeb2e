/*
 * Lists saved users by reading every daily users file in the app's internal users folder into one
 * list and rendering it as an HTML page. UserFragment uses the same folder and reader, so both
 * sides share one file layout.
 */
package app.ui.dialog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import app.settings.AppBuildConfig;
import useraccess.HtmlPageBuilder;
import useraccess.UserList;
import useraccess.UserXmlHandlerFactory;

/** The users list page: every user in the users files (one file a day), oldest first. */
public class UsersListFragment extends HtmlContentFragment {

    public static UsersListFragment newInstance() {
        return new UsersListFragment();
    }

    @Override
    protected void onContentReady() {
        refresh();
    }

    public void refresh() {
        UserList users = new UserList();
        // listFiles gives null when the folder does not exist yet, and the page then shows an
        // empty list; sorting orders the files by name.
        File[] files = getUsersFolder(requireContext(), getAppModel()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().startsWith("u-") && file.getName().endsWith(".xml")) {
                    // A file that cannot be read is skipped, and the other files are still shown.
                    readUsers(file, users);
                }
            }
        }
        getWebView().loadHtml(new HtmlPageBuilder(getAppModel()).renderUserListPage(users));
    }

    static File getUsersFolder(Context context, AppBuildConfig appModel) {
        return new File(context.getFilesDir(), appModel.getUsersPath());
    }

    // Adds the users of the file to the list; false when the file cannot be read
    static boolean readUsers(File file, UserList users) {
        // Parsed users are appended to the caller's list, so several files can fill one list.
        UserXmlHandlerFactory factory = new UserXmlHandlerFactory();
        factory.setUsers(users);
        try (InputStream in = new FileInputStream(file)) {
            factory.parse(in);
        } catch (IOException e) {
            Log.w("AB-Users", "Users file not read: " + file, e);
            return false;
        }
        return true;
    }
}
