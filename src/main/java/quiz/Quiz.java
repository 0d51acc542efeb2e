/*
 * Holds a whole quiz: its questions, commentaries, settings, right and wrong answer sounds and
 * recorded attempts, along with a pass threshold and a show-answers flag. shuffle prepares a run
 * by reordering and renumbering questions and clearing their progress flags, after which the
 * answered and flagged states drive allAnswered and countCorrect. isDone combines the attempt
 * history with the threshold, or with half the question count when no threshold is set.
 */
package quiz;

import app.resource.Attributes2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Quiz {
    private int threshold = 0;
    private boolean showAnswers = false;

    private final QuestionList questions = new QuestionList();
    private final CommentaryList commentaries = new CommentaryList();
    private final Attributes2 settings = new Attributes2();
    private final List correctSounds = new ArrayList();
    private final List wrongSounds = new ArrayList();
    private final AttemptList attempts = new AttemptList();

    public Quiz() {
        initDefaults();
    }

    /**
     * Returns null instead of throwing when the text does not match the format.
     */
    public static Date parseDate(String str) {
        Date date = null;
        try {
            date = createDateFormat().parse(str);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * A new formatter is built per call, so no SimpleDateFormat instance is shared between
     * callers; Locale.US keeps parsing independent of the device locale.
     */
    public static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * Reapplied by reset, so these three keys return to their defaults after a reload.
     */
    private void initDefaults() {
        settings.setBoolean("shuffle-questions", true);
        settings.setBoolean("auto-advance", false);
        settings.setInt("auto-advance-delay", 2000);
    }

    public boolean isShowAnswers() {
        return showAnswers;
    }

    public void setThreshold(int number) {
        threshold = number;
    }

    public void setShowAnswers(boolean enabled) {
        showAnswers = enabled;
    }

    public Question addQuestion(String content) {
        return questions.addQuestion(content);
    }

    public void addAttempt(int number, Date time) {
        attempts.add(new Attempt(number, time));
    }

    /**
     * Attempts, sounds, threshold and the show-answers flag are kept; only questions and
     * commentaries are cleared and the three default settings rewritten.
     */
    public void reset() {
        questions.clear();
        commentaries.clear();
        initDefaults();
    }

    public String getAccessAfter() {
        return settings.getString("access-after", "");
    }

    public AccessType getAccessType() {
        return AccessType.fromValue(settings.getString("access-type", AccessType.DEFAULT.getValue()));
    }

    /**
     * Picks uniformly from the configured list, falling back to a one-item list holding the
     * built-in file name when none are configured, so the fallback always returns that file.
     */
    public String randomSound(boolean right) {
        List sounds;
        if (right) {
            if (hasCorrectSounds()) {
                sounds = getCorrectSounds();
            } else {
                sounds = new ArrayList();
                sounds.add("quiz-right-answer.mp3");
            }
        } else if (hasWrongSounds()) {
            sounds = getWrongSounds();
        } else {
            sounds = new ArrayList();
            sounds.add("quiz-wrong-answer.mp3");
        }
        return (String) sounds.get(new Random().nextInt(sounds.size()));
    }

    public CommentaryList getCommentaries() {
        return commentaries;
    }

    /**
     * Counts questions whose flagged state is set.
     */
    public int countCorrect() {
        int count = 0;
        for (Question question : (Iterable<Question>) getQuestions()) {
            if (question.isFlagged()) {
                count++;
            }
        }
        return count;
    }

    public Attributes2 getSettings() {
        return settings;
    }

    public int getMaxAttempt() {
        return attempts.getMaxNumber();
    }

    public int getThreshold() {
        return threshold;
    }

    public Question getQuestion(int number) {
        return questions.getQuestion(number);
    }

    public QuestionList getQuestions() {
        return questions;
    }

    public List getCorrectSounds() {
        return correctSounds;
    }

    public List getWrongSounds() {
        return wrongSounds;
    }

    public boolean hasThreshold() {
        return threshold > 0;
    }

    public boolean hasCorrectSounds() {
        return !correctSounds.isEmpty();
    }

    public boolean hasAttempts() {
        return !attempts.isEmpty();
    }

    public boolean hasWrongSounds() {
        return !wrongSounds.isEmpty();
    }

    /**
     * Answer order is shuffled on every call, question order only when shuffle-questions is on;
     * numbering is 1-based in the resulting list order, so question 1 is whichever landed first.
     */
    public void shuffle() {
        if (getSettings().getBoolean("shuffle-questions")) {
            Collections.shuffle(getQuestions());
        }
        int count = 1;
        for (Question question : (Iterable<Question>) getQuestions()) {
            question.setNumber(count);
            question.setAnswered(false);
            question.setFlagged(false);
            Collections.shuffle(question.getAnswers());
            count++;
        }
    }

    /**
     * An empty question list gives 0 == 0 and so counts as all answered.
     */
    public boolean allAnswered() {
        boolean allAnswered = false;
        int count = 0;
        for (Question question : (Iterable<Question>) getQuestions()) {
            if (question.isAnswered()) {
                count++;
            }
        }
        if (count == getQuestions().size()) {
            allAnswered = true;
        }
        return allAnswered;
    }

    /**
     * Compares positions by indexOf; with an empty list, size - 1 is -1, which equals the -1
     * returned for any question.
     */
    public boolean isLastQuestion(Question question) {
        return getQuestions().indexOf(question) == getQuestions().size() - 1;
    }

    public boolean isDone() {
        // Requires at least one attempt; without a threshold the bar is half the question count
        // rounded down, e.g. 7 questions need a max attempt of 3.
        return hasAttempts() && (hasThreshold() ? getMaxAttempt() >= getThreshold() : getMaxAttempt() >= getQuestions().size() / 2);
    }
}
