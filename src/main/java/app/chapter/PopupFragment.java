package app.chapter;

import app.book.Module;
import app.book.PageReference;

/** Popup pages whose reference links the activity opens. */
public final class PopupFragment {

    private PopupFragment() {
    }

    public interface OnPopupLinkListener {
        /** A reference link of the page was tapped: open the module's page there. */
        void onPopupLinkClicked(Module module, PageReference reference, int position);
    }
}
