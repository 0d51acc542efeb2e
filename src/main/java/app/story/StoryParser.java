/*
 * Splits a book's HTML into chapter pages by scanning div, span and img tags with regular
 * expressions rather than a DOM parser. parseStoryPages walks the tags in order. Each div whose
 * class contains "bloom-page" closes the previous page. Meanwhile it collects that page's
 * background audio, background image, crop rectangles, duration and sentence span ids. createPage
 * first removes whole editable blocks, then removes the listed attributes and class tokens, and
 * wraps the rest with the book's head. applyBackground and applyAudio then fill the chapter and
 * its playback section in the shared BookContent, without overwriting data already set there.
 */
package app.story;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.TextUtils;

import org.xml.sax.Attributes;

import app.resource.Entry;
import app.resource.FileInfo;
import app.resource.ImageRect;
import app.style.CssRule;

import app.book.PlaybackItem;
import app.book.PlayMode;
import app.book.BookContent;
import app.book.BookType;
import app.book.Chapter;

import xml.XmlAttributes;

public class StoryParser {
    private static final String[] PAGE_SIZE_NAMES = {
            "A5Portrait",
            "A5Landscape",
            "B5Portrait",
            "A4Landscape",
            "A4Portrait",
            "A6Portrait",
            "A6Landscape",
            "QuarterLetterPortrait",
            "QuarterLetterLandscape",
            "HalfLetterPortrait",
            "HalfLetterLandscape",
            "LetterPortrait",
            "LetterLandscape",
            "HalfLegalPortrait",
            "HalfLegalLandscape",
            "LegalPortrait",
            "LegalLandscape"
    };
    /**
     * Whole class tokens, compared case-insensitively, that stripListedClasses removes from
     * opening div, span and img tags.
     */
    private static final String[] STRIPPED_CLASSES = {
            "bloom-editable",
            "bloom-page",
            "cke_contents_ltr",
            "cke_editable_inline",
            "cke_editable",
            "cke_focus",
            "marginBox",
            "numberedPage",
            "position-top",
            "position-bottom",
            "split-pane-component-inner",
            "split-pane-component",
            "split-pane-resize-shim",
            "split-pane",
            "horizontal-percent",
            "bloom-translationGroup",
            "A5Portrait",
            "A5Landscape",
            "B5Portrait",
            "A4Landscape",
            "A4Portrait",
            "A6Portrait",
            "A6Landscape",
            "QuarterLetterPortrait",
            "QuarterLetterLandscape",
            "HalfLetterPortrait",
            "HalfLetterLandscape",
            "LetterPortrait",
            "LetterLandscape",
            "HalfLegalPortrait",
            "HalfLegalLandscape",
            "LegalPortrait",
            "LegalLandscape",
            "Device16x9Landscape",
            "Device16x9Portrait"
    };
    /**
     * Attribute names, compared case-insensitively, whose whole name="value" pair is removed from
     * opening tags. "style" is among them, which is why parseStoryPages reads background styles
     * from the raw book text before pages are stripped.
     */
    private static final String[] STRIPPED_ATTRIBUTES = {
            "aria-label",
            "aria-describedby",
            "data-hasqtip",
            "data-hint",
            "data-default-languages",
            "data-languagetipcontent",
            "data-pagelineage",
            "data-page",
            "contenteditable",
            "recordingmd5",
            "spellcheck",
            "min-height",
            "min-width",
            "role",
            "style",
            "tabindex"
    };
    /**
     * Receives the pages, their playback sections and the book type that parsing sets.
     */
    private BookContent book;

    public StoryParser(BookContent book) {
        this.book = book;
    }

    /**
     * Does nothing if the chapter already has audio. The playback section is found or created by
     * chapter number. Each sentence id becomes "<id>.mp3" and is added as a segment only if the
     * book's side files contain that name. Background audio is reduced to its file name, becomes
     * the fallback, and switches the mode to PLAY_FILE. Without background audio, the mode becomes
     * CONTINUE_FROM_PREVIOUS only when some section is already flagged.
     */
    private void applyAudio(
            Chapter chapter,
            String backgroundAudio,
            String backgroundAudioVolume,
            String duration,
            List sentenceIds,
            FileInfo fileInfo) {
        if (chapter.getAudio() == null) {
            PlaybackItem info = getBook().findOrCreateSectionById(chapter.getNumber());
            if (TextUtils.isNotBlank(duration)) {
                info.setDurationText(duration);
            }
            for (String sentenceId : (List<String>) sentenceIds) {
                String fileName = toAudioFileName(sentenceId);
                if (book.getSideFiles().containsName(fileName)) {
                    if (TextUtils.isNotBlank(fileName)) {
                        Entry segment = info.addSegment(fileName);
                        segment.setDescription(sentenceId);
                        if (fileInfo != null) {
                            segment.setSourceKey(fileInfo.getKey());
                        }
                    }
                }
            }
            if (TextUtils.isNotBlank(backgroundAudio)) {
                String fileName = TextUtils.getFileName(backgroundAudio);
                info.getFallback().setUrl(fileName);
                if (fileInfo != null) {
                    info.getFallback().setSourceKey(fileInfo.getKey());
                }
                info.setMode(PlayMode.PLAY_FILE);
                if (TextUtils.isNotBlank(backgroundAudioVolume)) {
                    double volume = info.parseNumber(backgroundAudioVolume);
                    if (volume > 0) {
                        // Converts a fractional volume to a whole percentage by truncation: "0.5"
                        // gives 50 and "0.333" gives 33. Zero or negative values leave the volume
                        // unset.
                        info.getFallback().setVolume((int) (volume * 100.0));
                    }
                }
            } else if (getBook().anySectionFlagged()) {
                info.setMode(PlayMode.CONTINUE_FROM_PREVIOUS);
            }
        }
    }

    /**
     * Values already on the chapter win. When the chapter has no style, even a null style is
     * passed to setStyle.
     */
    private void applyBackground(Chapter chapter, String backgroundImage, ImageRect style) {
        if (!chapter.hasBackgroundImage() && TextUtils.isNotBlank(backgroundImage)) {
            chapter.setBackgroundImage(backgroundImage);
        }
        if (!chapter.hasStyle()) {
            chapter.setStyle(style);
        }
    }

    /**
     * The order of the two passes matters. stripPageDivs finds blocks by class tokens such as
     * "bloom-editable", and stripListedClasses deletes that very token, so running them the other
     * way round would leave those blocks in place. The body is wrapped with the shared head under
     * a body of class "story", with lines joined by the platform separator.
     */
    private Chapter createPage(String head, String body, int pageNumber) {
        String lineSeparator = System.getProperty("line.separator");
        body = stripPageDivs(body);
        body = stripListedClasses(body);
        String html = "<html>" + lineSeparator + head + lineSeparator + "<body class=\"story\">" + lineSeparator + body + lineSeparator + "</body>" + lineSeparator + "</html>";
        Chapter page = getBook().getOrCreatePage(pageNumber);
        page.setOriginalText(html);
        return page;
    }

    /**
     * Decodes percent escapes and also turns '+' into a space, so "my%20pic+1.png" becomes "my pic
     * 1.png". Null passes through unchanged. The JVM always supports "utf-8", so the catch is only
     * a formality.
     */
    private String decodeUrl(String url) {
        if (url != null) {
            try {
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    private String toAudioFileName(String sentenceId) {
        return TextUtils.isNotBlank(sentenceId) ? sentenceId + ".mp3" : "";
    }

    /**
     * Finds the first "<head>...</head>" with a non-greedy match that spans lines (DOTALL). The
     * search is case-sensitive and needs a bare "<head>" tag; otherwise the result is "" and pages
     * get no head.
     */
    private String extractHead(String bookText) {
        String head = "";
        Pattern pattern = Pattern.compile("<head>.*?</head>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(bookText);
        if (matcher.find()) {
            head = matcher.group(0);
        }
        return head;
    }

    private boolean isStrippedAttribute(String attribute) {
        boolean found = false;
        for (String name : STRIPPED_ATTRIBUTES) {
            if (attribute.equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * A plain case-sensitive substring test over the whole text, not a parse of any metadata
     * field.
     */
    public static boolean hasBloomFormatVersion(String bookText) {
        return bookText.contains("BloomFormatVersion");
    }

    private boolean isStrippedClass(String token) {
        boolean found = false;
        for (String tag : STRIPPED_CLASSES) {
            if (token.equalsIgnoreCase(tag)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * All tests are substring matches on the raw class attribute. An editable block showing
     * "bloom-visibility-code-on" is kept, while header-off boxes, page labels and descriptions,
     * split-pane dividers and image containers are always selected.
     */
    private boolean isEditableBlock(String openClassAttr, String openLangAttr) {
        boolean found = openClassAttr.contains("bloom-editable") && !openClassAttr.contains("bloom-visibility-code-on");
        if (!found) {
            found = openClassAttr.contains("box-header-off");
        }
        if (!found) {
            found = openClassAttr.contains("pageLabel") || openClassAttr.contains("pageDescription");
        }
        if (!found) {
            found = openClassAttr.contains("split-pane-divider");
        }
        if (!found) {
            found = openClassAttr.contains("bloom-imageContainer");
        }
        return found;
    }

    /**
     * A page is content unless its class contains any of the four markers as a substring. Cover,
     * title, front-matter and back-matter pages are therefore excluded.
     */
    private boolean isContentPage(String openClassAttr) {
        boolean notContent = openClassAttr.contains("cover");
        notContent = notContent || openClassAttr.contains("titlePage");
        notContent = notContent || openClassAttr.contains("bloom-frontMatter");
        notContent = notContent || openClassAttr.contains("bloom-backMatter");
        return !notContent;
    }

    /**
     * Because this returns false, the span branch in stripPageDivs never opens a range, so only
     * div blocks are removed.
     */
    private boolean isSpanBoundary(String openClassAttr, String openLangAttr) {
        return false;
    }

    // Removes whole div (and span) blocks selected by isEditableBlock / isSpanBoundary.
    private String stripPageDivs(String pageBody) {
        // Tracks div depth in pageCount and span depth in boundaryCount. When a selected div opens
        // at depth d and no block is pending, its start and d are remembered. The closing div seen
        // while the depth is still d ends the block. Selected divs nested inside a pending block
        // are not recorded separately. For example, "<div><div
        // class=\"bloom-editable\">x</div></div>" opens the target at depth 2 and closes it at
        // depth 2, leaving "<div></div>".
        List<Range> ranges = new ArrayList<Range>();
        Pattern tagSearch = Pattern.compile("<(/?)(div|span|img)(.*?)>");
        Matcher matcher = tagSearch.matcher(pageBody);
        int boundaryTarget = 0;
        int pageCount = 0;
        int boundaryStart = 0;
        int boundaryCount = 0;
        int targetStart = 0;
        int targetCount = 0;
        while (matcher.find()) {
            boolean isClosing = TextUtils.isNotBlank(matcher.group(1));
            String tag = matcher.group(2);
            boolean isDiv = tag.equalsIgnoreCase("div");
            boolean isSpan = tag.equalsIgnoreCase("span");
            boolean isOpening = !isClosing;
            if (isOpening) {
                if (isDiv) {
                    pageCount++;
                } else if (isSpan) {
                    boundaryCount++;
                }
                // Missing class or lang attributes become "", so the substring tests below never
                // receive null.
                Attributes attributes = XmlAttributes.parse(matcher.group(3));
                String openClassAttr = attributes.getValue("class");
                if (openClassAttr == null) {
                    openClassAttr = "";
                }
                String openLangAttr = attributes.getValue("lang");
                if (openLangAttr == null) {
                    openLangAttr = "";
                }
                if (isDiv && targetCount == 0 && isEditableBlock(openClassAttr, openLangAttr)) {
                    targetStart = matcher.start();
                    targetCount = pageCount;
                } else if (isSpan && boundaryTarget == 0 && isSpanBoundary(openClassAttr, openLangAttr)) {
                    boundaryStart = matcher.start();
                    boundaryTarget = boundaryCount;
                }
            } else {
                if (isDiv) {
                    if (targetCount == pageCount) {
                        int targetEnd = matcher.end();
                        ranges.add(new Range(targetStart, targetEnd));
                        targetCount = 0;
                    }
                    pageCount--;
                } else if (isSpan) {
                    if (boundaryTarget == boundaryCount) {
                        int end = matcher.end();
                        ranges.add(new Range(boundaryStart, end));
                        boundaryTarget = 0;
                    }
                    boundaryCount--;
                }
            }
        }
        // Because only one block is pending at a time, the ranges come out in ascending,
        // non-overlapping order. Math.max keeps the copy end from falling below the fence when a
        // block starts at 0 or right after the previous one.
        int fence = 0;
        StringBuilder sb = new StringBuilder();
        for (Range range : ranges) {
            // also drops the character just before the removed block
            sb.append(pageBody.substring(fence, Math.max(fence, range.getStart() - 1)));
            fence = range.getEnd();
        }
        sb.append(pageBody.substring(fence));
        // The multiline flag removes every whitespace-only line in the body, not only the lines
        // left behind by removed blocks.
        return sb.toString().replaceAll("(?m)^[ \t]*\r?\n", "");
    }

    // Removes the listed attributes and class names from opening tags.
    private String stripListedClasses(String pageBody) {
        // Each removal is stored as a start and end offset in pageBody. Offsets found inside the
        // tag's attribute text (group 3) are shifted by that group's start, and class-token
        // offsets are shifted again by the value's start. Within a tag the ranges are ascending,
        // so they can be cut in a single forward pass.
        List<Range> ranges = new ArrayList<Range>();
        Pattern tagSearch = Pattern.compile("<(/?)(div|span|img)(.*?)>");
        Matcher matchDivOrSpan = tagSearch.matcher(pageBody);
        while (matchDivOrSpan.find()) {
            boolean isOpening = TextUtils.isBlank(matchDivOrSpan.group(1));
            if (isOpening) {
                String openingTagAttributes = matchDivOrSpan.group(3);
                if (TextUtils.isNotBlank(openingTagAttributes)) {
                    // Only attributes preceded by whitespace and written with double quotes match.
                    // Single-quoted or unquoted attributes are left untouched.
                    Pattern matchAttribute = Pattern.compile("\\s(\\S+)=\\\"(.*?)\\\"");
                    Matcher attributeMatcher = matchAttribute.matcher(openingTagAttributes);
                    while (attributeMatcher.find()) {
                        int divOrSpanTokenStart = matchDivOrSpan.start(3);
                        String attributeName = attributeMatcher.group(1);
                        String attributeValue = attributeMatcher.group(2);
                        if (isStrippedAttribute(attributeName)) {
                            // The range covers the leading whitespace, the name and the whole
                            // quoted value, so the tag loses the entire attribute.
                            ranges.add(new Range(divOrSpanTokenStart + attributeMatcher.start(), divOrSpanTokenStart + attributeMatcher.end()));
                        } else if (attributeName.equalsIgnoreCase("class")) {
                            // Each token is removed together with at most one following whitespace
                            // character. For example, class="bloom-page A5Portrait custom" becomes
                            // class="custom". If every token is removed, the result is class="",
                            // which the cleanup below deletes.
                            Pattern matchClass = Pattern.compile("(\\S+)(\\s?)");
                            Matcher classMatcher = matchClass.matcher(attributeMatcher.group(2));
                            while (classMatcher.find()) {
                                String className = classMatcher.group(1);
                                if (isStrippedClass(className)) {
                                    int classAttributeStart = matchDivOrSpan.start(3) + attributeMatcher.start(2);
                                    ranges.add(new Range(classAttributeStart + classMatcher.start(), classAttributeStart + classMatcher.end()));
                                }
                            }
                        }
                    }
                }
            }
        }
        int fence = 0;
        StringBuilder sb = new StringBuilder();
        for (Range range : ranges) {
            sb.append(pageBody.substring(fence, range.getStart()));
            fence = range.getEnd();
        }
        sb.append(pageBody.substring(fence));
        String html = sb.toString();
        // The cleanup runs repeatedly so that nested empty plain divs collapse fully.
        // "<div><div></div></div>" disappears, while a div with any attribute stays.
        html = html.replaceAll(" class=\"\"", "");
        html = TextUtils.replaceAllRepeatedly(html, "<div>\\s*</div>", "");
        return html;
    }

    /**
     * pageStart stays -1 until the first page div is found. A page's text runs from its
     * "bloom-page" div to one character before the next one. Whether a page is kept is decided
     * when it opens and applied when the next page closes it. pageNumber advances only for kept
     * pages, so for cover, A, B, back matter the pages A and B get 1 and 2.
     */
    public void parseStoryPages(String bookText, FileInfo fileInfo) {
        String head = extractHead(bookText);
        List sentenceIds = new ArrayList();
        Pattern pattern = Pattern.compile("<(/?)(div|span|img)(.*?)>");
        Matcher matcher = pattern.matcher(bookText);
        int pageStart = -1;
        boolean include = true;
        int pageNumber = 1;
        String backgroundAudio = null;
        String backgroundAudioVolume = null;
        String pageDuration = null;
        String backgroundImage = null;
        ImageRect backgroundImageStyle = null;
        while (matcher.find()) {
            String tag = matcher.group(2);
            boolean isDiv = tag.equalsIgnoreCase("div");
            boolean isSpan = tag.equalsIgnoreCase("span");
            boolean isImg = tag.equalsIgnoreCase("img");
            Attributes attributes = XmlAttributes.parse(matcher.group(3));
            String openingClassAttr = attributes.getValue("class");
            if (openingClassAttr == null) {
                openingClassAttr = "";
            }
            // Per-page state is reset here only after the previous page has been emitted with the
            // values it collected.
            if (isDiv && openingClassAttr.contains("bloom-page")) {
                // a new page starts: emit the previous one
                int pageEnd = matcher.start();
                if (include) {
                    if (pageStart > 0) {
                        String pageHtml = bookText.substring(pageStart, pageEnd - 1);
                        Chapter page = createPage(head, pageHtml, pageNumber);
                        applyBackground(page, backgroundImage, backgroundImageStyle);
                        applyAudio(page, backgroundAudio, backgroundAudioVolume, pageDuration, sentenceIds, fileInfo);
                        pageNumber++;
                    }
                }
                include = isContentPage(openingClassAttr);
                sentenceIds.clear();
                backgroundAudio = decodeUrl(attributes.getValue("data-backgroundaudio"));
                backgroundAudioVolume = attributes.getValue("data-backgroundaudiovolume");
                pageStart = pageEnd;
                pageDuration = null;
                backgroundImage = null;
                backgroundImageStyle = null;
            } else if (isDiv && openingClassAttr.contains("bloom-backgroundImage")) {
                String imageStyle = attributes.getValue("style");
                if (imageStyle == null) {
                    imageStyle = "";
                }
                imageStyle = imageStyle.replaceAll("&quot;", "'");
                CssRule style = new CssRule(imageStyle);
                String backgroundImageUrl = style.getProperty("background-image");
                if (TextUtils.isNotBlank(backgroundImageUrl)) {
                    Pattern urlPattern = Pattern.compile("url\\('(.*?)'\\)");
                    Matcher urlMatcher = urlPattern.matcher(backgroundImageUrl);
                    if (urlMatcher.find()) {
                        backgroundImage = decodeUrl(urlMatcher.group(1));
                    }
                }
                String initialRect = attributes.getValue("data-initialrect");
                if (TextUtils.isNotBlank(initialRect)) {
                    backgroundImageStyle = new ImageRect();
                    backgroundImageStyle.setInitialRect(initialRect);
                }
                String finalRect = attributes.getValue("data-finalrect");
                if (TextUtils.isNotBlank(finalRect)) {
                    if (backgroundImageStyle != null) {
                        backgroundImageStyle.setFinalRect(finalRect);
                    }
                }
                pageDuration = attributes.getValue("data-duration");
                getBook().setType(BookType.PICTURE_STORY);
            } else if (isImg) {
                String source = attributes.getValue("src");
                if (TextUtils.isNotBlank(source)) {
                    if (backgroundImage == null) {
                        backgroundImage = decodeUrl(source);
                    }
                }
            } else if (isSpan && openingClassAttr.contains("audio-sentence")) {
                String id = attributes.getValue("id");
                sentenceIds.add(id);
            }
        }
        // The last page runs to the end of the text, with every "</html>" and "</body>" removed
        // because createPage adds its own closing tags.
        if (include) {
            if (pageStart > 0) {
                String pageHtml = bookText.substring(pageStart);
                pageHtml = pageHtml.replace("</html>", "");
                pageHtml = pageHtml.replace("</body>", "");
                Chapter page = createPage(head, pageHtml, pageNumber);
                applyBackground(page, backgroundImage, backgroundImageStyle);
                applyAudio(page, backgroundAudio, backgroundAudioVolume, pageDuration, sentenceIds, fileInfo);
            }
        }
    }

    public BookContent getBook() {
        return book;
    }

    /**
     * A half-open span [start, end) of offsets in the text being stripped, as reported by Matcher
     * start and end.
     */
    private class Range {
        private int start;
        private int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }
    }
}
