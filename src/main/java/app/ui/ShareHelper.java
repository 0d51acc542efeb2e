package app.ui;

import android.app.Activity;
import android.content.Intent;

import app.core.QuizDao;
import app.util.TextUtils;

/** Shares a text through the apps the user picks (e-mail address and subject filled in when the app definition gives them). */
public class ShareHelper {
    private final Activity activity;
    private String email;
    private String subject;

    public ShareHelper(Activity activity, QuizDao quizDao) {
        this.activity = activity;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void shareText(String title, String text) {
        activity.startActivity(Intent.createChooser(createIntent(text), title));
    }

    /** Shares the content as a text file of that name (sent as the text, the name as its title). */
    public void shareFile(String title, String content, String fileName) {
        Intent send = createIntent(content);
        // The title extra only names the file: the content still goes as EXTRA_TEXT, and no file
        // is attached.
        send.putExtra(Intent.EXTRA_TITLE, fileName);
        activity.startActivity(Intent.createChooser(send, title));
    }

    private Intent createIntent(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // A blank address or subject is left out instead of being sent empty; EXTRA_EMAIL takes an
        // array, hence the one-element array.
        if (TextUtils.isNotBlank(email)) {
            send.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
        }
        if (TextUtils.isNotBlank(subject)) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        return send;
    }
}
