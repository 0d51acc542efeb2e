/*
 * Supplies a list view with one row per track listing of the given collection, in the collection's
 * order. Rows are horizontal layouts that are built once and then reused. The first child is a
 * right-aligned number styled with the book config's song-number style, its width set by
 * setNumberWidth. The second child takes the rest of the row for the title. Each getView call only
 * resets the two texts.
 */
package app.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.book.Book;
import app.book.BookContent;
import app.book.SortOrder;
import app.book.TrackListing;
import app.book.TrackListingCollection;
import app.host.BaseActivity;
import app.host.AppModelHost;
import app.host.FontManager;

/** The rows of the song list (in the order given): the song's number in a column of its own, then its title. */
public class SongListAdapter extends BaseAdapter {
    private final BaseActivity activity;
    private final Book book;
    private final BookContent songBook;
    private final TrackListingCollection songs;
    /**
     * Read only when a new row is built, so it must be set before rows are first drawn. Rows built
     * earlier keep their old width, and 0 gives a zero-width number column.
     */
    private int numberWidth;

    public SongListAdapter(BaseActivity activity, Book book, BookContent songBook, TrackListingCollection songs, SortOrder order) {
        this.activity = activity;
        this.book = book;
        this.songBook = songBook;
        this.songs = songs;
    }

    /** The width in pixels of the number column. */
    public void setNumberWidth(int numberWidth) {
        this.numberWidth = numberWidth;
    }

    @Override
    public int getCount() {
        // A null collection shows an empty list.
        return songs != null ? songs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The song's number doubles as the row id.
        return ((TrackListing) songs.get(position)).getNumber();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuse expects convertView to be a row this adapter built, with the number as child 0 and
        // the title as child 1.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(activity);
            row.setPadding(8, 16, 8, 16);
            TextView number = new TextView(activity);
            number.setGravity(Gravity.END);
            FontManager.INSTANCE.applyStyle(AppModelHost.of(activity), number,
                book.getConfig().resolveButtonStyle("ui.song.number", book.getCurrentModule(), songBook), activity);
            row.addView(number, new LinearLayout.LayoutParams(numberWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(activity);
            title.setPadding(24, 0, 0, 0);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        TrackListing song = (TrackListing) songs.get(position);
        ((TextView) row.getChildAt(0)).setText(String.valueOf(song.getNumber()));
        ((TextView) row.getChildAt(1)).setText(song.getTitle());
        return row;
    }
}
