/*
 * Runs a quiz in a web view: setup chooses the first page, and each clicked link moves the quiz
 * on. onContentReady looks up the module and book content from the "module" and "book-id"
 * arguments. It then loads a locked page, the keypad or the first question. onLinkClicked reads
 * the last path segment of the link, and every page change goes through the page writer. The
 * question field is shared by both: showQuestion sets it and the score page clears it. While it is
 * null, every link but an unlock is ignored.
 */
package quiz;

import org.json.JSONObject;

import app.book.Book;
import app.book.BookContent;
import app.book.Module;
import app.host.BaseApplication;
import app.ui.dialog.HtmlContentFragment;
import app.util.TextUtils;
import quiz2.QuizStorage;

/**
 * A quiz book of the module it is opened with, as QuizPageWriter writes it: the locked page while its access-after
 * quiz is not done, the keypad until its code (setting access-code) is entered, else its questions
 * (Q-ANSWER-n, Q-NEXT) and the score page. Scores and unlocks are kept by the session's QuizStorage.
 */
public class QuizFragment extends HtmlContentFragment {
    private QuizStorage storage;
    private Module module;
    private BookContent quizItem;
    private Quiz quiz;
    private QuizPageWriter writer;
    private Question question;    // the question shown; null on other pages

    public static QuizFragment newInstance(String moduleName, String bookId) {
        return withBook(new QuizFragment(), moduleName, bookId);
    }

    @Override
    protected String getBodyStyleName() {
        return "body.quiz";
    }

    @Override
    protected void onContentReady() {
        BaseApplication app = (BaseApplication) requireActivity().getApplication();
        storage = app.getQuizStorage();
        // The stored scores and unlocks are loaded before any page is chosen or any result is
        // saved.
        storage.load();
        Book book = app.getBook();
        module = book.getLibrary().findModule(getArguments().getString("module"));
        quizItem = book.findBookContent(module.getModuleName(), getArguments().getString("book-id"));
        quiz = quizItem.getQuiz();
        writer = new QuizPageWriter(book, module, quizItem);
        BookContent after = book.findBookContent(module.getModuleName(), quiz.getAccessAfter());
        // The lock applies only when the access-after book is itself a quiz book that is not done.
        // Otherwise the questions are shown.
        if (quiz.getAccessType() == AccessType.AFTER && BookContent.isQuizBook(after) && !after.getQuiz().isDone()) {
            getWebView().loadHtml(writer.renderLockedPage(module, quizItem));
        } else if (quiz.getAccessType() == AccessType.CODE && !quiz.isShowAnswers()) {
            getWebView().loadHtml(writer.renderKeypadPage());
        } else {
            // The order is shuffled before the first question is picked, so question 1 is the
            // first of the shuffled order.
            quiz.shuffle();
            showQuestion(quiz.getQuestion(1));
        }
    }

    @Override
    protected void onLinkClicked(String url) {
        // Only the part after the last '/' is read, so the prefix the web view adds does not
        // matter. "Q-UNLOCK-" has nine characters, so ".../Q-UNLOCK-1234" yields the code "1234".
        String link = url.substring(url.lastIndexOf('/') + 1);
        if (link.startsWith("Q-UNLOCK-")) {
            String code = quiz.getSettings().getValue("access-code");
            // A blank access-code never unlocks, and a wrong code reloads the keypad.
            if (TextUtils.isNotBlank(code) && code.equals(link.substring(9))) {
                storage.saveUnlock(module, quizItem);
                quiz.shuffle();
                showQuestion(quiz.getQuestion(1));
            } else {
                getWebView().loadHtml(writer.renderKeypadPage());
            }
        } else if (question == null) {
            return;
        } else if (link.startsWith("Q-ANSWER-") && !question.isAnswered()) {
            // "Q-ANSWER-" is also nine characters, so "Q-ANSWER-2" gives 2, which is used as the
            // index into the question's answers.
            int number = TextUtils.digitsToInt(link.substring(9));
            Answer answer = (Answer) question.getAnswers().get(number);
            question.setAnswered(true);
            question.setFlagged(answer.isCorrect());
            String hint = question.hintFor(answer);
            // JSONObject.quote turns the formatted hint into a quoted, escaped script string, so
            // quotes or line breaks in it stay inside the argument.
            getWebView().runJavaScript("changeAnswerColor('answer-" + number + "', 'white', '" + (answer.isCorrect() ? "green" : "red") + "');"
                    + (TextUtils.isBlank(hint) ? "showNextButton();" : "showExplanationAndNextButton(" + JSONObject.quote(writer.formatText(hint)) + ");"));
        } else if (link.equals("Q-NEXT") && quiz.isLastQuestion(question)) {
            storage.saveScore(module, quizItem, quiz.countCorrect());
            // Clearing the question makes any answer or next link on the score page do nothing.
            question = null;
            getWebView().loadHtml(writer.renderScorePage());
        } else if (link.equals("Q-NEXT")) {
            showQuestion(quiz.getQuestion(question.getNumber() + 1));
        }
    }

    private void showQuestion(Question shown) {
        question = shown;
        getWebView().loadHtml(writer.renderQuestionPage(shown));
    }
}
