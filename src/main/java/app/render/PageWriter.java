package app.render;

import app.fonts.FontFace;
import app.fonts.FontFaceList;
import app.html.HtmlWriter;
import app.prefs.FontChoice;
import app.util.TextUtils;

/** HtmlWriter with what the quiz pages add: the app's fonts as CSS, asset file URLs, a no-break space. */
public abstract class PageWriter extends HtmlWriter {
    private static final String ASSET_URL = "file:///android_asset/";

    protected final String nbsp = "&nbsp;";

    /** The URL of a file in the app's assets. */
    protected String getFileUrl(String name) {
        return ASSET_URL + (name.startsWith("/") ? name.substring(1) : name);
    }

    /** Writes an @font-face rule for each font with a file (the fallback files when useAltFiles), then the body's font. */
    protected void writeBaseStyles(FontFaceList faces, FontChoice font, boolean useAltFiles, StringBuilder out) {
        StringBuilder css = out != null ? out : buffer;
        for (FontFace face : (Iterable<FontFace>) faces) {
            String file = face.selectFileName(useAltFiles);
            if (TextUtils.isNotBlank(file)) {
                css.append("@font-face { font-family: '").append(face.getFamily()).append("'; src: url('")
                        .append(getFileUrl(file)).append("'); }\n");
            }
        }
        if (font != null && font.hasName()) {
            css.append("body { font-family: '").append(font.getName()).append("'; }\n");
        }
    }
}
