/*
 * Routes an item action's outcome to the list fragment that started it. Failures hide progress and
 * show the response message. Pending results get an ActionCallback and open the action dialog,
 * whose completion later applies the response value to the stored item and index.
 */
package app.chapter;

import app.action.ActionResult;
import app.book.PlaybackItem;
import app.ui.ActionListener;

class AnnotationCallbacks implements ActionListener {
    final int index;
    final PlaybackItem item;
    final ItemListFragment fragment;

    AnnotationCallbacks(ItemListFragment fragment, PlaybackItem contentItem, int index) {
        this.fragment = fragment;
        this.item = contentItem;
        this.index = index;
    }

    @Override
    public void onActionFailed(ActionResult result) {
        this.fragment.hideProgress();
        this.fragment.showMessage(result.getResponse().getMessage());
    }

    @Override
    public void onActionPending(ActionResult result) {
        this.fragment.hideProgress();
        result.setCompletionListener(new ActionCallback(this, result));
        ItemListFragment.showActionDialog(this.fragment, result);
    }

    @Override
    public void onActionRetry(ActionResult result) {
        // Retry takes the same path as pending, so a retried action reopens the dialog with a new
        // completion listener.
        onActionPending(result);
    }

    @Override
    public void onActionCompleted(ActionResult result) {
        ItemListFragment.completeItemAction(this.fragment, this.item, result.getResponse().getValue(), this.index);
    }
}
