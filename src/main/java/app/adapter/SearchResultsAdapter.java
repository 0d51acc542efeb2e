package app.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.book.Book;
import app.book.LabeledPageReference;
import app.format.SearchHelper;

/** The rows of the search results list: each hit's place, then its text with the match marked. */
public class SearchResultsAdapter extends ArrayAdapter<LabeledPageReference> {
    private final Book book;

    /** The adapter adds to the list it is given (the session's results). */
    public SearchResultsAdapter(Activity activity, Book book, List<LabeledPageReference> results) {
        super(activity, android.R.layout.simple_list_item_1, results);
        this.book = book;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        LabeledPageReference result = getItem(position);
        String place = SearchHelper.formatReference(book.getCurrentModule(), result.getPageRef());
        row.setText(Html.fromHtml("<b>" + place + "</b><br>" + result.getText()));
        return row;
    }
}
