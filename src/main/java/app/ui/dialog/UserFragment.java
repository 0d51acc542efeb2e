/*
 * Shows an HTML user form and acts on the links the page sends back. Each link is dispatched by
 * its last path segment. A form link carrying a query is turned into a user from the configured
 * input fields, and that user is appended to the users file for its date. In admin mode the form
 * also needs a device id: the callback turns it into an access code, which is saved with the user,
 * shown, and offered through the SHARE link. In register mode the user takes the device's first id
 * and is remembered in the preferences. After a successful save the fragment switches to a result
 * page and ignores further form submits.
 */
package app.ui.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.host.DeviceIds;
import app.resource.SecurityConfig;
import app.util.DateUtil;
import useraccess.HtmlPageBuilder;
import useraccess.InputField;
import useraccess.User;
import useraccess.UserList;
import useraccess.UserXmlWriter;

/**
 * The user form (mode 22: the admin adds a user and gets the user's access code; mode 24: this
 * device's user registers, or skips). The user goes into the users file of the day; registering
 * keeps "registered-user-id", skipping keeps "registration-skip-date" (default SharedPreferences).
 */
public class UserFragment extends HtmlContentFragment {
    /**
     * The mode given to newInstance, which getScreenId returns.
     */
    public static final int ADD_USER = 22;
    public static final int REGISTER = 24;

    /**
     * Must be set with setCallback before the page's skip, start or form links are followed; those
     * paths use it without a null check.
     */
    public interface Callback {
        void onCompleted();
        String computeAccessCode(String deviceId);
        void onSkipped();
    }

    // The host hears of each user added, by device id
    public interface Listener {
        void onUserUpdated(String deviceId);
    }

    private Callback callback;
    /**
     * Set only after a user is saved. From then on, form submits are ignored, and only the
     * registered page's link still completes.
     */
    private boolean sent;
    /**
     * The access code from the last admin add, which the SHARE link sends; empty until then.
     */
    private String shareText = "";

    public static UserFragment newInstance(int mode) {
        UserFragment fragment = new UserFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int getScreenId() {
        // Requires the fragment to have been made by newInstance: without arguments,
        // getArguments() is null and this throws.
        return getArguments().getInt("mode");
    }

    @Override
    protected void onContentReady() {
        // Both modes load the same form page.
        getWebView().loadHtml(new HtmlPageBuilder(getAppModel()).renderAddUserPage());
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Override
    protected void onLinkClicked(String link) {
        Uri uri = Uri.parse(link);
        String name = uri.getLastPathSegment();
        // SKIP and SHARE are matched before sent, so they still work on the result pages; a link
        // with no query before sending does nothing.
        if ("SKIP".equals(name)) {
            // Locale.US keeps the year-month-day digits ASCII whatever the device locale.
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(DateUtil.now());
            getPrefs().edit().putString("registration-skip-date", today).apply();
            callback.onSkipped();
        } else if ("SHARE".equals(name)) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(share, getLocalizedString("Share_Via")));
        } else if (sent) {
            // the registered page's Start button
            if (getScreenId() == REGISTER) {
                callback.onCompleted();
            }
        } else if (uri.getQuery() != null) {
            submit(uri);
        }
    }

    private void submit(Uri form) {
        SecurityConfig security = getAppModel().getAppSettings().getCustomState();
        User user = new User();
        // Each field is read from the query parameter input-<name>. The first required field left
        // empty stops the submit with a message, and nothing is saved.
        for (InputField field : (Iterable<InputField>) security.getInputFields()) {
            String value = valueOf(form, "input-" + field.getName());
            if (field.isRequired() && value.isEmpty()) {
                showRequired(security, field.getTitle().getText());
                return;
            }
            user.addDetail(field.getName(), value);
        }
        user.setDate(DateUtil.now());
        HtmlPageBuilder builder = new HtmlPageBuilder(getAppModel());
        if (getScreenId() == ADD_USER) {
            // the admin's form asks for the device id (code-required mode, the only one that opens it)
            String deviceId = valueOf(form, "device-id").replace(" ", "");
            if (deviceId.isEmpty()) {
                showRequired(security, getLocalizedString("Security_Device_Id"));
                return;
            }
            shareText = callback.computeAccessCode(deviceId);
            user.addDetail("device-id", deviceId);
            user.addDetail("access-code", shareText);
            // sent stays false when saving fails, so the admin can submit the form again.
            if (!saveUser(user)) {
                showMessage("The user could not be saved.");
                return;
            }
            sent = true;
            getWebView().loadHtml(builder.renderShowCodePage(shareText));
            if (getActivity() instanceof Listener) {
                ((Listener) getActivity()).onUserUpdated(deviceId);
            }
        } else {
            List<String> ids = new DeviceIds(requireContext()).getIds();
            // The first device id becomes the user id. With none, a random UUID is used, which
            // differs on each registration.
            user.setId(ids.isEmpty() ? UUID.randomUUID().toString() : ids.get(0));
            if (!saveUser(user)) {
                showMessage("The user could not be saved.");
                return;
            }
            // Written only after the save succeeds, together with the user id set on the security
            // config.
            getPrefs().edit().putString("registered-user-id", user.getId()).apply();
            security.setUserId(user.getId());
            sent = true;
            getWebView().loadHtml(builder.renderRegisteredPage(user));
        }
    }

    private static String valueOf(Uri form, String name) {
        String value = form.getQueryParameter(name);
        // A missing parameter reads as empty, so it fails a required check just as a blank one
        // does.
        return value != null ? value.trim() : "";
    }

    private void showRequired(SecurityConfig security, String fieldTitle) {
        String message = security.getMessages().getMessage("Access_Field_Required");
        // With an empty configured message, this shows, for example, "Please fill in: Name".
        showMessage((message.isEmpty() ? "Please fill in:" : message) + " " + fieldTitle);
    }

    // Adds the user to the users file of the user's day; false when that file cannot be read or written
    private boolean saveUser(User user) {
        // The same folder that UsersListFragment lists.
        File folder = UsersListFragment.getUsersFolder(requireContext(), getAppModel());
        File file = new File(folder, UserXmlWriter.fileNameFor(user.getDate()));
        UserList users = new UserList();
        // The day's existing users are read first so that the rewrite keeps them. If that read
        // fails, nothing is written and the file is left as it was.
        if (file.exists() && !UsersListFragment.readUsers(file, users)) {
            return false;
        }
        users.add(user);
        // Creates the folder on the first save, before the stream is opened on a file inside it.
        folder.mkdirs();
        // The whole day's list is rewritten as UTF-8, replacing the file's old contents.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new UserXmlWriter().buildXml(users, user.getDate()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("AB-Users", "Users file not written: " + file, e);
            return false;
        }
        return true;
    }
}
