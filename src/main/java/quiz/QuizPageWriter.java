/*
 * Renders the HTML pages for one quiz entry: a question page, a score page, a locked page listing
 * prerequisite quizzes, and a keypad page for entering an access code. Each render method starts a
 * fresh page in the inherited buffer, writes the shared head with styles and scripts, appends body
 * markup and returns the collected HTML. Clicks and buttons act only by setting
 * window.location.href to Q-ANSWER-n, Q-NEXT or Q-UNLOCK-code, and image sources resolve through
 * the list set by setImageFiles.
 */
package quiz;

import app.render.PageWriter;

import java.util.Iterator;
import java.util.List;

import app.resource.UiKeys;
import app.book.Book;
import app.book.BookContent;
import app.book.EntryList;
import app.book.Module;
import app.settings.AppSettings;
import app.theme.BookCollection;
import app.style.ButtonStyle;
import app.style.RenderMode;
import app.html.OutputFormat;
import app.util.TextUtils;

public class QuizPageWriter extends PageWriter {
    private final Book book;
    private final BookContent quizItem;
    /**
     * File names searched by findImageUrl; stays null until setImageFiles is called, and while
     * null every image URL is null.
     */
    private List imageFiles;
    private final Module module;

    public QuizPageWriter(Book book, Module module, BookContent quizItem) {
        this.book = book;
        this.module = module;
        this.quizItem = quizItem;
    }

    /**
     * Builds the onClick attribute; the number is the answer's zero-based position in the rendered
     * order.
     */
    private String answerOnClick(int number) {
        return " onClick=\"window.location.href = 'Q-ANSWER-" + number + "'\"";
    }

    /**
     * Cell width is 100 divided by the column count in integer arithmetic: 2 columns give 50%, 3
     * give 33%. The answer-n id sits on the cell here but on the inner div for text answers;
     * changeAnswerColor looks up these ids.
     */
    private void writeImageAnswer(int number, Answer answer, int columns) {
        int width = 100 / columns;
        String id = " id=\"answer-" + number + "\"";
        appendLine("<td" + id + " width=\"" + width + "%\" style=\"padding:2%;\">");
        String src = findImageUrl(answer.getImage());
        appendLine("<img style=\"display:block;\" width=\"100%\"" + answerOnClick(number) + " src=\"" + src + "\"/>");
        appendLine("</td>");
    }

    private void writeTextAnswer(int number, Answer answer, int columns) {
        int width = 100 / columns;
        appendLine("<td width=\"" + width + "%\">");
        String id = " id=\"answer-" + number + "\"";
        // The visible text is the answer label, passed through formatText.
        appendLine("<div class=\"quiz-answer\"" + id + answerOnClick(number) + ">" + formatText(answer.getLabel()) + "</div>");
        appendLine("</td>");
    }

    private void writeStyles() {
        AppSettings appSettings = book.getAppSettings();
        writeBaseStyles(appSettings.getFontFaces(), module.fontSettingsFor(quizItem), appSettings.isGrandroidLoaded(), null);
        BookCollection colors = appSettings.getColors();
        String theme = appSettings.getThemeName();
        // Button styles are rendered multi-line for HTML output and single-line otherwise.
        RenderMode mode = format == OutputFormat.HTML ? RenderMode.MULTI_LINE : RenderMode.SINGLE_LINE;
        for (ButtonStyle style : (Iterable<ButtonStyle>) appSettings.getStyles()) {
            // Skips styles with blank names and names that are UI keys.
            if (!UiKeys.isUiKey(style.getName()) && TextUtils.isNotBlank(style.getName())) {
                appendLine(style.render(colors, theme, mode, getCssBuffer()));
            }
        }

        appendLine("#content {");
        // HTML output caps the content width; other formats instead suppress the WebKit tap
        // highlight, where the later transparent declaration overrides the rgba one wherever the
        // engine accepts it.
        if (getFormat() == OutputFormat.HTML) {
            appendLine("    max-width: 500px;");
        } else {
            appendLine("    -webkit-tap-highlight-color: rgba(0,0,0,0);");
            appendLine("    -webkit-tap-highlight-color: transparent;");
        }
        appendLine("}");

        appendLine("    .hidden { display: none; }");
        appendLine("    .arrow-ltr { background-image: url('arrow_right_48_black.png'); }");
        appendLine("    .arrow-rtl { background-image: url('arrow_left_48_black.png'); }");

        appendLine("    div.quiz-next-button { text-align: center; width: 60px; height: 50px; margin: auto; margin-top: 30px; padding-left:16px; padding-right:16px; border:1px; border-radius:10px; color:black; background-color:white; background-position: center; background-repeat: no-repeat; }");

        appendLine("body.quiz-keypad, html { height:100%; margin:0; padding:0; font-family:Arial, sans-serif; position:relative; }");
        appendLine("#quiz-keypad-container { height:100%; position:relative; }");
        appendLine("#input-box { display: block; width:90%; font-size:30px; text-align:center; padding:10px; border:1px; background-color:white; margin: 0 auto; }");
        appendLine("#keypad { position:absolute; bottom:0; left:0; right:0; padding:10px; box-sizing:border-box; }");
        appendLine(".quiz-keypad-button { width:30%; height:60px; margin:5px 1%; padding:15px 0; font-size:30px; border:none; background-color:white; display:inline-block; transition: background-color 0.2s; }");
        appendLine(".quiz-keypad-button:active { background-color:#dddddd; }");
    }

    private void writePageHead(String title) {
        // Styles and scripts must land between writeHeadStart and writeHeadEnd so every page
        // carries them in its head.
        writeDocType();
        writeHtmlStart();
        writeHeadStart();
        appendLine("<title>" + title + "</title>");
        writeStyleBlock();
        writeScripts();
        writeHeadEnd();
        appendLine("");
    }

    private void writeScripts() {
        appendLine("<script>");

        // Recolors an element by id; the render code emits answer-n ids for this.
        appendLine("function changeAnswerColor(id, textColor, backgroundColor) {");
        appendLine("    var el = document.getElementById(id);");
        appendLine("    if (el) {");
        appendLine("        el.style.color = textColor;");
        appendLine("        el.style.backgroundColor = backgroundColor;");
        appendLine("    }");
        appendLine("}");
        appendLine("");

        appendLine("function showNextButton() {");
        appendLine("    var el = document.getElementById('next-button');");
        appendLine("    if (el) {");
        appendLine("        el.style.display = 'block';");
        appendLine("    }");
        appendLine("}");
        appendLine("");

        // Sets innerHTML, so the text is inserted as markup.
        appendLine("function showExplanation(text) {");
        appendLine("    var el = document.getElementById('explanation');");
        appendLine("    if (el) {");
        appendLine("        el.style.display = 'block';");
        appendLine("        el.innerHTML = text;");
        appendLine("    }");
        appendLine("}");

        appendLine("function showExplanationAndNextButton(text) {");
        appendLine("    showExplanation(text);");
        appendLine("    showNextButton();");
        appendLine("}");

        // Appends a digit to the input box; backspaceInput drops its last character and unlock
        // sends the collected digits in the Q-UNLOCK- address.
        appendLine("function addNumber(num) {");
        appendLine("const inputBox = document.getElementById(\"input-box\");");
        appendLine("    inputBox.value += num;");
        appendLine("}");

        appendLine("function backspaceInput() {");
        appendLine("    var el = document.getElementById(\"input-box\");");
        appendLine("    var inputValue = el.value;");
        appendLine("    var newValue = inputValue.slice(0, -1);");
        appendLine("    el.value = newValue;");
        appendLine("}");

        appendLine("function unlock() {");
        appendLine("    window.location.href = \"Q-UNLOCK-\" + document.getElementById(\"input-box\").value");
        appendLine("}");
        appendLine("</script>");
    }

    private void writeStyleBlock() {
        appendLine("<style type=\"text/css\">");
        writeStyles();
        appendLine("</style>");
    }

    public String renderLockedPage(Module module, BookContent item) {
        startPage();
        writePageHead("Quiz Locked");
        writeBodyStart("quiz-locked");
        appendLine(div("quiz-locked-title", item.getDescription()));
        appendLine(div("quiz-locked-message", getString("Quiz_Access_After_Message")));
        // Collects the prerequisite quizzes still to be completed, earliest in the chain first.
        EntryList links = new EntryList();
        // Walk back through the chain of quizzes this one must wait for
        while (BookContent.isQuizBook(item) && item.getQuiz().getAccessType() == AccessType.AFTER) {
            // Follows the access-after key; the walk ends at a quiz that is done, at one already
            // collected, which guards against cycles, or after listing a quiz whose access type is
            // not AFTER.
            item = module.findEntryByKey(item.getQuiz().getAccessAfter());
            if (item != null) {
                if (item.getQuiz().isDone())
                    break;
                if (links.contains(item))
                    break;
                // Inserting at the front reverses the walk: if C waits for B and B waits for A,
                // none done, rendering C lists A then B.
                links.insert(0, item);
            }
        }
        for (BookContent link : (Iterable<BookContent>) links) {
            appendLine(div("quiz-locked-name", link.getDescription()));
        }

        writeBodyEnd();
        writeHtmlEnd();
        return getHtml();
    }

    public String renderQuestionPage(Question question) {
        startPage();
        // A null question yields just the closing html, with no head or body.
        if (question != null) {
            writePageHead("Quiz Question " + question.getNumber());

            writeBodyStart("quiz");
            appendLine("<div id=\"content\">");
            appendLine(div("quiz-question-number", module.applyStyle(quizItem, Integer.toString(question.getNumber()))));

            appendLine(divStart("quiz-question-block"));

            if (question.hasImage()) {
                String src = findImageUrl(question.getImage());
                appendLine("<img class=\"quiz-question-image\" src=\"" + src + "\" height=\"160px\"/>");
            }
            if (question.hasText()) {
                String text = formatText(question.getText());
                appendLine(div("quiz-question", text));
            }

            appendLine(divEnd());

            appendLine("<table class=\"quiz-answer-block\" width=\"100%\">");
            // Answers are laid out in a grid of this many columns.
            int columns = question.getColumns();

            int number = 0;
            for (Answer answer : (Iterable<Answer>) question.getAnswers()) {
                // A new row starts every columns answers, closing the previous row first.
                if (number % columns == 0) {
                    if (number > 0)
                        appendLine("</tr>");
                    appendLine("<tr>");
                }
                if (answer.hasImage())
                    writeImageAnswer(number, answer, columns);
                else
                    writeTextAnswer(number, answer, columns);
                number++;
            }

            // Pads the last row with empty cells; e.g. 3 answers in 2 columns give rows a0 a1 and
            // a2 plus one empty cell. With no answers no row is written.
            if (number > 0) {
                while (number % columns != 0) {
                    appendLine("<td></td>");
                    number++;
                }
                appendLine("</tr>");
            }
            appendLine("</table>");

            // The hidden explanation area is written only when a default hint or any answer hint
            // exists; showExplanation fills and reveals it.
            if (question.hasDefaultHint() || question.getAnswers().hasAnyHint()) {
                appendLine(divWithId("quiz-answer-explanation hidden", "explanation", ""));
            }

            // The next button starts hidden and is revealed by showNextButton; its arrow follows
            // the entry's reading direction.
            appendLine("<div class=\"quiz-next-button " + (module.isRightToLeft(quizItem) ? "arrow-rtl" : "arrow-ltr") + " hidden\" id='next-button' onClick=\"window.location.href = 'Q-NEXT'\">" + getString("Button_Next") + "</div>");

            appendLine(divEnd());
            writeBodyEnd();
        }
        writeHtmlEnd();
        return getHtml();
    }

    public String renderScorePage() {
        Quiz quiz = quizItem.getQuiz();

        startPage();
        writePageHead("Score Page");

        writeBodyStart("quiz");
        appendLine("<div id=\"content\">");

        String setting = quiz.getSettings().getValue("score-page-message-before");
        // A non-blank score-page-message-before setting overrides the localized default text.
        String message = TextUtils.isBlank(setting) ? getString("Quiz_Score_Page_Message_Before") : setting;
        appendLine(div("quiz-score-before", formatText(message)));

        // The score is the count of flagged questions.
        int points = quiz.countCorrect();
        appendLine(div("quiz-score-block", span("quiz-score", module.applyStyle(quizItem, Integer.toString(points)))));

        setting = quiz.getSettings().getValue("score-page-message-after");
        message = TextUtils.isBlank(setting) ? getString("Quiz_Score_Page_Message_After") : setting;
        // %n% in the after-message becomes the total question count, e.g. "out of %n%" with 10
        // questions reads "out of 10".
        message = message.replace("%n%", Integer.toString(quiz.getQuestions().size()));
        message = formatText(message);
        appendLine(div("quiz-score-after", message));

        // The commentary is looked up by the score and written only when non-blank.
        String comment = quiz.getCommentaries().findCommentary(points);
        if (TextUtils.isNotBlank(comment))
            appendLine(div("quiz-score-commentary", formatText(comment)));

        appendLine(divEnd());
        writeBodyEnd();
        writeHtmlEnd();

        return getHtml();
    }

    public String findImageUrl(String filename) {
        // Matches case-insensitively against the book path plus file name or the bare file name,
        // returning the first hit's URL; a blank name, an unset list or no match give null.
        if (imageFiles != null && TextUtils.isNotBlank(filename)) {
            String path = Book.getBookPath(module, quizItem) + filename;
            for (Iterator ii = imageFiles.iterator(); ii.hasNext(); ) {
                String name = (String) ii.next();
                if (name.equalsIgnoreCase(path) || name.equalsIgnoreCase(filename)) {
                    return getFileUrl(name);
                }
            }
        }
        return null;
    }

    public void setImageFiles(List names) {
        imageFiles = names;
    }

    public String formatText(String html) {
        // The contains guards skip regex work when a pattern is absent. Tildes and U+00A0 become
        // the nbsp value, and the spaces inside guillemets and before ? and ! are replaced by it
        // so the punctuation stays with its word, e.g. "Oui ?" becomes "Oui" + nbsp + "?".
        if (html.contains("~"))
            html = html.replaceAll("~", nbsp);
        if (html.contains("\u00a0"))
            html = html.replaceAll("\u00a0", nbsp);
        if (html.contains("\u00ab "))
            html = html.replaceAll("\u00ab ", "\u00ab" + nbsp);
        if (html.contains(" \u00bb"))
            html = html.replaceAll(" \u00bb", nbsp + "\u00bb");
        // The question mark is escaped because replaceAll takes a regular expression.
        if (html.contains(" ?"))
            html = html.replaceAll(" \\?", nbsp + "?");
        if (html.contains(" !"))
            html = html.replaceAll(" !", nbsp + "!");
        return html;
    }

    public String renderKeypadPage() {
        quizItem.getQuiz();
        startPage();
        writePageHead("Quiz Locked");
        writeBodyStart("quiz-keypad");
        appendLine(divStartWithId("", "quiz-keypad-container"));
        appendLine(div("quiz-keypad-title", quizItem.getDescription()));
        appendLine(div("quiz-keypad-message", getString("Quiz_Access_Code_Message")));
        // The box is read-only, so its value changes only through the keypad functions.
        appendLine("<input id=\"input-box\" readonly/>");
        appendLine(divStartWithId("quiz-keypad", "keypad"));
        // Digits 1 to 9 come first, then delete, 0 and OK, giving a phone-style last row.
        for (int digit = 1; digit < 10; digit++) {
            appendLine("<button class=\"quiz-keypad-button\" onclick=\"addNumber(" + digit + ")\">" + digit + "</button>");
        }
        appendLine("<button class=\"quiz-keypad-button\" onclick=\"backspaceInput()\"><img src=\"ic_backspace_black_24.png\"> " + getString("Annotation_Delete") + "</button>");
        appendLine("<button class=\"quiz-keypad-button\" onclick=\"addNumber(0)\">0</button>");
        appendLine("<button class=\"quiz-keypad-button\" onclick=\"unlock()\"><img src=\"ic_lock_open_black_24.png\"> " + getString("Button_OK") + "</button>");
        appendLine(divEnd());
        appendLine(divEnd());
        writeBodyEnd();
        writeHtmlEnd();
        return getHtml();
    }
}
