package app.chapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.host.BaseActivity;
import app.R;
import app.adapter.SongListAdapter;
import app.book.Book;
import app.book.BookContent;
import app.book.Module;
import app.book.SortOrder;
import app.book.TrackListing;
import app.book.TrackListingCollection;
import app.style.ButtonStyle;
import app.util.ColorUtils;

/**
 * 
 * Displays a list of songs from a book.
 * 
 */
public class SongListFragment extends BaseFragment {

	private BookContent book;
	private TrackListingCollection songs;
	private SortOrder songOrder;
	private ListView listView;
	private OnSongSelectedListener listener;

	//------------------------------------------------------------------------------------
	// INTERFACE METHODS
	//------------------------------------------------------------------------------------

	private void populateList() {
		BaseActivity activity = (BaseActivity) getActivity();
		// The number column width is measured before the adapter is built, so every row uses the
		// same width.
		int numWidth = measureWidth(book);
		
		// Create the list adapter
		SongListAdapter listAdapter = new SongListAdapter(activity, getDocument(), book, songs, songOrder);
		
		// Set the width of the song number column
		listAdapter.setNumberWidth(numWidth);
		
		onListReady();

		listView.setFastScrollEnabled(false);
		
		// Populate the list view
		listView.setAdapter(listAdapter);
		
		listView.setFastScrollEnabled(true);
		listView.setFastScrollAlwaysVisible(true);
		
		// Tap to select a song from the list 
		setupItemClicks();
		
		listAdapter.notifyDataSetChanged();
	}
	private void setupItemClicks() {
		// Tap to select a song from the list 		
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id)  {
					// Taps that arrive after the fragment is detached are ignored.
					if (getActivity() != null) {
						// The position indexes songs directly, so the adapter must list songs in
						// the same order.
						TrackListing track = (TrackListing) songs.get(i);
						listener.onSongSelected(track);
					}
				}
			});
		}
	}
	
	/**
	 * The width is at least 40dp. The widest of the last ten or fewer number strings, plus 4dp,
	 * can widen it; with 250 pages, pages 249 down to 240 are measured.
	 */
	private int measureWidth(BookContent book) {
		// Use minimum width of 40dip
		int numWidth = dpToPx(40);
		// Find the largest song number			
		Rect bounds = new Rect();
		Module module = getDocument().getCurrentModule();
		// Measure with typical style
		TextView numText = new TextView(this.getActivity());
		// Measuring with the ui.song.number style keeps the widths in line with the rows.
		ButtonStyle style = getDocument().getConfig().resolveButtonStyle("ui.song.number", module, book);
		getFontManager().applyStyle(getAppModel(), numText, style, getActivity());
		// Try to get width from last few pages
		int size = book.getPages().size();
		for (int i = size - 1; i >= Math.max(size - 10, 0); i--) {
			String songNum = book.getPages().get(i).getNumberString();
			numText.getPaint().getTextBounds(songNum, 0, songNum.length(), bounds);
			int newWidth = bounds.width() + dpToPx(4);
			if (newWidth > numWidth) {
				numWidth = newWidth;
			}
		}
		return numWidth;
	}
	
	//------------------------------------------------------------------------------------
	// OTHER CODE
	//------------------------------------------------------------------------------------
  private BookContent loadBook(String bookId) {
  	BookContent section;
  	Module module = getDocument().getCurrentModule();
		if (module != null) {
      // Content is loaded on demand the first time a section is opened. An unknown key or no
      // current module gives null, and onStart then shows nothing.
      section = module.findEntryByKey(bookId);
      // Load the content if not already present
      if (section != null
      		&&
      		! section.hasAnyContent()) {
      	getDocument().getContentLoader().loadContent(module, section);
      }
    } else {
      section = null;
    }
  	return section;
  }	
	//------------------------------------------------------------------------------------
	// PUBLIC METHODS
	//------------------------------------------------------------------------------------

	public static SongListFragment newInstance(Book session, String bookId, SortOrder songSort) {
		SongListFragment fragment = new SongListFragment();
    Bundle args = new Bundle();
    args.putString("book-id", bookId);
    // The sort order is stored as its code and restored with SortOrder.fromCode.
    args.putString("song-order", songSort.getCode());
    fragment.setArguments(args);
		return fragment;
	}
	
	private void applyTheme(View rootView) {
		if (rootView != null) {
	  	// Set the background to that required by the style
	  	String hex = getDocument().getConfig().getBackgroundColor();
			// White is the fallback for the configured background colour.
			int colour = ColorUtils.parseColor(hex, Color.WHITE);
			rootView.setBackgroundColor(colour); 

	  	onListReady();
			if (listView != null) {
	    	listView.setBackgroundColor(colour); 
				listView.invalidateViews();
			}
		}
	}
	
  private void onListReady() {
  }

	//------------------------------------------------------------------------------------
	// EVENTS
	//------------------------------------------------------------------------------------
	
	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 * <p>
	 */
	public interface OnSongSelectedListener {
	  public void onSongSelected(TrackListing track);
	}

	@Override
	public void onAttach(Context context) {
	  super.onAttach(context);
	  if (context instanceof Activity) {
	    Activity activity = (Activity)context;
	    try {
	      // The host must implement OnSongSelectedListener; otherwise attach fails with
	      // ClassCastException.
	      listener = (OnSongSelectedListener)activity;      
	    } catch (ClassCastException e) {
	      // The activity doesn't implement the interface, throw exception
	      throw new ClassCastException(activity + " must implement OnItemSelectedListener");
	    }
	  }
	}
	
	/*
	 * Inflates the song list and loads the book and song order from the arguments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
	  View rootView = inflater.inflate(R.layout.d_song_list, parent, false);
		listView = rootView.findViewById(R.id.results_list);

		// Arguments are assumed to be set, as newInstance does.
		book = loadBook(getArguments().getString("book-id"));
		songOrder = SortOrder.fromCode(getArguments().getString("song-order"));
    // Set the background in code
		applyTheme(rootView);
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (book != null) {
	  	// BY_SONG_TITLE lists the index entries; every other order lists the captions.
	  	switch (songOrder) {
  		case BY_SONG_TITLE:
  			songs = book.getIndexEntries();
  	  	break;
  	  default:
  	  	songs = book.getCaptions();
  	  	break;
  		} 
  		// The list is rebuilt on every start, with a new adapter each time.
  		populateList();
		}
	}

}
