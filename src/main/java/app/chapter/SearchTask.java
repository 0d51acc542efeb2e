package app.chapter;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import app.core.DaoProvider;
import app.core.QuizDao;
import app.adapter.SearchResultsAdapter;
import app.book.Book;
import app.book.BookContent;
import app.book.Chapter;
import app.book.LabeledPageReference;
import app.book.Module;
import app.format.TextFormatter;
import app.search.SearchCallback;
import app.search.SearchHighlighter;
import app.util.Strings;

import java.util.UnknownFormatConversionException;

/**
 * 
 * Class to handle searching in the background.
 * 
 */
public class SearchTask extends AsyncTask<Void, LabeledPageReference, Void> implements SearchCallback {

	/**
	 * The search runs on the AsyncTask's background thread through SearchHighlighter, which calls
	 * back into this class; results reach the UI thread through publishProgress.
	 */
	private Book					searchSession;
	private OnSearchListener	listener;
	private SearchResultsAdapter	resultsAdapter;
	private SearchHighlighter searcher = new SearchHighlighter(this);
	
	// UI hooks
	private Context			appContext;
	private TextView			statusLabel;
	private TextView			countLabel;

	private String				searchingText;
	private String				foundText;
	
  private QuizDao getQuizDao() {
  	// The application context must implement DaoProvider, and attachContext must run before the
  	// search starts.
  	return ((DaoProvider)appContext).getQuizDao();
  }

	protected Void runSearch(Void... dummy) {
		// The status strings are read once per search, before any result can be published.
		searchingText = Strings.INSTANCE.getString("Search_Searching");
		foundText = Strings.INSTANCE.getString("Search_Number_Found");
		searcher.search();
		return null;
	}
	
	//----------------------------------
	// Callback API
	//----------------------------------
	
  @Override
  public TextFormatter getFormatter() {
  	return getQuizDao().getTextFormatter();
  }

  @Override
  public void onChapter(Module module, BookContent book, Chapter page) {
  	// Called on the background thread while the search walks the books.
  	getQuizDao().onSearchChapter(module, book, page, false);
  }
  
  @Override
  public void onResult(LabeledPageReference reference) {
    publishProgress(reference);
  }

  @Override
  public void onBook(Module module, BookContent book) {
  	getQuizDao().onSearchBook(module, book);
  }

	protected void finishSearch(Void dummy) {
    updateStatus("");
    listener.onSearchFinished();
	}

  @Override
  protected void onProgressUpdate(LabeledPageReference... references) {
  	addResults(references);
  }
	
	protected void addResults(LabeledPageReference... references) {
  	// Only the first reference is used; onResult publishes one at a time.
  	if (references != null && references[0] != null) {
  		// Insert result into display list
    	if (resultsAdapter != null) {
    		resultsAdapter.add(references[0]);
    		// A count of 1 means this was the first result added to this adapter.
    		if (resultsAdapter.getCount() == 1) {
		      listener.onFirstResult();
    		}
    	} else {
		    listener.onResultAdded(references[0]);
    	}
  	}
  	updateStatus(searchingText);
	}
  // Update the status and count labels
  private void updateStatus(String message) {
  	if (statusLabel != null) {
    	statusLabel.setText(message);
    }
  	// Update count label
  	if (countLabel != null) {
    	String foundMsg;
  		try {
     		// A template that is not a valid format string leaves the count blank instead of
     		// failing.
     		foundMsg = String.format(foundText, searchSession.getSearchStats().getFoundCount());
     		countLabel.setText(foundMsg);
     	}
     	catch (UnknownFormatConversionException ex) {
     		countLabel.setText("");
     	}
    }
  }


  // Performs search operation in new thread
	@Override
	protected Void doInBackground(Void... dummy) {
		return runSearch(dummy);
	}
	
	public void attachContext(Context context) {
  	// Keep only the application context
  	this.appContext = context.getApplicationContext();
	}
	
	public void setStatusViews(TextView statusLabel, TextView countLabel) {
		this.statusLabel = statusLabel;
		this.countLabel = countLabel;
	}
	
	public void setSession(Book session) {
		searchSession = session;
    searcher.setBook(session);
	}
	public void setSuspended(boolean suspended) {
		// Sets the searcher's cancelled flag. The fragment uses it both to stop a search and when
		// a result is picked.
		searcher.setCancelled(suspended);
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity and potentially other fragments contained in that
	 * activity.
	 * If there is a results adapter, then it is updated per result, otherwise the listener is given each result.
	 * <p>
	 */
	public interface OnSearchListener {
	  public void onSearchStarted();
		public void onFirstResult();
		public void onResultAdded(LabeledPageReference result);
		public void onSearchFinished();
	  public void onResultSelected(int position);
	}
	
	public void setListener(OnSearchListener listener) {
		this.listener = listener;
	}

	public void setResultsAdapter(SearchResultsAdapter resultsAdapter) {
		this.resultsAdapter = resultsAdapter;
	}

	@Override
	protected void onPostExecute(Void dummy) {
		// AsyncTask runs this only if the task was not cancelled, so a cancelled search never
		// sends onSearchFinished.
		finishSearch(dummy);
	}

}
