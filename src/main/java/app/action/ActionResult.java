package app.action;

import app.ui.OnCompleteListener;

/** The outcome of an action with its response; when it waits for the user, complete() goes on once the user has done the step. */
public class ActionResult {
    private final ActionResponse response;
    private OnCompleteListener completionListener;

    public ActionResult(ActionResponse response) {
        this.response = response;
    }

    public ActionResponse getResponse() {
        return response;
    }

    public void setCompletionListener(OnCompleteListener listener) {
        this.completionListener = listener;
    }

    /** The user has done the step the action waited for. */
    public void complete() {
        if (completionListener != null) {
            completionListener.onComplete();
        }
    }
}
