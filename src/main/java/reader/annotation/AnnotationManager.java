/*
 * Builds views of the user's annotations using the library and configuration from the DAO. filter
 * keeps one type and sorts it, and sort orders a list in place. The text methods share one line
 * builder: a reference label from referenceLabel, then the title, text and optional date. The list
 * page numbers its entries by their position in the list it is given, so any handler of its links
 * must use that same list in the same order.
 */
package reader.annotation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.book.BookContent;
import app.book.Module;
import app.book.PageReference;
import app.core.QuizDao;
import app.html.HtmlWriter;
import app.settings.AppSettings;
import app.style.ButtonStyle;
import app.style.RenderMode;
import app.util.TextUtils;

/** Picks, sorts and shows the user's annotations: the list page (links I-n open, E-n edit, S-n share, D-n delete) and their text. */
public class AnnotationManager {
    private final QuizDao dao;

    public AnnotationManager(QuizDao dao) {
        this.dao = dao;
    }

    /** The annotations of the type, sorted. */
    public AnnotationList filter(AnnotationList annotations, AnnotationType type, SortType sortType) {
        // A new list is filled, so the given list keeps its content and order.
        AnnotationList list = new AnnotationList();
        for (Object item : annotations) {
            if (((Annotation) item).getType() == type) {
                list.add(item);
            }
        }
        sort(list, sortType);
        return list;
    }

    public void sort(AnnotationList annotations, SortType sortType) {
        // NONE keeps the input order. Otherwise the list is sorted in place, and Collections.sort
        // keeps equal items in their order.
        if (sortType != SortType.NONE) {
            Collections.sort(annotations, new AnnotationComparator(dao.getLibrary(), sortType));
        }
    }

    /** "Title 3:16" for a reference (the book's name from its module; the current module when it names none). */
    public String referenceLabel(PageReference reference) {
        // A reference with a prefix looks its module up by that prefix. Without one, the current
        // module is used, and a missing module falls back to the reference's own name.
        Module module = reference.hasPrefix() ? dao.getLibrary().findModule(reference.getPrefix())
                : dao.getLibrary().getCurrentModule();
        BookContent book = module != null ? module.findEntryByKey(reference.getName()) : null;
        // The book's description is shown when it is not blank. For the name "JHN", page 3 and
        // first range start 16, with description "John", the label is "John 3:16".
        String name = book != null && TextUtils.isNotBlank(book.getDescription()) ? book.getDescription() : reference.getName();
        String label = name + " " + reference.getStartPage();
        return reference.hasFirstRangeStart() ? label + ":" + reference.getFirstRangeStart() : label;
    }

    /**
     * The parts come in the order reference, title, text, date, and absent parts are skipped. An
     * annotation with none of them gives no lines.
     */
    private List<String> lines(Annotation annotation, boolean withDate) {
        List<String> lines = new ArrayList<String>();
        if (annotation.hasReference()) {
            lines.add(referenceLabel(annotation.getReference()));
        }
        if (annotation.hasTitle()) {
            lines.add(annotation.getTitle());
        }
        if (annotation.hasText()) {
            lines.add(annotation.getText());
        }
        if (withDate && annotation.hasDate()) {
            lines.add(annotation.getFormattedDate());
        }
        return lines;
    }

    /** The annotation as text to share: reference, title, text (and date). */
    public String getShareText(Annotation annotation, boolean withDate) {
        return TextUtils.join(lines(annotation, withDate), "\n");
    }

    /** All the annotations as lines of text, a blank line after each. */
    public List<String> getTextLines(AnnotationList annotations, boolean withDate) {
        List<String> all = new ArrayList<String>();
        for (Object item : annotations) {
            all.addAll(lines((Annotation) item, withDate));
            // Every annotation, the last included, is followed by an empty line.
            all.add("");
        }
        return all;
    }

    public String buildHtml(AnnotationList annotations, AnnotationType type) {
        return new ListPage().render(annotations, type);
    }

    /**
     * It is an inner class so that it can read the configuration through the manager's DAO.
     */
    private class ListPage extends HtmlWriter {
        String render(AnnotationList annotations, AnnotationType type) {
            startPage();
            writeDocType();
            writeHtmlStart();
            writeHeadStart();
            appendLine("<style type=\"text/css\">");
            AppSettings settings = dao.getConfiguration();
            // Only styles whose name contains "annotation" are written, each on one line with the
            // current theme's colours.
            for (ButtonStyle style : settings.getStyles()) {
                if (style.getName().contains("annotation")) {
                    appendLine(style.render(settings.getColors(), settings.getThemeName(), RenderMode.SINGLE_LINE, getCssBuffer()));
                }
            }
            appendLine("a { text-decoration: none; color: inherit; }");
            appendLine("</style>");
            appendLine("<script>");
            // hideAnnotation uses the same index as the block id "annotation-n", so a page script
            // can hide entry n without a reload.
            appendLine("function hideAnnotation(n) { var el = document.getElementById('annotation-' + n); if (el) { el.style.display = 'none'; } }");
            appendLine("</script>");
            writeHeadEnd();
            // Note lists get the extra body class annotation-note.
            writeBodyStart(type == AnnotationType.NOTE ? "annotations annotation-note" : "annotations");
            // The index n is used in the block id and in all of the I-, E-, S- and D- links of
            // this entry.
            for (int n = 0; n < annotations.size(); n++) {
                Annotation annotation = (Annotation) annotations.get(n);
                appendLine(divStartWithId("annotation-item-block", "annotation-" + n));
                if (annotation.hasColor()) {
                    // The colour bar is an empty div whose class carries the colour value.
                    appendLine(div("annotation-item-color color-" + annotation.getColorValue(), ""));
                }
                // The reference, title and text share one link, so a tap on any of them sends I-n.
                appendLine("<a href=\"I-" + n + "\">");
                if (annotation.hasReference()) {
                    appendLine(div("annotation-item-reference", referenceLabel(annotation.getReference())));
                }
                if (annotation.hasTitle()) {
                    appendLine(div("annotation-item-title", annotation.getTitle()));
                }
                if (annotation.hasText()) {
                    appendLine(div("annotation-item-text", annotation.getText()));
                }
                appendLine("</a>");
                appendLine(divStart("annotation-item-menu"));
                // Only notes get an edit link. Every type gets share and delete.
                if (type == AnnotationType.NOTE) {
                    appendLine("<a href=\"E-" + n + "\">" + getString("Annotation_Edit") + "</a>");
                }
                appendLine("<a href=\"S-" + n + "\">" + getString("Annotation_Share") + "</a>");
                appendLine("<a href=\"D-" + n + "\">" + getString("Annotation_Delete") + "</a>");
                // The first divEnd closes the menu and the second closes the entry block.
                appendLine(divEnd());
                appendLine(divEnd());
            }
            writeBodyEnd();
            writeHtmlEnd();
            return getHtml();
        }
    }
}
