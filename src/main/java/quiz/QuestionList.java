/*
 * Creates questions and numbers each by its one-based position in the list.
 */
package quiz;

import java.util.ArrayList;

public class QuestionList extends ArrayList {
    public Question addQuestion(String content) {
        Question question = new Question(content);
        add(question);
        // Set after add, so the first question gets 1.
        question.setNumber(size());
        return question;
    }

    public Question getQuestion(int number) {
        Question question = null;
        if (number <= size())
            question = (Question) get(number - 1);
        return question;
    }
}
