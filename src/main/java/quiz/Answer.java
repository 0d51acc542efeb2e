/*
 * Holds one answer option of a question: a fixed label and correctness flag set at construction,
 * plus optional text, hint, image and explanation filled in through setters. Each has* check is
 * true only for a non-blank value, so null, empty and whitespace-only fields all count as absent.
 */
package quiz;

import app.util.TextUtils;

import app.resource.MimeType;

public class Answer {
    private final String label;
    private String text;
    private String hint;
    private String image;
    private String explanation;
    private final boolean correct;

    public Answer(String label, boolean correct) {
        this.label = label;
        this.correct = correct;
    }

    public String getText() {
        return text;
    }

    public String getHint() {
        return hint;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getImage() {
        return image;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasText() {
        return TextUtils.isNotBlank(text);
    }

    public boolean hasHint() {
        return TextUtils.isNotBlank(hint);
    }

    public boolean hasExplanation() {
        return TextUtils.isNotBlank(explanation);
    }

    public boolean hasImage() {
        return TextUtils.isNotBlank(image);
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * A hint that names a media file is stored as the explanation instead, and the hint field is
     * left unchanged; any other value, including null, replaces the hint.
     */
    public void setHint(String hint) {
        if (MimeType.isMediaName(hint))
            setExplanation(hint);
        else
            this.hint = hint;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
