package app.ui.dialog;

import app.menu.MenuItemType;

/** The bottom navigation menu of the activity, as the screens reach it. */
public final class NavigationFragment {

    private NavigationFragment() {
    }

    /** The activity marks the item of the screen shown. */
    public interface OnBottomNavigationMenuListener {
        void onBottomNavigationItemSelected(MenuItemType type);
    }
}
