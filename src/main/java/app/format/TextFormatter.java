package app.format;

import java.util.ArrayList;
import java.util.List;

import app.book.Module;
import app.book.PageReference;
import app.util.TextUtils;

/** The Formatter of the book text markers (USFM): \f and \x notes, \w, \nd ... inline markers. */
public class TextFormatter implements Formatter {

    @Override
    public String formatValue(String value) {
        if (value == null) {
            return "";
        }
        // notes and cross references are not part of the reading text; "\w word|lemma\w*" reads as the word
        return value.replaceAll("\\\\(f|fe|x|ef|ex)\\s.*?\\\\\\1\\*", "")
            .replaceAll("\\|[^\\\\]*(\\\\\\+?[a-z0-9]+\\*)", "$1");
    }

    @Override
    public List<PageReference> findReferences(String text, Module module, boolean existingOnly) {
        List<PageReference> references = new ArrayList<PageReference>();
        if (TextUtils.isBlank(text)) {
            return references;
        }
        for (String part : text.split(";")) {
            if (TextUtils.isNotBlank(part)) {
                PageReference reference = new PageReference(part.trim());
                if (!existingOnly || (module != null && module.findEntryByKey(reference.getName()) != null)) {
                    references.add(reference);
                }
            }
        }
        return references;
    }

    @Override
    public String toPlainText(String text) {
        return text.replaceAll("\\\\\\+?[a-z0-9]+\\*?\\s?", "").replaceAll("\\s+", " ").trim();
    }

    @Override
    public String toHtml(String text) {
        String html = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return html.replaceAll("&lt;(/?[bu])&gt;", "<$1>");
    }
}
