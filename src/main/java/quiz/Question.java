/*
 * Models one quiz question whose content string is sorted into text, image or audio by file-name
 * type, and which owns an AnswerList built through addAnswer. Per-answer hints and explanations
 * fall back to question-wide defaults, the column count is either set explicitly or derived from
 * images, and the answered and flagged states record progress during a run.
 */
package quiz;

import java.util.Iterator;

import app.util.TextUtils;

import app.resource.MimeType;

public class Question {
    private String text;
    private String audio;
    private String image;
    private String defaultHint;
    private String defaultExplanation;
    private boolean answered = false;
    private boolean flagged = false;
    private int number;
    private int columns = 0;
    private final AnswerList answers;

    public Question(String content) {
        // setContent runs before answers is assigned; it touches only text, image and audio, so it
        // does not need the list yet.
        setContent(content);
        this.answers = new AnswerList();
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setContent(String content) {
        if (content != null) {
            String s = content.trim();
            // The image test comes first, so a name passing both tests becomes the image; null
            // content leaves all three fields unset.
            if (MimeType.isImageName(s))
                setImage(s);
            else if (MimeType.isMediaName(s))
                setAudio(s);
            else
                setText(s);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public Answer addAnswer(String content, boolean correct) {
        Answer answer;
        // Image and media content get an empty label; media names go into the answer's text, while
        // plain content becomes the label itself.
        if (MimeType.isImageName(content)) {
            answer = answers.addAnswer("", correct);
            answer.setImage(content);
        } else if (MimeType.isMediaName(content)) {
            answer = answers.addAnswer("", correct);
            answer.setText(content);
        } else answer = answers.addAnswer(content, correct);
        return answer;
    }

    public AnswerList getAnswers() {
        return answers;
    }

    public String getAudio() {
        return audio;
    }

    public int getColumns() {
        int i = columns;
        // Zero means no explicit count: two columns when the question has an image and more than
        // two answers, or when any answer has an image, else one. For example, an image question
        // with three text answers gets 2, and with two answers gets 1.
        if (i == 0) {
            if ((hasImage() && getAnswers().size() > 2) || getAnswers().hasAnyImage())
                i = 2;
            else i = 1;
        }
        return i;
    }

    public String getDefaultHint() {
        return defaultHint;
    }

    public String hintFor(Answer answer) {
        // A null answer is accepted here and yields the default hint.
        String hint = answer != null ? answer.getHint() : null;
        if (TextUtils.isBlank(hint))
            hint = getDefaultHint();
        return hint;
    }

    public String getDefaultExplanation() {
        return defaultExplanation;
    }

    public String explanationFor(Answer answer) {
        String explanation = answer.getExplanation();
        if (TextUtils.isBlank(explanation))
            explanation = getDefaultExplanation();
        return explanation;
    }

    public String getImage() {
        return image;
    }

    public int getNumber() {
        return number;
    }

    public Answer getCorrectAnswer() {
        // Returns the first answer marked correct, or null when none is.
        for (Iterator ai = answers.iterator(); ai.hasNext(); ) {
            Answer answer = (Answer) ai.next();
            if (answer.isCorrect())
                return answer;
        }
        return null;
    }

    public int getCorrectIndex() {
        Answer answer = getCorrectAnswer();
        int number = -1;
        if (answer != null)
            number = answers.indexOf(answer);
        return number;
    }

    public String getText() {
        return text;
    }

    public boolean hasAnswers() {
        return !answers.isEmpty();
    }

    public boolean hasTextAnswers() {
        // True when the question has audio or at least one answer has non-blank text.
        boolean any = hasAudio();
        if (!any) {
            for (Iterator ii = getAnswers().iterator(); ii.hasNext(); ) {
                if (((Answer) ii.next()).hasText()) {
                    any = true;
                    break;
                }
            }
        }
        return any;
    }

    public boolean hasAudio() {
        return TextUtils.isNotBlank(audio);
    }

    public boolean hasDefaultHint() {
        return TextUtils.isNotBlank(defaultHint);
    }

    public boolean hasImage() {
        return TextUtils.isNotBlank(image);
    }

    public boolean hasText() {
        return TextUtils.isNotBlank(text);
    }

    public boolean isAnswered() {
        return answered;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setAnswered(boolean enabled) {
        answered = enabled;
    }

    public void setFlagged(boolean enabled) {
        flagged = enabled;
    }

    public void setAudio(String content) {
        audio = content;
    }

    public void setColumns(int number) {
        columns = number;
    }

    public void setDefaultHint(String content) {
        defaultHint = content;
    }
}
