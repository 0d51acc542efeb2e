/*
 * Carries a pending action's completion back to its list item: it first tells the fragment that
 * the item at the stored index is done, then replays the result through AnnotationCallbacks.
 */
package app.chapter;

import app.action.ActionResult;
import app.ui.OnCompleteListener;

class ActionCallback implements OnCompleteListener {
    final AnnotationCallbacks callbacks;
    final ActionResult result;

    ActionCallback(AnnotationCallbacks annotationCallbacks, ActionResult result) {
        this.callbacks = annotationCallbacks;
        this.result = result;
    }

    @Override
    public void onComplete() {
        ItemListFragment.onItemActionDone(this.callbacks.fragment, this.callbacks.index);
        this.callbacks.onActionCompleted(this.result);
    }
}
