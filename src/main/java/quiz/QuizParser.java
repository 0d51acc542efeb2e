package quiz;

import app.book.BookContent;
import app.util.TextUtils;

/**
 * Reads a quiz file (".quiz" beside the books, one "\marker value" a line) into the book's Quiz:
 * \qs question (text, or an image or audio file name); \qr right answer; \qw wrong answer;
 * \qh hint (of the last answer, else the question's default hint); \qc answer columns;
 * \qt pass mark; \qset key value (a setting: access-type, access-after, access-code, shuffle-questions ...);
 * \qsr, \qsw right/wrong answer sound; \qm first-last text (score comment). \id, \h ... are the book's names.
 * Each question is also a page of the book (page n = question n).
 */
public class QuizParser {
    public static final String EXTENSION = ".quiz";

    private final BookContent book;

    public QuizParser(BookContent book) {
        this.book = book;
    }

    public static boolean isQuizFile(String fileName) {
        return fileName.toLowerCase().endsWith(EXTENSION);
    }

    public void parse(String text) {
        Quiz quiz = book.getQuiz();
        Question question = null;
        Answer answer = null;
        // The BOM is removed first so that the first line's marker is recognised.
        for (String line : TextUtils.splitLines(TextUtils.removeBom(text))) {
            line = line.trim();
            // Blank lines and lines not starting with a backslash after trimming are skipped.
            if (!line.startsWith("\\")) {
                continue;
            }
            int space = line.indexOf(' ');
            String marker = space > 0 ? line.substring(1, space) : line.substring(1);
            // A marker without a space, such as "\\qs", gets an empty value.
            String value = space > 0 ? line.substring(space + 1).trim() : "";
            switch (marker) {
                case "qs":
                    question = quiz.addQuestion(value);
                    // Cleared so that a \\qh before the first answer sets the question's default
                    // hint.
                    answer = null;
                    book.getOrCreatePage(question.getNumber());
                    break;
                case "qr":
                case "qw":
                    // Answers, hints and columns before the first \\qs are dropped.
                    if (question != null) {
                        answer = question.addAnswer(value, marker.equals("qr"));
                    }
                    break;
                case "qh":
                    if (answer != null) {
                        answer.setHint(value);
                    } else if (question != null) {
                        question.setDefaultHint(value);
                    }
                    break;
                case "qc":
                    if (question != null) {
                        question.setColumns(TextUtils.digitsToInt(value));
                    }
                    break;
                case "qt":
                    quiz.setThreshold(TextUtils.digitsToInt(value));
                    break;
                case "qset":
                    int gap = value.indexOf(' ');
                    // "\\qset shuffle-questions true" sets key "shuffle-questions" to "true"; a
                    // key alone gets "".
                    quiz.getSettings().setValue(gap > 0 ? value.substring(0, gap) : value, gap > 0 ? value.substring(gap + 1).trim() : "");
                    break;
                case "qsr":
                    quiz.getCorrectSounds().add(value);
                    break;
                case "qsw":
                    quiz.getWrongSounds().add(value);
                    break;
                case "qm":
                    int textStart = value.indexOf(' ');
                    // "\\qm 0-5 Try again" gives 0 to 5 with "Try again"; "\\qm 10 Perfect" gives
                    // 10 to 10. Splitting at '-' leaves no sign to read.
                    String[] range = (textStart > 0 ? value.substring(0, textStart) : value).split("-");
                    int first = TextUtils.digitsToInt(range[0]);
                    int last = range.length > 1 ? TextUtils.digitsToInt(range[1]) : first;
                    quiz.getCommentaries().addCommentary(textStart > 0 ? value.substring(textStart + 1).trim() : "", first, last);
                    break;
                // Unknown markers, the book's \\id and \\h among them, are ignored here.
                default:
                    break;
            }
        }
    }
}
