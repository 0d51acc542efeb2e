package app.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.book.PageReference;
import app.core.AnnotationStore;
import app.core.DaoProvider;
import app.core.QuizDao;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;
import reader.annotation.AnnotationType;

@RunWith(RobolectricTestRunner.class)
public class AnnotationsFragmentTest {

    /** A host screen as the program's activity must be: it opens the place an annotation points to. */
    public static class Host extends AppCompatActivity implements AnnotationsFragment.AnnotationsListener {
        final List<String> opened = new ArrayList<String>();

        @Override
        public void openAnnotationTarget(PageReference reference) {
            opened.add(reference.format());
        }

        @Override
        public void onEditAnnotation(Annotation annotation) {
            opened.add("edit " + annotation.getText());
        }
    }

    private static Annotation annotation(AnnotationType type, String ref, String text, String date) {
        Annotation annotation = new Annotation(type);
        annotation.setReference(new PageReference(ref));
        annotation.setText(text);
        annotation.setDateText(date);
        return annotation;
    }

    // stores an annotation as the reader keeps it: a row of its map form
    private static void store(QuizDao dao, Annotation annotation) {
        ContentValues values = new ContentValues();
        for (Object entry : annotation.toMap().entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            values.put((String) e.getKey(), String.valueOf(e.getValue()));
        }
        dao.getDatabase().insert(AnnotationStore.TABLE, null, values);
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean tap(WebView view, String link) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///android_asset/" + link);
    }

    @Test
    public void bookmarksPageListsThemNewestFirstAndDeleteRemovesOne() {
        QuizDao dao = ((DaoProvider) RuntimeEnvironment.getApplication()).getQuizDao();
        AnnotationStore annotations = new AnnotationStore(RuntimeEnvironment.getApplication(), dao);
        annotations.loadAll();
        store(dao, annotation(AnnotationType.BOOKMARK, "demo|LMP.2.4", "The lamp at the bridge", "2024-03-01 09:00:00"));
        store(dao, annotation(AnnotationType.BOOKMARK, "demo|LMP.2.5", "Mira dries the wick", "2024-03-05 09:00:00"));
        store(dao, annotation(AnnotationType.NOTE, "demo|LMP.1.3", "A thousand steps", "2024-03-02 09:00:00"));

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AnnotationsFragment fragment = AnnotationsFragment.newInstance(AnnotationType.BOOKMARK);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60, fragment.getScreenId());

        WebView view = findWebView(fragment.getView());
        ShadowWebView page = shadowOf(view);
        String html = page.getLastLoadDataWithBaseURL().data;
        int newer = html.indexOf("Mira dries the wick");
        int older = html.indexOf("The lamp at the bridge");
        assertTrue(html, newer > 0 && older > newer);
        assertTrue(html.contains("The Lamp-Lighter 2:5"));
        assertFalse(html.contains("A thousand steps"));
        assertTrue(html.contains("href=\"D-0\"") && html.contains("href=\"D-1\""));

        assertTrue(tap(view, "D-0"));
        assertEquals("hideAnnotation(0)", page.getLastEvaluatedJavascript());
        AnnotationList left = annotations.loadAll();
        assertEquals(2, left.size());
        for (Object item : left) {
            assertFalse("Mira dries the wick".equals(((Annotation) item).getText()));
        }

        tap(view, "I-0");
        tap(view, "I-1");
        assertEquals(1, host.opened.size());
        assertEquals("demo|LMP.2.4", host.opened.get(0));
    }
}
