package app.ui;

import app.action.ActionResult;

/** What became of an action run for an item: it failed, waits for a step of the user (pending, retry) or completed. */
public interface ActionListener {
    void onActionFailed(ActionResult result);

    void onActionPending(ActionResult result);

    void onActionRetry(ActionResult result);

    void onActionCompleted(ActionResult result);
}
