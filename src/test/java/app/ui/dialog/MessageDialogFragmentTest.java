package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import app.Project;
import app.host.AppModelHost;
import app.resource.MessageOption;
import app.resource.ProgressMode;
import app.settings.AppBuildConfig;
import app.ui.LoadingDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = MessageDialogFragmentTest.TestApp.class)
public class MessageDialogFragmentTest {

    /** Holds the configuration as the program's Application does. */
    public static class TestApp extends Application implements AppModelHost {
        private final AppBuildConfig model = new Project();

        @Override
        public AppBuildConfig getAppModel() {
            return model;
        }
    }

    private final List<String> events = new ArrayList<>();
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private MessageDialogFragment show(MessageData data) {
        data.setListener(new MessageActionListener() {
            @Override
            public void onOption(MessageDialogFragment dialog, MessageOption option) {
                events.add("option " + option);
            }

            @Override
            public void onCheckboxChanged(MessageDialogFragment dialog, int index, boolean checked) {
                events.add("checkbox " + index + " " + checked);
            }
        });
        MessageDialogFragment dialog = MessageDialogFragment.create(data);
        dialog.show(activity.getSupportFragmentManager(), "Fragment-Message");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static ShadowWebView page(MessageDialogFragment dialog) {
        return shadowOf((WebView) dialog.getWebView());
    }

    private static boolean tap(MessageDialogFragment dialog, String link) {
        WebView view = (WebView) dialog.getWebView();
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/" + link);
    }

    @Test
    public void messageShowsItsOptionsAndATapOnOneCallsTheListenerAndCloses() {
        MessageData data = new MessageData("Sign out", "Do you want to sign out?");
        data.getOptions().add(MessageOption.OK);
        data.getOptions().add(MessageOption.CANCEL);
        MessageDialogFragment dialog = show(data);

        assertTrue(dialog.getDialog().isShowing());
        String html = page(dialog).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Sign out"));
        assertTrue(html.contains("Do you want to sign out?"));
        assertTrue(html.contains("href=\"button-OK\""));
        assertTrue(html.contains("href=\"button-CANCEL\""));

        assertTrue(tap(dialog, "button-CANCEL"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[option CANCEL]", events.toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Fragment-Message"));
    }

    @Test
    public void progressAndCheckboxChangesReachThePageAsScript() {
        MessageData data = new MessageData("Downloading", "Please wait");
        data.addLine("Keep the files");
        data.setState(ProgressMode.DETERMINATE);
        MessageDialogFragment dialog = show(data);
        String html = page(dialog).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("id=\"progress-bar\""));
        assertTrue(html.contains("href=\"checkbox-0-checked\""));

        dialog.updateProgress2(42);
        assertEquals("updateProgress(40);", page(dialog).getLastEvaluatedJavascript());
        dialog.updateProgress2(2);
        assertEquals("updateProgress(5);", page(dialog).getLastEvaluatedJavascript());

        tap(dialog, "checkbox-0-checked");
        assertEquals("changeCheckbox(0, true)", page(dialog).getLastEvaluatedJavascript());
        tap(dialog, "checkbox-0-unchecked");
        assertEquals("changeCheckbox(0, false)", page(dialog).getLastEvaluatedJavascript());
        assertEquals("[checkbox 0 true, checkbox 0 false]", events.toString());
        assertTrue(dialog.getDialog().isShowing());
    }

    @Test
    public void loadingDialogShowsAndGoes() {
        LoadingDialog loading = LoadingDialog.createDefault(activity);
        assertTrue(loading.isShowing());
        loading.dismiss();
        assertFalse(loading.isShowing());
    }
}
