/*
 * Shows font names as selectable rows in a RecyclerView. Each row is built in code with an icon
 * slot and a FontPreviewView that draws the name in its own typeface. The list is used as given,
 * or, when null or empty, rebuilt from the configured font faces and sorted by CSS family. One
 * selectedIndex is shared by binding, clicks and selectFont: binding shows the icon only on that
 * row, and a click moves the icon and reports the chosen name to the listener. The text color must
 * be set before rows are created for it to apply.
 */
package app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.R;
import app.fonts.FontFace;
import app.fonts.FontFaceList;
import app.settings.AppBuildConfig;
import app.util.ColorUtils;

public class FontListAdapter extends RecyclerView.Adapter {

    /**
     * Holds the icon and preview views of one row and handles its clicks, with the whole row view
     * as the click target.
     */
    public class FontViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final FontPreviewView fontView;
        private final ImageView iconView;

        public FontViewHolder(View v, ImageView iconView, FontPreviewView fontView) {
            super(v);
            this.iconView = iconView;
            this.fontView = fontView;
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks change nothing, not even the selection.
            if (listener != null) {
                // The previously selected row is looked up by position and is null when that row
                // is off screen; it then gets a cleared icon when rebound, because selectedIndex
                // has moved by then.
                FontViewHolder oldHolder = (FontViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                if(oldHolder != null)
                    updateIcon(oldHolder.getIconView(), false);
                updateIcon(getIconView(), true);
                // Uses the bound position, so the reported name is the list entry this row
                // currently shows.
                selectedIndex = getBindingAdapterPosition();
                listener.onFontClick(view, getFontNameAt(selectedIndex));
            }
        }

        public FontPreviewView getFontView() {
            return fontView;
        }

        public ImageView getIconView() {
            return iconView;
        }
    }

    public interface OnFontClickListener {
        void onFontClick(View v, String fontName);
    }

    private final Context context;
    private final AppBuildConfig appModel;
    private final RecyclerView recyclerView;
    /**
     * Raw list of font name strings, replaced as a whole by sortFonts.
     */
    private List fonts;
    /**
     * Position of the row that shows the icon; selectFont falls back to 0 when a name is missing.
     */
    private int selectedIndex = 0;
    /**
     * Read each time an icon is drawn, unlike textColor, which is applied only in
     * onCreateViewHolder.
     */
    private int iconColor = 0xFF000000;
    private int textColor = 0xFF000000;
    private OnFontClickListener listener;

    public FontListAdapter(RecyclerView recyclerView, Context context, AppBuildConfig appModel, List fonts) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.appModel = appModel;
        this.fonts = fonts;

        // A non-empty list keeps its given order; only a null or empty one is replaced by the
        // sorted list of configured family names.
        if (this.fonts == null || fonts.isEmpty())
            this.sortFonts();
    }

    private int toPx(int dp) {
        return ColorUtils.dpToPx(this.context, dp);
    }

    private void applyFontName(FontPreviewView textView, String fontName) {
        textView.setFontName(fontName);
    }

    private int getRowHeight() {
        return toPx(48);
    }

    private int getEndPadding() {
        return toPx(16);
    }

    private String getFontNameAt(int pos) {
        return (String) fonts.get(pos);
    }

    private int getTextColor() {
        return textColor;
    }

    private int getIconColor() {
        return iconColor;
    }

    private void sortFonts() {
        this.fonts = appModel.getAppSettings().getFontFaces().listFamilyNames();

        // Orders names by the CSS family of their face, falling back to the name itself when no
        // face is found, so a name without a face sorts among the others by its own text.
        Collections.sort(this.fonts, new Comparator<String>() {
            public int compare(String s1, String s2) {
                FontFaceList ffList = appModel.getAppSettings().getFontFaces();
                FontFace fontFace1 = ffList.findFace(s1);
                FontFace fontFace2 = ffList.findFace(s2);
                String family1 = fontFace1 != null ? fontFace1.getCssFamily() : s1;
                String family2 = fontFace2 != null ? fontFace2.getCssFamily() : s2;
                return family1.compareTo(family2);
            }
        });
    }

    /**
     * Selected rows get ic_selected tinted with the icon color. Other rows have the drawable
     * removed, which leaves the 24dp slot empty so the names stay aligned.
     */
    private void updateIcon(ImageView imageView, boolean selected) {
        Resources resources = context.getResources();
        if (selected) {
            imageView.setImageDrawable(ColorUtils.tintDrawable(
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_selected, null), getIconColor()));
        } else {
            imageView.setImageDrawable(null);
        }
    }

    public int getItemCount() {
        return this.fonts.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, int position) {
        bindItem((FontViewHolder) myHolder, position);
    }

    /**
     * Sets the font name on the reused preview view and refreshes the icon, so a recycled row
     * never keeps a stale icon.
     */
    public void bindItem(FontViewHolder myHolder, int position) {
        FontPreviewView textView = myHolder.getFontView();

        applyFontName(textView, getFontNameAt(position));

        ImageView iconView = myHolder.getIconView();
        boolean iconSelected = position == selectedIndex;
        updateIcon(iconView, iconSelected);
    }

    /**
     * Builds each row in code: 48dp tall, with 20dp start and 16dp end padding, a 24dp icon
     * column, and the preview view taking the remaining width through zero width and weight 1.
     */
    public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LinearLayout outerLayout = new LinearLayout(context);
        LinearLayout.LayoutParams outerLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getRowHeight());
        outerLayout.setLayoutParams(outerLayoutParams);
        outerLayout.setPadding(toPx(20), 0, getEndPadding(), 0);
        outerLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView iconView = new ImageView(context);
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(toPx(24),
                ViewGroup.LayoutParams.MATCH_PARENT);
        iconView.setLayoutParams(iconViewParams);
        outerLayout.addView(iconView);
        FontPreviewView fontView = new FontPreviewView(context);
        fontView.setAppDefinition(appModel);
        LinearLayout.LayoutParams fontParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        fontView.setLayoutParams(fontParams);
        fontView.setAdjustViewBounds(true);
        // The text color is fixed here when the row is created, so calling setTextColor after rows
        // exist does not reach them.
        fontView.setTextColor(getTextColor());
        outerLayout.addView(fontView);
        TypedValue outValue = new TypedValue();
        // Resolves the theme's selectableItemBackground so rows show the platform's press
        // feedback.
        this.context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        outerLayout.setBackgroundResource(outValue.resourceId);
        return new FontViewHolder(outerLayout, iconView, fontView);
    }

    public void setOnFontClickListener(OnFontClickListener listener) {
        this.listener = listener;
    }

    public void selectFont(String name) {
        // A name not in the list gives -1 from indexOf, which falls back to the first row; rows
        // pick up the new index when they are next bound.
        selectedIndex = fonts.indexOf(name);
        if(selectedIndex < 0)
            selectedIndex = 0;
        recyclerView.scrollToPosition(selectedIndex);
    }

    public void setTextColor(int colorPrimary) {
        textColor = colorPrimary;
    }

    public void setIconColor(int color) {
        iconColor = color;
    }
}
