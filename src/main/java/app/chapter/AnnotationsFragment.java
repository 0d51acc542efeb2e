/*
 * Shows one annotation type as generated HTML in a web view and acts on links clicked inside it.
 * onContentReady creates the AnnotationManager, then loads, filters and indexes the stored
 * annotations and renders the page. Later clicks, resorting and export all use that state, so they
 * need onContentReady to have run first. Each link names an action and a list position, which is
 * looked up in the index. Opening and editing are passed to the host activity, which must
 * implement AnnotationsListener.
 */
package app.chapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import java.util.Iterator;
import java.util.List;

import app.book.Module;
import app.book.PageReference;
import app.resource.Attributes2;
import app.core.AnnotationStore;
import app.ui.ShareHelper;
import app.ui.WebViewWrapper;
import app.util.TextUtils;
import reader.annotation.Annotation;
import reader.annotation.AnnotationList;
import reader.annotation.AnnotationManager;
import reader.annotation.AnnotationType;
import reader.annotation.SortType;

public class AnnotationsFragment extends BaseAnnotationFragment {

    /**
     * Current filtered and sorted list; its iteration order sets the positions stored in
     * annotationIndex and used in the page links.
     */
    private AnnotationList annotations;
    private AnnotationsListener listener;
    private reader.annotation.AnnotationManager annotationManager;
    private AnnotationType annotationType;
    /**
     * Maps a list position to its annotation. It is rebuilt on load and on resort, and an entry is
     * removed on delete, so a stale link resolves to null.
     */
    private SparseArray annotationIndex;
    private SortType sortOrder = SortType.DATE_MODIFIED;

    private void deleteAnnotation(Annotation deletedAnnotation) {
        FragmentActivity activity = getActivity();

        // Without an activity the store cannot be built, so the delete is skipped and the
        // in-memory list stays unchanged.
        if (activity != null) {
            AnnotationStore store = new AnnotationStore(activity, getDocumentContext());
            store.delete(deletedAnnotation);
            // The index is not rebuilt here, so the remaining annotations keep the positions their
            // rendered links already carry.
            this.annotations.remove(deletedAnnotation);
        }
    }

    private void showAnnotations() {
        String html = this.annotationManager.buildHtml(this.annotations, this.annotationType);
        getWebView().loadHtml(html);
    }

    private void loadAnnotations() {
        AnnotationList allAnnotations = new AnnotationStore(getAppContext(), getDocumentContext()).loadAll();
        // Only annotations of this fragment's type are kept, ordered by the current sort order.
        this.annotations = this.annotationManager.filter(allAnnotations, getAnnotationType(), getSortOrder());
        rebuildIndex();
    }

    private boolean isLongPressSelectDisabled() {
        List<Module> modules = getDocumentContext().getModules();

        // Returns true as soon as any module lacks the option, so long-press select stays on only
        // when every module allows it; with no modules the result is false.
        for (Module module : modules) {
            if (!module.getOptions().isEnabled("bc-allow-long-press-select")) {
                return true;
            }
        }

        return false;
    }

    public static AnnotationsFragment newInstance(AnnotationType type) {
        AnnotationsFragment fragment = new AnnotationsFragment();
        Bundle bundle = new Bundle();
        // The type is stored by name in the arguments; getAnnotationType reads it back lazily
        // through AnnotationType.fromKey.
        bundle.putString("type", type.getName());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void addShareFields(ShareHelper shareHelper) {
        Attributes2 attrs = getDocumentContext().getConfiguration().getSettings();
        shareHelper.setEmail(attrs.getValue("annotation-share-email"));
        shareHelper.setSubject(attrs.getValue("annotation-share-subject"));
    }

    private void shareAnnotation(Annotation annotation) {
        String note = this.annotationManager.getShareText(annotation, false);

        // Blank share text means nothing is shared and no chooser is shown.
        if (TextUtils.isNotBlank(note)) {
            ShareHelper shareHelper = new ShareHelper(getActivity(), getDocumentContext());
            addShareFields(shareHelper);
            shareHelper.shareText(getLocalizedString("Share_Via"), note);
        }
    }

    private void resortAnnotations() {
        this.annotationManager.sort(this.annotations, getSortOrder());
        rebuildIndex();
    }

    // Maps the list positions used in the page links to the annotations
    private void rebuildIndex() {
        // A fresh array drops the keys of deleted annotations; keys run from 0 in iteration order,
        // e.g. three annotations map to keys 0, 1 and 2.
        this.annotationIndex = new SparseArray();
        int index = 0;
        Iterator it = this.annotations.iterator();
        while (it.hasNext()) {
            Annotation annotation = (Annotation) it.next();
            this.annotationIndex.put(index, annotation);
            index++;
        }
    }

    @Override
    protected void onContentReady() {
        WebViewWrapper webView = getWebView();
        webView.clear();

        // Long press is disabled unless every module allows long-press select.
        if (isLongPressSelectDisabled()) {
            webView.disableLongPress();
        }
        // The manager must exist before loading and rendering, because both go through it.
        this.annotationManager = new AnnotationManager(getDocumentContext());
        loadAnnotations();
        showAnnotations();
    }

    @Override
    public int getScreenId() {
        // Any type not listed here yields screen id 0.
        switch (getAnnotationType()) {
            case BOOKMARK:
                return 60;
            case NOTE:
                return 62;
            case HIGHLIGHT:
                return 61;
            default:
                return 0;
        }
    }

    @Override
    protected Rect getContentMargins() {
        return new Rect(1, 3, 1, 3);
    }

    @Override
    protected void onLinkClicked(String url) {
        String fragment = TextUtils.lastPathSegment(url);
        Annotation annotation;

        // The last path segment is a two-letter prefix plus a list position: I- opens the
        // annotation's target, D- deletes, E- edits and S- shares; e.g. "D-3" acts on key 3. Any
        // other segment is ignored.
        if (fragment.startsWith("I-")) {
            int index = TextUtils.digitsToInt(fragment.substring(2));
            annotation = (Annotation) this.annotationIndex.get(index);

            // A null lookup, for a position that was never indexed or was already deleted, makes
            // the click do nothing.
            if (annotation != null) {
                this.listener.openAnnotationTarget(annotation.getReference());
            }
        } else if (fragment.startsWith("D-")) {
            int index = TextUtils.digitsToInt(fragment.substring(2));
            annotation = (Annotation) this.annotationIndex.get(index);

            if (annotation != null) {
                // The key is removed before the delete so a second click on the same link finds
                // nothing; the page script then hides that row without a full re-render.
                this.annotationIndex.remove(index);
                deleteAnnotation(annotation);
                getWebView().runJavaScript("hideAnnotation(" + index + ")");
            }
        } else if (fragment.startsWith("E-")) {
            int index = TextUtils.digitsToInt(fragment.substring(2));
            annotation = (Annotation) this.annotationIndex.get(index);

            if (annotation != null) {
                this.listener.onEditAnnotation(annotation);
            }
        } else if (fragment.startsWith("S-")) {
            int index = TextUtils.digitsToInt(fragment.substring(2));
            annotation = (Annotation) this.annotationIndex.get(index);

            if (annotation != null) {
                shareAnnotation(annotation);
            }
        }

    }

    public AnnotationType getAnnotationType() {
        // The type is resolved once from the "type" argument and cached.
        if (this.annotationType == null) {
            this.annotationType = AnnotationType.fromKey(getArguments().getString("type"));
        }

        return this.annotationType;
    }

    private SortType getSortOrder() {
        return this.sortOrder;
    }

    public void exportAnnotations() {
        // Export adds the app label at position 0 and a localized version line at position 1. It
        // then appends an empty string, so the joined text ends with CRLF: for lines a and b this
        // gives "label\r\nversion\r\na\r\nb\r\n". The text is shared as annotations.txt.
        List<String> lines = this.annotationManager.getTextLines(this.annotations, false);

        lines.add(0, appInfo.getAppLabel());
        lines.add(1, String.format(getLocalizedString("Version_Number"), appInfo.getVersionName()));
        lines.add("");

        String content = TextUtils.join(lines, "\r\n");

        ShareHelper shareHelper = new ShareHelper(getActivity(), getDocumentContext());
        addShareFields(shareHelper);
        shareHelper.shareFile(getLocalizedString("Share_Via"), content, "annotations.txt");
    }

    public void setSortOrder(SortType order) {
        // The loaded list is sorted in place and reindexed before re-rendering, so link positions
        // match the new order.
        this.sortOrder = order;
        resortAnnotations();
        showAnnotations();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is checked. An activity that doesn't implement
        // AnnotationsListener fails here with a clearer ClassCastException, not later on a link
        // click.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            try {
                this.listener = (AnnotationsListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity + " must implement OnAnnotationsListener");
            }
        }
    }

    /**
     * Implemented by the host activity to open an annotation's page reference or to start editing
     * it.
     */
    public interface AnnotationsListener {
        void openAnnotationTarget(PageReference pageMetadata);

        void onEditAnnotation(Annotation annotation);
    }
}
