/*
 * Base activity that hosts fragment screens in one container and gates access according to the
 * security mode in the active session. checkAccess reads the SecurityConfig and the DeviceIds,
 * asks for a runtime permission if one is needed, and then grants access, shows a denial, asks for
 * an access code, or shows a registration or calculator screen. It reports the outcome to an
 * OnVisibilityListener. Access codes are derived from device ids by one of three digit-mixing
 * routines chosen by a setting, and are compared with the code stored in shared preferences.
 * Screens are pushed with replaceFragment, which names each back-stack entry from an incrementing
 * counter and tracks a current screen id; dialogs use fixed tags and any earlier instance is
 * removed before a new one is shown. Subclasses supply the container id, content view, shared
 * preferences and ad manager, and override hooks such as onAccessGranted, onFragmentChanged and
 * onContentReady.
 */
package app.host;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.R;
import app.account.ui.AccountFragment;
import app.account.ui.AccountHandlerFragment;
import app.account.ui.AccountHomeFragment;
import app.account.ui.ChangePasswordFragment;
import app.account.ui.ChangeProfileFragment;
import app.account.ui.DeleteAccountFragment;
import app.account.ui.SignInFragment;
import app.account.ui.SignUpFragment;
import app.ads.AdManager;
import app.language.Language;
import app.menu.MenuItem;
import app.preferences.FontSelection;
import app.resource.Direction;
import app.resource.ExpiryConfig;
import app.resource.ItemStore;
import app.resource.MessageOption;
import app.resource.Option;
import app.resource.ReminderMode;
import app.resource.SecurityConfig;
import app.resource.SecurityMode;
import app.resource.State;
import app.resource.TextDirection;
import app.settings.AppBuildConfig;
import app.settings.AppSettings;
import app.store.SettingsStore;
import app.tools.CodeEncoder;
import app.util.ColorUtils;
import app.ui.FontSpan;
import app.ui.LoadingDialog;
import app.ui.OnActionListener;
import app.ui.OnFontChangedListener;
import app.ui.OnPairSelectedListener;
import app.ui.OnVisibilityListener;
import app.ui.dialog.AccessCodeDialog;
import app.ui.dialog.BaseFragment;
import app.ui.dialog.CalculatorFragment;
import app.ui.dialog.DialogHelper;
import app.ui.dialog.MessageActionListener;
import app.ui.dialog.MessageData;
import app.ui.dialog.MessageDialogFragment;
import app.ui.dialog.PinEntryFragment;
import app.ui.dialog.SettingFragment;
import app.ui.dialog.SettingsFragment;
import app.ui.dialog.SettingsListDialogFragment;
import app.ui.dialog.ShareFragment;
import app.ui.dialog.TimePickerFragment;
import app.ui.dialog.UserFragment;
import app.ui.dialog.UsersListFragment;
import app.util.DateUtil;
import app.util.StartupConfig;
import app.util.Strings;
import app.util.TextUtils;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ui.popup.FontFamily;
import ui.popup.SettingsPopup;

/**
 * Abstract base that implements the listener interfaces of its settings popup, PIN, calculator and
 * account fragments, and routes their callbacks either to screen changes or to overridable hooks.
 */
public abstract class BaseActivity extends AppCompatActivity
        implements
        OnFontChangedListener,
        SettingsPopup.SettingsListener,
        OnPairSelectedListener,
        PinEntryFragment.OnPinEnteredListener,
        CalculatorFragment.Listener,
        AccountFragment.Listener {

    /**
     * Build configuration set through setSession. While it is null, getActiveSession returns null,
     * so the methods that check for a session skip their work.
     */
    private AppBuildConfig appSession; 
    /**
     * Set by setupDrawer. The drawer helpers below check it for null, so they do nothing before
     * setup.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    /**
     * Listener passed to the most recent checkAccess call. It is kept so that a granted permission
     * result can run checkAccess again with the same listener.
     */
    private OnVisibilityListener callback;
    /**
     * Records what this class last requested, not the real bar state. showActionBar sets it only
     * when the bar was hidden, while hideActionBar always clears it.
     */
    private boolean actionBarVisible = true;
    /**
     * Created by createLoadingDialog, which runs from resetFragments. It is dismissed before the
     * calculator or registration screen is added, and stays null until first created.
     */
    private LoadingDialog loadingDialog;

    /**
     * Incremented once per back-stack push; its current value names the latest entry as tr-N.
     */
    private int transactionCounter;
    /**
     * Identifies the visible screen. Value 5 marks the calculator, and both 5 and
     * UserFragment.REGISTER make allowsBack refuse back navigation.
     */
    private int currentScreenId;

    /**
     * Guards ensureContentView so that setContentView runs at most once for each activity
     * instance.
     */
    private boolean contentViewSet;

    /**
     * Returns the tag of the newest back-stack entry without advancing the counter, for example
     * tr-3 after three pushes. showPinEntry stores this value as the transaction pin.
     */
    private String transactionTag() {
        return "tr-" + transactionCounter;
    }

    private void logPrimaryAbi() {
        String primaryAbi = Build.SUPPORTED_ABIS[0];
    }

    private void openFacebookPage(MenuItem item) {
        String url = item.getDescription(getInterfaceLanguage().getCode());
        String page = item.getLabel(getInterfaceLanguage().getCode());
        if (TextUtils.isNotBlank(page)) {
            if (!openUrlInBrowser("fb://page/" + page)) {
                openUrlInBrowser(url);
            }
        } else {
            openUrlInBrowser(url);
        }
    }

    /**
     * Advances the counter before formatting, so the first entry is tr-1. transactionTag then
     * returns that same value until the next push.
     */
    private String nextTransactionTag() {
        transactionCounter++;
        return transactionTag();
    }

    /**
     * Opens the store listing for the app name through the market scheme. If no store app handles
     * that intent, it falls back to the web listing.
     */
    private void openAppStorePage() {
        Uri uri = Uri.parse("market://details?id=" + getAppSession().getAppName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store screen out of this task's history and let it open as a
        // separate document.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If no activity handles this intent either, the exception thrown by this
            // startActivity is not caught here.
            Intent altMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play" +
                    ".google.com/store/apps/details?id=" + getAppSession().getAppName()));
            startActivity(altMarket);
        }
    }

    private PermissionHelper createPermissionHelper() {
        return new PermissionHelper(this);
    }

    /**
     * Stores the accepted code under access-code. apply writes asynchronously, and loadAccessCode
     * reads the value back on the next checkAccess.
     */
    private void saveAccessCode(String code) {
        SharedPreferences prefs = getSharedPrefs();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("access-code", code);
        prefsEditor.apply();
    }

    /**
     * Returns an empty string when no code was stored, and matchesAccessCode treats that as no
     * match.
     */
    private String loadAccessCode() {
        SharedPreferences prefs = getSharedPrefs();
        return prefs.getString("access-code", "");
    }

    /**
     * Looks up the settings fragment by its tag. The cast assumes that whatever holds this tag is
     * a SettingsFragment. Returns null when no fragment has the tag.
     */
    private SettingsFragment findSettingsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings");
        if (fragment != null) {
            return (SettingsFragment) fragment;
        }

        return null;
    }

    /**
     * Removes any earlier access-code dialog in the same transaction that shows the new one, so
     * only one instance is attached under the tag.
     */
    private void showAccessCodeDialog() {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag
                ("Fragment-Users-Input-Access-Code");
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
        }

        int statusBarHeight = getStatusBarHeight();
        AccessCodeDialog codeFrag = AccessCodeDialog.newInstance(statusBarHeight);
        AccessCodeDialog.Callback codeAction = new AccessCodeDialog.Callback() {

            @Override
            public String getHint() {
                // Offers the first device id as the input hint, or an empty string when the
                // account has no ids.
                DeviceIds account = loadAccount();
                List<String> deviceIds = account.getIds();
                if (deviceIds != null && !deviceIds.isEmpty()) {
                    String hint = deviceIds.get(0);
                    return hint;
                }

                return "";
            }

            @Override
            public void onCodeAccepted(String accessCode) {
                // Persists the accepted code so that later checkAccess calls can match it from
                // preferences, then runs the onAccessCancelled hook.
                saveAccessCode(accessCode);
                BaseActivity.this.onAccessCancelled();
            }

            @Override
            public boolean isCodeValid(String accessCode) {
                // Accepts the code when it matches the hash of any device id; spaces in the typed
                // code are ignored.
                return matchesAccessCode(accessCode);
            }

            @Override
            public void onCancel() {
                // Cancelling the code dialog closes the whole activity instead of returning to any
                // content.
                BaseActivity.this.finish();
            }
        };

        codeFrag.setCallback(codeAction);
        codeFrag.show(fragTransaction, "Fragment-Users-Input-Access-Code");
    }

    /**
     * Wraps the whole title in a FontSpan when a typeface or a positive size is given.
     * applyDrawerFonts passes a size of 0 when the language scale is 100. With neither a typeface
     * nor a size, the title is set again to its current value.
     */
    private void applyMenuItemFont(android.view.MenuItem item, Typeface typeface, float defaultTextSize) {
        if (typeface != null || defaultTextSize > 0) {
            SpannableString spannable = new SpannableString(item.getTitle());
            FontSpan typefaceSpan = new FontSpan(typeface, this, defaultTextSize);
            // INCLUSIVE_INCLUSIVE lets the span also cover text inserted later at either end of
            // the title.
            spannable.setSpan(typefaceSpan, 0, spannable.length(), Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(spannable);
        } else {
            item.setTitle(item.getTitle());
        }
    }

    /**
     * Proceeds only when isCodeRequired holds, meaning CODE_REQUIRED mode and a device id listed
     * in the config. It is reached from onPinEntered with entry type 1.
     */
    private void showAddUserDialog() {
        if (isCodeRequired()) {
            UserFragment addUserFragment = UserFragment.newInstance(UserFragment.ADD_USER);
            UserFragment.Callback actionCallback = new UserFragment.Callback() {

                @Override
                public void onCompleted() {

                }

                @Override
                public String computeAccessCode(String code) {
                    return hashAccessCode(code);
                }

                @Override
                public void onSkipped() {

                }
            };

            addUserFragment.setCallback(actionCallback);
            // setCurrentScreenId afterwards overrides whatever screen id replaceFragment took from
            // the fragment.
            replaceFragment(addUserFragment, "Fragment-Users-Add");
            setCurrentScreenId(UserFragment.ADD_USER);
            onFragmentChanged();
        }
    }

    /**
     * Adds the calculator on top of the container without a back-stack entry. It records screen id
     * 5 so that allowsBack refuses back navigation, and it locks the drawer closed.
     */
    private void showCalculatorFragment() {
        // The content view must exist before a fragment can be added to its container.
        ensureContentView();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag
                ("Fragment-Calculator");
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
        }

        dismissLoadingDialog();
        CalculatorFragment calcFragment = CalculatorFragment.newInstance();
        calcFragment.setListener(this);

        fragTransaction.add(getContainerId(), calcFragment, "Fragment-Calculator");
        // commitAllowingStateLoss lets the commit go ahead after the activity state has been saved
        // instead of throwing; the change may then be lost if the activity is restored.
        fragTransaction.commitAllowingStateLoss();
        setCurrentScreenId(5);
        onContentReady();
        lockDrawer();
    }

    /**
     * Looks up the localized denial message and puts the grouped device id hint in place of the
     * %device-id% placeholder. The error dialog it shows finishes the activity when OK is pressed.
     * A fixed English text is used when the message is missing from the config.
     */
    private void showAccessDenied() {
        ItemStore item = getUserPrefs().getMessages().find("Access_Permission_Denied");
        String message = "Error: message missing for access denied";
        if (item != null) {
            message = item.getText(getInterfaceLanguage().getCode());
        }

        String deviceId = getDeviceIdHint();
        // replaceAll treats its first argument as a regular expression and gives $ and backslash a
        // special meaning in the replacement.
        message = message.replaceAll("%device-id%", deviceId);
        showErrorDialog(message);
    }

    /**
     * Tears down the gate screens: removes the calculator and registration fragments if present,
     * unlocks the drawer, and then runs onAccessCancelled. A new loading dialog is created first
     * and is assigned to the field.
     */
    private void resetFragments() {
        createLoadingDialog();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag
                ("Fragment-Calculator");
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
        }

        prevFragment = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register");
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
        }

        fragTransaction.commitAllowingStateLoss();
        unlockDrawer();
        onAccessCancelled();
    }

    /**
     * The dialog is titled with the app label, and pressing OK finishes the activity. Both access
     * errors, the denial and the missing device id, go through this method.
     */
    private void showErrorDialog(String message) {
        OnActionListener onAction = new OnActionListener() {

            @Override
            public void onAction() {
                finish();
            }
        };

        AppBuildConfig session = getAppSession();
        String title = session.getAppLabel();
        showDialogMessage(title, message, onAction, false);
    }

    /**
     * Turns the encoded form of a code into a digit string of the configured length. It takes one
     * digit per encoded character, the code point mod 10, in reverse order. It then cuts the
     * string to getCodeLength and shifts each digit by the code point of the encoded string's
     * first character.
     */
    private String computeCodeA(String code, SecurityConfig custom) {
        CodeEncoder encoder = new CodeEncoder(custom.getEncodingKey());
        String encoded = encoder.encode(code);
        StringBuilder strBuilder = new StringBuilder();
        int lastval = 0;
        // Because the loop walks from the end, lastval finishes as the code point at index 0. For
        // example, an encoded AB (65, 66) yields the digits 6 and then 5, giving 65, with lastval
        // 65. An empty encoded string leaves lastval 0.
        for (int n = encoded.length() - 1; n >= 0; n--) {
            strBuilder.append(encoded.codePointAt(n) % 10);
            lastval = encoded.codePointAt(n);
        }

        String padded = TextUtils.padLeftZeros(strBuilder.toString(), custom.getCodeLength());
        // The substring keeps the first getCodeLength digits, so a longer digit string loses its
        // trailing digits.
        padded = padded.substring(0, custom.getCodeLength());

        strBuilder.setLength(0);
        char first;
        // Each digit becomes (digit + lastval) % 10. With lastval 65, a padded 0065 becomes 5510;
        // with lastval 0 the digits pass through unchanged.
        for (int n = 0; n < padded.length(); n++) {

            first = padded.substring(n, n + 1).toCharArray()[0];
            int num = Integer.parseInt(Character.toString(first));
            strBuilder.append(Integer.toString((num + lastval) % 10));

        }

        return strBuilder.toString();
    }

    /**
     * For code lengths above 4, reorders the computeCodeA digits and then shifts each digit by an
     * amount that depends on its position. For lengths of 4 or less, it returns the computeCodeA
     * result unchanged.
     */
    private String computeCodeBB(String code, SecurityConfig custom) {
        String baseCode = computeCodeA(code, custom);

        StringBuilder strBuilder = new StringBuilder();
        if (custom.getCodeLength() > 4) {
            // The reorder keeps the length. For a base of 123456 it takes the last digit 6, the
            // third from last 4, the middle 3 (substring 2 to 3), index 1 which is 2, the second
            // from last 5, and the first 1, giving 643251.
            strBuilder.append(baseCode.charAt(baseCode.length() - 1));
            strBuilder.append(baseCode.charAt(baseCode.length() - 3));
            strBuilder.append(baseCode.substring(2, baseCode.length() - 3));
            strBuilder.append(baseCode.charAt(1));
            strBuilder.append(baseCode.charAt(baseCode.length() - 2));
            strBuilder.append(baseCode.charAt(0));

            String enc = strBuilder.toString();
            // The multiplier is the product of the first two reordered digits: 6 × 4 = 24 in the
            // example.
            int multiplier = Integer.parseInt(enc.substring(0, 1)) * Integer.parseInt(enc.substring
                    (1, 2));
            strBuilder.setLength(0);
            for (int n = 0; n < enc.length(); n++) {
                char c = enc.substring(n, n + 1).toCharArray()[0];
                int num = Integer.parseInt(Character.toString(c));
                // Each digit becomes (digit + multiplier + index) % 10, so 643251 with 24 gives 0,
                // 9, 9, 9, 3, 0, that is 099930.
                int newValue = (num + multiplier + n) % 10;
                strBuilder.append(Integer.toString(newValue));
            }
        } else {
            strBuilder.append(baseCode);
        }

        return strBuilder.toString();
    }

    /**
     * Adds a weighted sum of the raw code's hexadecimal digits to the numeric value of the
     * computeCodeBB result, and renders the total at the configured length.
     */
    private String computeCodeDefault(String code, SecurityConfig custom) {
        String encoded = computeCodeBB(code, custom);
        int baseValue = TextUtils.digitsToInt(encoded);
        int sum = 0;
        for (int n = 0; n < code.length(); n++) {
            // Each character is parsed as one hex digit, so a character outside 0-9, a-f and A-F
            // makes parseInt throw NumberFormatException. hashAccessCode trims only the ends of
            // the code, so inner spaces also throw here.
            int value = Integer.parseInt(code.substring(n, n + 1), 16);
            sum += value;
        }

        // Example: if digitsToInt reads 099930 as 99930 and the code is 1a (1 + 10 = 11), the
        // value is 99930 + 11 × 12347 = 99930 + 135817 = 235747. The arithmetic uses int.
        int value = baseValue + sum * 12347;

        String result = TextUtils.zeroPadInt(value, custom.getCodeLength());
        // A result with more digits than getCodeLength keeps its leading digits; for example,
        // 235747 at length 4 becomes 2357.
        if (result.length() > custom.getCodeLength()) {
            result = result.substring(0, custom.getCodeLength());
        }

        return result;
    }

    /**
     * Adds the registration screen without a back-stack entry, hides the action bar and locks the
     * drawer. Both the completed path and the skipped path call resetFragments to remove the
     * screen again.
     */
    private void showRegisterFragment() {
        ensureContentView();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag
                ("Fragment-Users-Register");
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
        }

        dismissLoadingDialog();

        UserFragment registerFragment = UserFragment.newInstance(UserFragment.REGISTER);
        UserFragment.Callback actionCallback = new UserFragment.Callback() {

            @Override
            public void onCompleted() {

                resetFragments();
            }


            @Override
            public String computeAccessCode(String code) {
                return null;
            }

            @Override
            public void onSkipped() {
                resetFragments();
            }

        };

        registerFragment.setCallback(actionCallback);
        fragTransaction.add(getContainerId(), registerFragment, "Fragment-Users-Register");
        fragTransaction.commitAllowingStateLoss();
        // With REGISTER as the screen id, allowsBack refuses back navigation while this screen is
        // up.
        setCurrentScreenId(UserFragment.REGISTER);
        onContentReady();

        hideActionBar();
        lockDrawer();
    }

    /**
     * Looks up an activity class by name through the application object; it is used for the
     * ImageViewer and Intro screens.
     */
    private Class getActivityClass(String activityName) {
        return getAppContext().findActivityClass(activityName);
    }

    /**
     * Any non-blank registered-user-id in the preferences counts as registered.
     */
    private boolean isUserRegistered() {
        String registeredUser = getSharedPrefs().getString("registered-user-id", "");
        if (TextUtils.isNotBlank(registeredUser)) {
            Log.i("AB-Register", "User already registered");
            return true;
        }

        return false;
    }

    /**
     * Returns true when the entered code equals the hash of any of the account's device ids. The
     * loop stops at the first match. A blank code, or an account without ids, never matches.
     */
    private boolean matchesAccessCode(String accessCode) {
        DeviceIds account = loadAccount();

        boolean hasDeviceId = TextUtils.isNotBlank(accessCode);
        boolean foundCode = false;
        if (hasDeviceId && account.hasIds()) {

            for (String deviceId : account.getIds()) {
                String code = hashAccessCode(deviceId);
                // Stripping spaces lets a code typed in groups, such as 12 34, match the hash
                // 1234.
                String testCode = accessCode.replace(" ", "");
                foundCode = testCode.equals(code);
                if (foundCode) {
                    break;
                }
            }
        }

        return foundCode;
    }

    private boolean isChromiumBrowser() {
        AppSettings session = getActiveSession();
        if (session != null) {

            int currentApi = Build.VERSION.SDK_INT;
            String currBrand = Build.BRAND;
            if (!TextUtils.isNotBlank(currBrand)) {

                currBrand = "";
            }

            String currentManufacturer = Build.MANUFACTURER;
            if (!TextUtils.isNotBlank(currentManufacturer)) {

                currentManufacturer = "";
            }

            if (currBrand.equals("chromium")) {
                currentManufacturer.equals("chromium");
            }
        }

        return false;
    }

    /**
     * Returns false instead of throwing when no activity handles the action; openFacebookPage
     * depends on this to fall back to the web URL.
     */
    private boolean launchIntent(String url, String action) {
        boolean launched = false;

        try {

            Intent browser = new Intent(action);
            browser.setData(Uri.parse(url));
            startActivity(browser);
            launched = true;
        } catch (ActivityNotFoundException e) {

        }

        return launched;
    }

    /**
     * Finds the first of the account's device ids that the config's device list contains. When one
     * is found, it makes that option's device name active in the device manager and returns true.
     * When there are no ids, or none of them is listed, it returns false and leaves the active
     * device unchanged.
     */
    private boolean checkRestrictedDevices(SecurityConfig custom) {
        DeviceIds account = loadAccount();
        Option foundOption = null;
        boolean hasDeviceId = false;

        List<String> deviceIds = account.getIds();
        if (deviceIds != null && !deviceIds.isEmpty()) {

            for (String deviceId : deviceIds) {

                Option deviceOption = custom.getDevices().findOption(deviceId);
                if (deviceOption != null) {
                    hasDeviceId = true;
                    foundOption = deviceOption;
                    break;
                }
            }

        }

        if (foundOption != null) {

            getAppContext().getDeviceManager().setActiveDevice(foundOption.getDeviceName());
        }

        return hasDeviceId;
    }

    /**
     * Returns the first device id with spaces inserted every two characters for display, or an
     * empty string when the account has no ids.
     */
    private String getDeviceIdHint() {
        DeviceIds account = loadAccount();
        List<String> deviceIds = account.getIds();
        String hint = "";
        if (deviceIds != null && !deviceIds.isEmpty()) {
            hint = deviceIds.get(0);
            hint = TextUtils.insertSpaceEvery(hint, 2);
        }

        return hint;
    }

    /**
     * Registered users never see the form, and unregistered users who never skipped always see it.
     * After a skip, register-skip-action decides. NEVER_AGAIN hides the form. AFTER_DAYS hides it
     * until register-skip-days, 3 by default, have passed since the stored skip date. EVERY_TIME
     * shows it.
     */
    private boolean shouldShowRegistration() {
        boolean show = true;
        boolean registered = isUserRegistered();
        if (!registered) {
            SharedPreferences prefs = getSharedPrefs();
            String lastSkipDate = prefs.getString("registration-skip-date", "");
            if (TextUtils.isNotBlank(lastSkipDate)) {

                String skipActionName = getUserPrefs().getSettings().getValueOr("register-skip-action",
                        ReminderMode.EVERY_TIME.getValue());
                if (TextUtils.isNotBlank(skipActionName)) {

                    // An unrecognised action name gives a null mode, and the form is shown.
                    ReminderMode mode = ReminderMode.fromValue(skipActionName);
                    if (mode != null) {
                        switch (mode) {
                            case NEVER_AGAIN:
                                show = false;

                                break;

                            case AFTER_DAYS:
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date lastSkipDateTime = formatter.parse(lastSkipDate);
                                    if (lastSkipDateTime != null) {
                                        Date currentTime = DateUtil.now();
                                        long days = DateUtil.difference(lastSkipDateTime, currentTime,
                                                TimeUnit.DAYS);
                                        long maxDays = getUserPrefs().getSettings().getInt("register-skip-days",
                                                3);
                                        // Example: a skip two days ago with the default of 3 gives
                                        // 2 < 3, so the form is hidden; once the difference
                                        // reaches 3, the form is shown again.
                                        if (days < maxDays) {
                                            show = false;
                                        }
                                    }
                                } catch (ParseException e) {
                                    // A skip date that does not parse as yyyy-MM-dd is logged, and
                                    // the form is shown.
                                    e.printStackTrace();
                                }

                                break;

                            case EVERY_TIME:
                                break;
                        }
                    }
                }
            }
        } else {

            show = false;
        }

        return show;
    }

    private DeviceIds loadAccount() {
        return getAppContext().getDeviceIds();
    }

    /**
     * Hook that onPairChosen calls after it stores a value; it is empty here.
     */
    public void onSettingsChanged() {

    }

    /**
     * Colors the drawer's status-bar area from the ui.bar.status theme value, with black as the
     * fallback. drawerLayout is used without a null check, so setupDrawer must have run first.
     */
    protected void applyStatusBarColor() {
        AppSettings session = getActiveSession();
        if (session != null) {

            String statusBarBackground = session.resolveValue("ui.bar.status", "background-color");
            if (TextUtils.isNotBlank(statusBarBackground)) {

                ColorDrawable statusBarColor = ColorUtils.toColorDrawable(statusBarBackground, Color.BLACK);
                drawerLayout.setStatusBarBackground(statusBarColor);
            }
        }
    }

    /**
     * Like the other account callbacks, this pushes its screen onto the back stack and then
     * notifies onFragmentChanged.
     */
    @Override
    public void onChangeProfile() {
        ChangeProfileFragment frag = ChangeProfileFragment.newInstance();
        replaceFragment(frag, "Fragment-Account-Change-Profile");
        onFragmentChanged();
    }

    /**
     * Returns null here. ensureContentView sets its result as the content view, and setupDrawer
     * calls it once for the drawer and again for the navigation view, so both are found in one
     * tree only if an override returns the same view each time.
     */
    public View createContentView() {
        return null;
    }

    /**
     * Any item type other than APP_RATING and FACEBOOK is treated as a link: tel: URLs open the
     * dialer, and everything else goes through openUrl.
     */
    protected void handleMenuAction(MenuItem item) {
        switch (item.getType()) {
            default:

                String url = item.getDescription(getInterfaceLanguage().getCode());
                Log.i("AB-MenuItem", "Link: " + url);
                // toLowerCase is called on the description, so a menu item that reaches this
                // branch needs a non-null description.
                if (url.toLowerCase().startsWith("tel:")) {

                    launchIntent(url, Intent.ACTION_DIAL);
                } else {

                    openUrl(url);
                }

                break;

            case APP_RATING:
                openAppStorePage();
                break;

            case FACEBOOK:

                openFacebookPage(item);
                break;

        }
    }

    /**
     * Picks the mirrored indicator for right-to-left layouts and tints it white; it has no effect
     * before setupDrawer.
     */
    protected void updateHomeIndicator() {
        if (drawerToggle != null) {

            int resourceId = isRtl() ? R.drawable.home_indicator_rtl : R.drawable.home_indicator;
            Drawable indicator = loadDrawable(resourceId, Color.WHITE);
            drawerToggle.setHomeAsUpIndicator(indicator);
        }
    }

    protected SettingsStore getSettingsStore() {

        return getAppContext().getSettingsStore();
    }

    /**
     * Called only for granted permissions, either directly from onRequestPermissionsResult or from
     * onResume when the grant arrived while the app was in the background. The device-id
     * permission runs checkAccess again with the saved listener. Request 203 tells a share screen
     * that is showing to continue.
     */
    protected void handlePermissionResult(int requestCode) {
        if (requestCode == DeviceIds.PERMISSION_REQUEST) {
            checkAccess(callback);
        } else if (requestCode == 203) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            String tag = "Fragment-Share";
            Fragment prevFragment = fragmentManager.findFragmentByTag(tag);
            if (prevFragment != null) {
                ShareFragment shareFragment = (ShareFragment) prevFragment;
                shareFragment.onPermissionGranted();
            }
        }
    }

    /**
     * Returns null when no message dialog is attached under the shared tag. Callers use it to
     * replace, dismiss or update the single message dialog.
     */
    protected MessageDialogFragment findMessageFragment() {
        final String fragTag = "Fragment-Message";
        Fragment messageFragment = getSupportFragmentManager().findFragmentByTag(fragTag);
        if (messageFragment != null) {
            return (MessageDialogFragment) messageFragment;
        }

        return null;
    }

    protected NavigationView getNavigationView() {
        return navigationView;
    }

    protected void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected ActionBarDrawerToggle getDrawerToggle() {
        return drawerToggle;
    }

    protected void openUrl(String url) {
        if (TextUtils.isNotBlank(url)) {
            String link = url;
            if (!link.contains(":")) {

                link = "http://" + link;
            }

            openUrlInBrowser(link);
        }
    }

    protected int getCurrentScreenId() {
        return currentScreenId;
    }

    /**
     * Pending transactions are executed first so that a message shown a moment ago can already be
     * found by its tag and dismissed. Nothing is done once the activity is destroyed.
     */
    public void dismissMessage() {
        if (!isActivityDestroyed()) {

            getSupportFragmentManager().executePendingTransactions();
            DialogFragment messageFragment = findMessageFragment();
            if (messageFragment != null) {

                messageFragment.dismissAllowingStateLoss();
            }
        }
    }

    protected StartupConfig getStartupConfig() {
        return getAppContext().getStartupConfig();
    }

    /**
     * Uses a plain commit, which throws if the activity state has already been saved.
     */
    protected void removeSettingsList() {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        Fragment prevFragment = getSupportFragmentManager().findFragmentByTag
                ("Fragment-Settings-List");
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
        }

        fragTransaction.commit();
    }

    /**
     * Each call adds a back-stack entry named with the next transaction tag. It then adopts the
     * fragment's own screen id if the fragment reports a nonzero one.
     */
    protected void replaceFragment(Fragment fragment, String tag) {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.replace(getContainerId(), fragment, tag);
        fragTransaction.addToBackStack(nextTransactionTag());

        fragTransaction.commit();
        updateScreenIdFromFragment(fragment);
    }

    /**
     * Returns the full display width including system decorations, unlike getWidthPixels, which
     * reads the display metrics.
     */
    public int getRealWidth() {
        Display disp = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        disp.getRealSize(size);
        return size.x;
    }

    /**
     * Stores the tag that replaceFragment just used as transaction-pin, so hasTransactionPin
     * returns true until clearTransactionPin. The session is used without a null check. Entry type
     * 1 leads to the add-user screen and type 2 to the users list, through onPinEntered.
     */
    protected void showPinEntry(int entryType) {
        PinEntryFragment pinFrag = PinEntryFragment.newInstance(entryType);
        replaceFragment(pinFrag, "Fragment-PIN-Entry");
        AppSettings session = getActiveSession();
        session.getSharedPrefs().putString("transaction-pin", transactionTag());

    }

    /**
     * Trims the input and makes sure the config has a key, then chooses the routine by
     * access-code-algorithm: A, BB, or the default routine for any other value.
     */
    protected String hashAccessCode(String code) {
        String trimmed = code.trim();
        SecurityConfig custom = getUserPrefs();
        // A config without a key gets a built-in one set on it before hashing, so later calls see
        // that key as present.
        if (!custom.hasKey()) {
            custom.setKey("A2Cx4FG6");
        }

        String algorithm = custom.getSettings().getValue("access-code-algorithm");
        // equals is called on the setting's value, so access-code-algorithm has to resolve to a
        // non-null string.
        if (algorithm.equals("A")) {
            return computeCodeA(trimmed, custom);
        } else if (algorithm.equals("BB")) {
            return computeCodeBB(trimmed, custom);
        }

        return computeCodeDefault(trimmed, custom);
    }

    /**
     * Adds the session's menu items in list order, with ids and ordering starting at 1000; for
     * example, the third item gets id and order 1002. Items with images get the image matching
     * 24dp, or the largest one when no image has that size.
     */
    protected void populateMenu(android.view.Menu menu, int groupId) {
        AppSettings session = getActiveSession();
        if (session != null) {
            int n = 0;
            for (MenuItem item : (List<MenuItem>) session.getMenuItems()) {
                String label = item.getTitle(getInterfaceLanguage().getCode());
                android.view.MenuItem menuItem = menu.add(groupId, n + 1000, n + 1000, label);
                if (item.hasImages()) {

                    int iconSize = dpToPx(24);
                    State iconState = item.getImages().findBySize(iconSize, iconSize);
                    if (iconState == null) {
                        iconState = item.getImages().findLargest();
                    }

                    Bitmap bmp = ColorUtils.loadBitmap(getAssets(), iconState.getName());
                    Resources res = getResources();
                    BitmapDrawable drawable = new BitmapDrawable(res, bmp);
                    menuItem.setIcon(drawable);
                }

                n++;
            }

        }
    }

    protected void setActionBarVisible(boolean isVisible) {
        actionBarVisible = isVisible;
    }

    /**
     * Finds the drawer and navigation view in the result of createContentView, builds a toggle
     * with a white arrow and a white home indicator, and registers the toggle so drawer slides
     * drive its animation.
     */
    protected void setupDrawer(int layoutId, int navigationId) {
        drawerLayout = createContentView().findViewById(layoutId);


        navigationView = createContentView().findViewById(navigationId);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        drawerToggle = toggle;

        DrawerArrowDrawable indicator = toggle.getDrawerArrowDrawable();
        indicator.setColor(Color.WHITE);
        Drawable indicatorDrawable = loadDrawable(R.drawable.home_indicator, Color.WHITE);
        toggle.setHomeAsUpIndicator(indicatorDrawable);

        drawerLayout.addDrawerListener(toggle);
    }

    /**
     * Usable height from the display metrics. isLandscape and isPortrait compare it with
     * getWidthPixels.
     */
    public int getHeightPixels() {
        Display disp = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        return metrics.heightPixels;
    }

    protected void setSession(AppBuildConfig appSession) {
        this.appSession = appSession;
    }

    public void showMessage(String title, String message) {
        showDialogMessage(title, message, null, true);
    }

    public int getWidthPixels() {
        Display disp = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        disp.getMetrics(metrics);
        return metrics.widthPixels;
    }

    protected void ensureContentView() {
        if (!contentViewSet) {
            View contentView = createContentView();
            setContentView(contentView);
            contentViewSet = true;
        }
    }

    @Override
    public void onSignUp() {
        showSignUp();
    }

    public void showMessageNoTitle(String message) {
        showDialogMessage("", message, null, false);
    }

    /**
     * Dereferences getActiveSession without a null check, so it needs an active session.
     */
    protected SecurityConfig getUserPrefs() {
        AppSettings session = getActiveSession();
        return session.getCustomState();
    }

    protected void setCurrentScreenId(int screenId) {
        currentScreenId = screenId;
    }

    public void showAlert(String title, String message) {
        showDialogMessage(title, message, null, false);
    }

    /**
     * Only a users list refreshes; any other fragment in the container is left alone.
     */
    protected void refreshCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (currentFragment instanceof UsersListFragment) {
            UsersListFragment users = (UsersListFragment) currentFragment;
            users.refresh();
        }
    }

    /**
     * Builds a message with only an OK option. OK runs the optional listener, and checkbox changes
     * are passed to DialogHelper.
     */
    public void showDialogMessage(String title, String message,
                                  final OnActionListener listener,
                                  boolean showLog) {
        MessageData data = new MessageData(title, message);
        data.setOptions(EnumSet.of(MessageOption.OK));
        MessageActionListener actionListener = new MessageActionListener() {

            @Override
            public void onOption(MessageDialogFragment dialog, MessageOption option) {
                if (listener != null) {
                    listener.onAction();
                }
            }

            @Override
            public void onCheckboxChanged(MessageDialogFragment dialog, int checkboxId, boolean
                    isChecked) {
                DialogHelper.dispatch(this, dialog, checkboxId, isChecked);
            }
        };

        data.setListener(actionListener);
        showMessageDialog(data);
    }

    /**
     * The base returns null. saveAccessCode, loadAccessCode, isUserRegistered,
     * shouldShowRegistration and checkStartDate all call methods on the result.
     */
    protected SharedPreferences getSharedPrefs() {
        return null;
    }

    /**
     * Reads the top of the visible display frame, which can be 0, for example before layout or in
     * fullscreen. In that case it falls back to the platform status_bar_height dimension, if that
     * resource exists.
     */
    public int getStatusBarHeight() {
        Rect rect = new Rect();
        Window window = getWindow();
        View decorView = window.getDecorView();

        decorView.getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        statusBarHeight = Math.max(statusBarHeight, 0);

        if (statusBarHeight == 0) {

            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            }
        }

        return statusBarHeight;
    }

    protected void showChangePassword() {
        ChangePasswordFragment frag = ChangePasswordFragment.newInstance();
        replaceFragment(frag, "Fragment-Account-Change-Password");
        onFragmentChanged();
    }

    protected void onAccessGranted() {

    }

    protected String translate(String key) {
        return Strings.INSTANCE.getString(key);
    }

    protected void showLogin() {
        AccountHomeFragment frag = AccountHomeFragment.newInstance();
        replaceFragment(frag, "Fragment-Account-Login");
        onFragmentChanged();
    }

    protected void onPinStateChanged(int entryType) {

    }

    /**
     * Returns an empty string when no pin is stored; hasTransactionPin tests for exactly that.
     */
    protected String getTransactionPin() {
        return getActiveSession()
                .getSharedPrefs()
                .getString("transaction-pin", "");
    }

    protected void showSignIn() {
        SignInFragment frag = SignInFragment.newInstance();
        replaceFragment(frag, "Fragment-Account-Sign-In");
        onFragmentChanged();
    }

    protected void onQuestionAnswered(int questionId) {

    }

    /**
     * Loads the font for a theme group name, such as the drawer item text group used by
     * applyDrawerFonts.
     */
    protected Typeface loadTypeface(String groupName) {
        return getTypefaceLoader().getTypeface(getAppSession(), groupName, this);
    }

    protected void showSignUp() {
        SignUpFragment frag = SignUpFragment.newInstance();
        replaceFragment(frag, "Fragment-Account-Sign-Up");
        onFragmentChanged();
    }

    /**
     * Records the first run date, then asks the display config whether the span from that date to
     * today has expired. On expiry it stops ads and shows the config's message once per session.
     * If the config says to finish, the activity closes when OK is pressed or, on later checks,
     * straight away.
     */
    protected void checkStartDate() {
        AppSettings session = getActiveSession();
        ExpiryConfig pinConfig = null;

        if (session != null) {
            pinConfig = session.getDisplayConfig();
        }

        if (pinConfig != null &&
                pinConfig.isEnabled()) {

            // Calendar.HOUR is the 12-hour field, so this resets only the hour within the AM or PM
            // half and keeps the minutes and seconds; the end calendar gets the same treatment.
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR, 0);
            SharedPreferences prefs = getSharedPrefs();
            String startDateString = prefs.getString("start-date", "");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // A stored date replaces today as the start. If the stored date does not parse, the
            // calendar stays at today.
            if (TextUtils.isNotBlank(startDateString)) {


                try {
                    Date startDate = formatter.parse(startDateString);
                    if (startDate != null) {
                        calendar.setTime(startDate);

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {

                // On first run, today is stored as the start date, so the expiry span starts at
                // zero.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("start-date", formatter.format(calendar.getTime()));
                editor.apply();
            }

            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR, 0);
            boolean isExpired = pinConfig.isExpired(calendar, end);
            if (isExpired) {
                // getAdHelper returns null in this class, so a subclass has to supply an ad
                // manager before this path runs.
                getAdHelper().stop();

                OnActionListener onAction = new OnActionListener() {

                    @Override
                    public void onAction() {
                        // Reads the session again when OK is pressed instead of using the config
                        // captured earlier.
                        AppSettings session = getActiveSession();
                        if (session.getDisplayConfig().shouldFinish()) {
                            finish();
                        }
                    }
                };

                // isExpiryShown limits the message to one showing per session.
                if (!session.isExpiryShown()) {

                    session.setExpiryShown(true);
                    String title = "";
                    showDialogMessage(title, pinConfig.getMessage(), onAction, false);
                } else if (pinConfig.shouldFinish()) {
                    // The message was already shown; close right away if configured
                    finish();
                }
            }
        }
    }

    protected boolean hasSession() {
        return getActiveSession() != null;
    }

    protected void showActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && !actionBar.isShowing()) {
            actionBar.show();
            setActionBarVisible(true);
        }
    }

    /**
     * Runs the gate for the current security mode and reports through the listener whether the
     * content may be shown. No report is made while the permission explanation is up; the later
     * grant re-enters here through handlePermissionResult.
     */
    protected void checkAccess(OnVisibilityListener callback) {
        // Security mode options:
        // * Anyone can access
        // * Registration required
        // * Restricted access
        // * Access code required
        // * Calculator screen

        AppSettings session = getActiveSession();
        // Stored even when there is no session, so a later permission result reuses the most
        // recent listener.
        this.callback = callback;
        if (session != null) {

            final SecurityConfig custom = session.getCustomState();
            SecurityMode securityMode = custom.getMode();
            DeviceIds account = loadAccount();

            PermissionHelper checker = createPermissionHelper();

            boolean hasAccess = false;
            // The permission step comes first: when both the config and the account need a
            // permission that is not yet granted, an explanation is shown, and pressing OK
            // requests the permission.
            if (custom.isPermissionRequired() &&
                    account.requiresPermission() &&
                    !account.hasPermission(checker)) {

                OnActionListener onNext = new OnActionListener() {

                    @Override
                    public void onAction() {
                        DeviceIds account = loadAccount();
                        PermissionHelper checker = createPermissionHelper();
                        account.requestPermission(checker);
                    }
                };

                String key = "Access_Explain_Permission";
                String message = custom.getMessages().getMessage(key);

                String title = getAppSession().getAppLabel();
                showDialogMessage(title, message, onNext, false);
            } else {

                switch (securityMode) {
                    // ANY_DEVICE grants access directly.
                    case ANY_DEVICE:

                        hasAccess = true;
                        break;

                    // Grants access when one of the device ids is listed; otherwise it shows the
                    // denial, which closes the activity on OK.
                    case RESTRICTED_DEVICES:
                        hasAccess = checkRestrictedDevices(custom);
                        if (!hasAccess) {

                            showAccessDenied();
                        }

                        break;

                    // First grants listed devices through isCodeRequired. Otherwise it needs at
                    // least one device id and a stored code that matches one of them; if the
                    // stored code does not match, it prompts for a code.
                    case CODE_REQUIRED:
                        hasAccess = isCodeRequired();
                        if (!hasAccess) {

                            boolean hasDeviceId = account.hasIds();
                            if (!hasDeviceId) {

                                showErrorDialog("Device ID not found");
                            } else {

                                String enteredCode = loadAccessCode();
                                hasAccess = matchesAccessCode(enteredCode);
                                if (!hasAccess) {

                                    showAccessCodeDialog();
                                }
                            }
                        }

                        break;

                    case REGISTER:

                        // Access is granted only when the registration screen is not due.
                        if (shouldShowRegistration()) {

                            showRegisterFragment();
                        } else {

                            hasAccess = true;
                        }

                        break;

                    case CALCULATOR:

                        // hasAccess stays false here while the calculator screen is shown.
                        showCalculatorFragment();
                        break;
                }

                // Reached for every mode once past the permission step, so the denial and prompt
                // cases report false.
                if (callback != null) {
                    callback.onVisibilityChanged(hasAccess);
                }
            }
        }
    }

    public boolean isMessageShowing() {
        return findMessageFragment() != null;
    }

    /**
     * Entry type 1 routes an accepted PIN to showAddUserDialog through onPinEntered.
     */
    protected void showPinIfRequired() {
        if (isCodeRequired()) {

            showPinEntry(1);
            onFragmentChanged();
        }
    }

    protected void clearTransactionPin() {
        AppSettings session = getActiveSession();
        if (session != null) {

            session.getSharedPrefs()
                    .remove("transaction-pin");
        }
    }

    protected boolean hasTransactionPin() {
        return TextUtils.isNotBlank(getTransactionPin());
    }

    protected void closeDrawer() {
        if (drawerLayout != null) {

            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            actionBar.hide();
        }

        setActionBarVisible(false);
    }

    protected void onAccessCancelled() {

    }

    /**
     * Merges the hide-navigation and immersive flags into the existing ones so that other system
     * UI flags stay set; showSystemUi clears the same two flags.
     */
    public void hideNavigationBar() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;

        int currentFlags = decorView.getSystemUiVisibility();
        flags |= currentFlags;

        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Opens the font list for a family, with this activity registered as its listener.
     */
    public void showFontChooser(FontFamily fontFamily) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        SettingsListDialogFragment fontListFragment = SettingsListDialogFragment.create
                (fontFamily);
        fontListFragment.setListener(this);
        fontListFragment.show(transaction, "Fragment-Font-Chooser");
    }

    /**
     * Passes the current screen id, not a PIN entry type, to onPinStateChanged.
     */
    @Override
    public void onTooManyAttempts() {
        onPinStateChanged(getCurrentScreenId());
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {

            loadingDialog.dismiss();
        }
    }

    protected void showPinPrompt() {
        // Entry type 2 leads to the users list once the PIN is accepted.
        showPinEntry(2);
        onFragmentChanged();
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    @Override
    public void onSignIn() {
        showSignIn();
    }

    protected void enableSecureWindow() {
        Window window = getWindow();
        if (window != null) {

            // FLAG_SECURE stops screenshots and keeps the window content off non-secure displays.
            int mode = WindowManager.LayoutParams.FLAG_SECURE;
            window.setFlags(mode, mode);
        }
    }

    public void setFullscreenFlags() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    /**
     * Uses the same isCodeRequired condition as showAddUserDialog.
     */
    protected void showUsersList() {
        if (isCodeRequired()) {

            UsersListFragment usersList = UsersListFragment.newInstance();
            replaceFragment(usersList, "Fragment-Users-List");
            onFragmentChanged();
        }
    }

    /**
     * Uses the window token of the view of the fragment currently in the container. Nothing
     * happens if there is no fragment or no view.
     */
    protected void hideKeyboard() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (currentFragment != null) {


            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View fragView = currentFragment.getView();
            if (fragView != null) {

                inputMethodManager.hideSoftInputFromWindow(fragView.getWindowToken(), 0);
            }
        }
    }

    protected int dpToPx(int dp) {
        return ColorUtils.dpToPx(this, dp);
    }

    /**
     * Initializes the ad manager with this activity on every call, before showing the ad.
     */
    public void showInterstitial() {
        AppSettings session = getActiveSession();
        if (session != null &&
                session.hasAds()) {

            AdManager adManager = getAppContext().getAdManager();
            adManager.init(this, getAppSession());
            adManager.show();
        }
    }

    /**
     * Does nothing while the app is in the background. Otherwise it logs the message, prefixed
     * with the title, and replaces any existing message dialog in one transaction.
     */
    public void showMessageDialog(MessageData data) {
        if (!getAppContext().isInForeground()) {
            return;
        }

        if (data.hasMessage()) {

            String message = data.getMessage();
            // Newlines are flattened so the log entry stays on one line.
            message = message.replace('\n', ' ');

            if (data.hasTitle()) {
                message = data.getTitle() + ": " + message;
            }
            Log.i("AB-Message", message);
        }

        DialogFragment messageFragment = findMessageFragment();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        if (messageFragment != null) {
            fragTransaction.remove(messageFragment);
        }

        messageFragment = MessageDialogFragment.create(data);
        messageFragment.show(fragTransaction, "Fragment-Message");
    }

    @Override
    public void onDeleteAccount() {
        DeleteAccountFragment frag = DeleteAccountFragment.newInstance();
        replaceFragment(frag, "Fragment-Account-Delete");
        onFragmentChanged();
    }

    protected void onContentReady() {

    }

    public void showSystemUi() {
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility();
        uiOptions &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions &= ~View.SYSTEM_UI_FLAG_IMMERSIVE;

        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onFontChanged(FontFamily fontFamily) {
        showFontChooser(fontFamily);
    }

    protected boolean isActionBarShowing() {
        ActionBar actionBar = getSupportActionBar();
        return actionBar != null && actionBar.isShowing();
    }

    public void showMessageFragment(MessageData data) {
        showMessageDialog(data);
    }

    @Override
    public void onChangePassword() {
        showChangePassword();
    }

    public boolean isActionBarVisible() {
        return actionBarVisible;
    }

    protected void createLoadingDialog() {
        loadingDialog = LoadingDialog.createDefault(this);
    }

    /**
     * Type 1 opens the add-user screen and type 2 the users list; other types are ignored.
     */
    @Override
    public void onPinEntered(int entryType) {
        switch (entryType) {
            case 1:
                showAddUserDialog();
                break;

            case 2:
                showUsersList();
                break;
        }
    }

    /**
     * Falls back to the theme's actionBarSize while the bar reports a height of 0, for example
     * before layout. getSupportActionBar is dereferenced directly, so an action bar has to exist.
     */
    public int getActionBarHeight() {
        int actionBarHeight = getSupportActionBar().getHeight();

        if (actionBarHeight == 0) {

            TypedValue tv = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources()
                        .getDisplayMetrics());

            }
        }

        return actionBarHeight;
    }

    public boolean isActivityDestroyed() {
        return isDestroyed();
    }

    /**
     * Returns true only in CODE_REQUIRED mode when a device id is listed in the config, and
     * through checkRestrictedDevices it also makes that device active.
     */
    protected boolean isCodeRequired() {
        AppSettings session = getActiveSession();
        if (session != null) {

            SecurityConfig custom = session.getCustomState();
            SecurityMode securityMode = custom.getMode();
            if (securityMode == SecurityMode.CODE_REQUIRED) {

                return checkRestrictedDevices(custom);
            }
        }

        return false;
    }

    /**
     * Removes any open settings list first, then shows the setting at the selection's index in the
     * app's settings group under the same tag.
     */
    public void openSettingsPage(FontSelection selection, OnFontChangedListener listener) {
        removeSettingsList();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

        int index = getAppSession().getSettingsGroup().indexOf(selection);
        SettingFragment settingFragment = SettingFragment.newInstance(index);
        settingFragment.setListener(listener);
        settingFragment.show(fragTransaction, "Fragment-Settings-List");
    }

    /**
     * Casts the application context, so the app's Application class has to be a BaseApplication.
     */
    protected BaseApplication getAppContext() {
        return (BaseApplication) getApplicationContext();
    }

    public void showTimePicker(FontSelection selection, OnFontChangedListener listener) {
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();

        int index = getAppSession().getSettingsGroup().indexOf(selection);
        TimePickerFragment timePickerFragment = TimePickerFragment.newInstance(index);
        timePickerFragment.setListener(listener);
        timePickerFragment.show(fragTransaction, "Fragment-Settings-Time");
    }

    @Override
    public void onClose() {
        finish();
    }

    protected int getItemHeight() {
        return dpToPx(56);
    }

    /**
     * Based on the session-driven getLayoutDirection of this class.
     */
    protected boolean isRtl() {
        int direction = getLayoutDirection();
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Screen id 4 marks the share screen; granted results for request code 203 are forwarded to it
     * by tag.
     */
    protected void showShare() {
        ShareFragment shareFragment = new ShareFragment();
        replaceFragment(shareFragment, "Fragment-Share");
        setCurrentScreenId(4);
        onFragmentChanged();
    }

    /**
     * Stores the chosen pair in the session preferences under its name, then fires
     * onSettingsChanged. The session is used without a null check.
     */
    @Override
    public void onPairChosen(String name, String value) {
        getActiveSession().getSharedPrefs().putString(name, value);
        onSettingsChanged();
    }

    protected AppSettings getActiveSession() {
        if (appSession != null) {

            return appSession.getAppSettings();
        }

        return null;
    }

    /**
     * Reverses setFullscreenFlags and also forces non-fullscreen mode.
     */
    public void disableFullscreen() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected AppBuildConfig getAppSession() {
        return appSession;
    }

    /**
     * Reflects the last ensureLicensed run; it is false until then.
     */
    protected boolean isAuthorized() {
        return authorized;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    protected void disableDrawerIndicator() {
        if (drawerToggle != null) {

            drawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * Resolves the direction from the session setting and stores the result under layout-direction
     * on every call. RIGHT_TO_LEFT gives RTL, FROM_INTERFACE_LANGUAGE follows the language's text
     * direction, FROM_TEXT uses getDefaultDirection, and anything else is LTR. Without a session
     * the result is LTR and nothing is stored.
     */
    protected int getLayoutDirection() {
        AppSettings session = getActiveSession();
        int layoutDirection = View.LAYOUT_DIRECTION_LTR;
        if (session != null) {

            Direction direction = session.getLayoutDirection();
            if (direction != null) {

                switch (direction) {
                    default:

                        break;

                    case RIGHT_TO_LEFT:
                        layoutDirection = View.LAYOUT_DIRECTION_RTL;

                        break;

                    case FROM_INTERFACE_LANGUAGE:
                        Language language = session.getInterfaceLanguage();
                        if (language != null) {

                            if (language.getDirection() == TextDirection.RIGHT_TO_LEFT) {

                                layoutDirection = View.LAYOUT_DIRECTION_RTL;
                            }
                        }

                        break;

                    case FROM_TEXT:
                        layoutDirection = getDefaultDirection();
                        break;
                }
            }

            session.getSharedPrefs().putInt("layout-direction", layoutDirection);
        }

        return layoutDirection;
    }

    /**
     * Tells the application that this activity paused; onResume makes the matching resumed call.
     */
    @Override
    protected void onPause() {
        super.onPause();

        getAppContext().onActivityPaused();
    }

    /**
     * Only the first result entry is checked, and denials are ignored. A grant that arrives while
     * the app is in the background is stored on the application and handled in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = false;

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            granted = true;
        }

        if (granted) {
            if (getAppContext().isInForeground()) {
                handlePermissionResult(requestCode);
            } else {

                BaseApplication appContext = getAppContext();
                appContext.setPendingRequest(requestCode);
            }
        }
    }

    /**
     * Set by ensureLicensed and read through isAuthorized.
     */
    private boolean authorized = false;

    @Override
    protected void onResume() {
        super.onResume();

        BaseApplication appContext = getAppContext();
        appContext.onActivityResumed();
        // The pending request is cleared before it is handled, so each deferred grant is handled
        // once.
        if (appContext.hasPendingRequest()) {
            int requestCode = appContext.getPendingRequest();
            appContext.clearPendingRequest();
            handlePermissionResult(requestCode);
        }
    }

    /**
     * Returns 0 here. Fragment transactions and lookups use this id as the container, so
     * subclasses return the real one.
     */
    protected int getContainerId() {
        return 0;
    }

    protected boolean openUrlInBrowser(String url) {
        return launchIntent(url, Intent.ACTION_VIEW);
    }

    @Override
    public void onValueSelected(int questionId) {
        onQuestionAnswered(questionId);
    }

    @Override
    public void onAccessConfirmed() {
        onAccessGranted();
    }

    protected Language getInterfaceLanguage() {
        AppSettings session = getActiveSession();
        return session != null ? session.getInterfaceLanguage() : null;
    }

    protected boolean isDrawerClosed() {
        return !isDrawerOpen();
    }

    protected void unlockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    @Override
    public void onFontSelected(FontSelection selection) {
        removeSettingsList();
        final SettingsFragment settingsFragment = findSettingsFragment();
        if (settingsFragment != null) {
            settingsFragment.updateItem(selection);
            String key = selection.getKey();
            // A change of interface language also notifies onFragmentChanged.
            if (key != null && key.equals("interface-language")) {

                onFragmentChanged();
            }
        }
    }

    protected int getDefaultDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    /**
     * Returns false on the calculator (5) and registration screens, which act as gates.
     */
    protected boolean allowsBack() {
        int screenId = getCurrentScreenId();
        boolean allowsBack = screenId != 5 &&
                screenId != UserFragment.REGISTER;
        return allowsBack;
    }

    protected void onFragmentChanged() {

    }

    protected boolean isDrawerOpen() {
        if (drawerLayout != null) {
            return drawerLayout.isDrawerOpen(GravityCompat.START);
        }

        return false;
    }

    /**
     * Also refreshes the home indicator so that its mirrored variant matches the new direction.
     */
    protected void applyLayoutDirection() {
        int direction = getLayoutDirection();
        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setLayoutDirection(direction);
        updateHomeIndicator();
    }

    protected Drawable loadDrawable(int resourceId, int color) {
        return ColorUtils.tintedDrawable(this, resourceId, color);
    }

    protected void applyKeepScreenOn() {
        // Reads keep-screen-on, false by default, from the session preferences; it needs a build
        // config with settings.
        boolean isOn = getAppSession().getAppSettings().getSharedPrefs().getBoolean("keep-screen-on", false);
        if (isOn) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected AdManager getAdHelper() {
        return null;
    }

    public boolean isLandscape() {
        int width = getWidthPixels();
        int height = getHeightPixels();
        // A square display counts as portrait, since only a strictly larger width means landscape.
        return height < width;
    }

    /**
     * With a typeface and a translation, the title gets the font span and the plain text becomes
     * the condensed title. A missing translation becomes an empty title only when a typeface is
     * given; otherwise the null title is set as it is.
     */
    protected void setMenuTitle(android.view.MenuItem item, String key,
                                Typeface typeface) {
        if (item != null) {

            String title = translate(key);
            if (typeface != null) {

                if (title != null) {
                    SpannableString spannable = new SpannableString(title);
                    FontSpan typefaceSpan = new FontSpan(typeface);
                    spannable.setSpan(typefaceSpan, 0, spannable.length(), 0);
                    item.setTitle(spannable);
                    item.setTitleCondensed(title);
                    return;
                } else {

                    title = "";
                }
            }

            item.setTitle(title);
        }
    }

    protected FontManager getTypefaceLoader() {
        return FontManager.INSTANCE;
    }

    public boolean isPortrait() {
        return getHeightPixels() >= getWidthPixels();
    }

    /**
     * Colors the navigation view from theme values, with white and black as fallbacks, then
     * applies the drawer fonts.
     */
    protected void applyDrawerTheme() {
        AppSettings session = getActiveSession();
        if (session != null) {

            int backgroundColor = ColorUtils.parseColor(session.resolveValue("ui.drawer",
                    "background-color"), Color.WHITE);
            getNavigationView().setBackgroundColor(backgroundColor);

            // The first matching state set wins and the empty set matches any state, so it has to
            // come last. All three sets carry the same color, so checking an item does not change
            // its color.
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked}, // unchecked
                    new int[]{android.R.attr.state_checked},  // checked
                    new int[]{}
            };

            int textColor = ColorUtils.parseColor(session.resolveValue("ui.drawer" +
                            ".item.text",
                    "color"), Color.BLACK);
            int[] colors = new int[]{textColor,
                    textColor,
                    textColor};
            final ColorStateList textColors = new ColorStateList(states, colors);
            getNavigationView().setItemTextColor(textColors);

            int iconColor = ColorUtils.parseColor(session.resolveValue("ui.drawer" +
                            ".item.icon",
                    "color"), Color.BLACK);
            colors = new int[]{iconColor,
                    iconColor,
                    iconColor};
            final ColorStateList iconColors = new ColorStateList(states, colors);
            getNavigationView().setItemIconTintList(iconColors);

            applyDrawerFonts();
        }
    }

    protected int getHeaderHeight() {
        return dpToPx(60);
    }

    public boolean isNotFullscreen() {
        Window window = getWindow();
        boolean fullScreen = (window.getAttributes().flags & WindowManager.LayoutParams
                .FLAG_FULLSCREEN) != 0;
        return !fullScreen;
    }

    /**
     * The text size is 14 scaled by the language's percent scale; a scale of 120 gives 14 × 120 /
     * 100 = 16.8. At exactly 100 it stays 0, so only the typeface is applied.
     */
    protected void applyDrawerFonts() {
        AppSettings session = getActiveSession();
        if (session != null) {

            Typeface typeface = loadTypeface("ui.drawer.item" +
                    ".text");
            float defaultTextSize = 0;
            Language language = session.getInterfaceLanguage();
            if (language != null &&
                    language.getTextScale() != 100) {

                defaultTextSize = (float) (14.0 * language.getTextScale() / 100.0);
            }

            android.view.Menu menu = getNavigationView().getMenu();
            for (int n = 0; n < menu.size(); n++) {

                android.view.MenuItem item = menu.getItem(n);
                android.view.Menu subMenu = item.getSubMenu();
                // Sub-menu items are styled before their parent item. Only one level of nesting is
                // visited.
                if (subMenu != null &&
                        subMenu.size() > 0) {

                    for (int s = 0; s < subMenu.size(); s++) {

                        android.view.MenuItem sub = subMenu.getItem(s);
                        applyMenuItemFont(sub, typeface, defaultTextSize);
                    }
                }

                applyMenuItemFont(item, typeface, defaultTextSize);
            }
        }
    }

    protected Class getImageViewerClass() {
        return getActivityClass("ImageViewer");
    }

    /**
     * Returns false only when the session is unlicensed, isChromiumBrowser holds and the second
     * check through the typeface loader also fails. Without a build config or a session it returns
     * true and leaves authorized unchanged.
     */
    protected boolean ensureLicensed() {
        if (appSession == null) {

            return true;
        }

        AppSettings session = getActiveSession();
        if (session == null) {

            return true;
        }

        authorized = session.isLicensed();
        if (!authorized &&
                isChromiumBrowser()) {

            authorized = getTypefaceLoader().checkLicense(this, appSession);
            if (!authorized) {

                logPrimaryAbi();
                return authorized;
            }


        }

        return true;
    }

    /**
     * Unlike updateScreenIdFromFragment, this resets the id to 0 when the container does not hold
     * a BaseFragment.
     */
    protected int updateScreenId() {
        int screenId = 0;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContainerId());
        if (currentFragment instanceof BaseFragment) {
            BaseFragment fragment = (BaseFragment) currentFragment;
            screenId = fragment.getScreenId();
        }

        setCurrentScreenId(screenId);
        return screenId;
    }

    @Override
    public void onEnterPassword(String mode, String email) {
        AccountHandlerFragment frag = AccountHandlerFragment.newInstance(1, mode, email);
        replaceFragment(frag, "Fragment-Account-Enter-Password");
        onFragmentChanged();
    }

    /**
     * Only the first header view is searched; a missing header or image view is ignored.
     */
    protected void setHeaderImage(int resourceId, int drawableId) {
        NavigationView navView = getNavigationView();
        if (navView != null &&
                navView.getHeaderCount() > 0) {

            View headerView = navView.getHeaderView(0);
            ImageView headerImage = headerView.findViewById(resourceId);
            if (headerImage != null) {

                headerImage.setImageResource(drawableId);
            }
        }
    }

    /**
     * A fragment that reports 0 leaves the current screen id unchanged.
     */
    protected void updateScreenIdFromFragment(Fragment fragment) {
        if (fragment instanceof BaseFragment) {
            BaseFragment frag = (BaseFragment) fragment;
            int screenId = frag.getScreenId();
            if (screenId != 0) {

                setCurrentScreenId(screenId);
            }
        }
    }

    /**
     * When the updated id equals the registered user id, resetFragments runs 400 ms later on the
     * main thread. equals is called on getUserId, so the registered id has to be non-null.
     */
    @Override
    public void onUserUpdated(String deviceId) {
        SecurityConfig custom = getUserPrefs();
        if (custom != null) {

            String registeredId = custom.getUserId();
            if (registeredId.equals(deviceId)) {

                Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {

                    @Override
                    public void run() {
                        resetFragments();
                    }
                };

                handler.postDelayed(runnable, 400L);
            }
        }
    }

    protected Class getIntroClass() {
        return getActivityClass("Intro");
    }

    /**
     * LOCKED_CLOSED closes the drawer and blocks swiping it open; unlockDrawer reverses this.
     */
    protected void lockDrawer() {
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Forwards a percentage to the message dialog that is showing, if there is one.
     */
    public void setMessageProgress(int percent) {
        MessageDialogFragment dialogFragment = findMessageFragment();
        if (dialogFragment != null) {

            dialogFragment.updateProgress(percent);
        }
    }
}
