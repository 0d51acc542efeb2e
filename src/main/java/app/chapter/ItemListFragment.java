package app.chapter;

import android.view.View;

import java.util.Set;
import java.util.TreeSet;

import app.R;
import app.action.ActionResult;
import app.book.PlaybackItem;
import app.resource.MessageOption;
import app.ui.dialog.BaseFragment;
import app.ui.dialog.MessageActionListener;
import app.ui.dialog.MessageData;
import app.ui.dialog.MessageDialogFragment;

/**
 * The base of a screen listing the audio items (PlaybackItem) of a book, on which an action runs per item
 * (AnnotationCallbacks hears its outcome). An item is done once its action has given it its audio.
 */
public abstract class ItemListFragment extends BaseFragment {
    private final Set<Integer> doneItems = new TreeSet<Integer>();

    static void onItemActionDone(ItemListFragment fragment, int index) {
        fragment.doneItems.add(index);
    }

    /** Shows the action's message; its OK button goes on with the action. */
    static void showActionDialog(ItemListFragment fragment, final ActionResult result) {
        MessageData data = new MessageData(null, result.getResponse().getMessage());
        data.getOptions().add(MessageOption.OK);
        data.getOptions().add(MessageOption.CANCEL);
        data.setListener(new MessageActionListener() {
            @Override
            public void onOption(MessageDialogFragment dialog, MessageOption option) {
                if (option == MessageOption.OK) {
                    result.complete();
                }
            }

            @Override
            public void onCheckboxChanged(MessageDialogFragment dialog, int index, boolean checked) {
            }
        });
        MessageDialogFragment.create(data).show(fragment.requireFragmentManager(), "Fragment-Action");
    }

    /** The item's action completed: the value it gave is where the item's audio is. */
    static void completeItemAction(ItemListFragment fragment, PlaybackItem item, Object value, int index) {
        fragment.hideProgress();
        if (value != null) {
            item.getPrimary().setUrl(value.toString());
        }
        onItemActionDone(fragment, index);
    }

    void hideProgress() {
        View progress = getView() != null ? getView().findViewById(R.id.progress) : null;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }
}
