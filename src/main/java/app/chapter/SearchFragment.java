/*
 * Shows a search form and, on a second page of a ViewSwitcher, the progress panel and the results
 * for the document's current module. Starting a search stores the query in the document and resets
 * its results. It then flips the switcher, builds the result views, and starts a SearchTask that
 * is wired to the results adapter, the activity listener and the status labels. Results appear
 * either in a ListView bound to the adapter, or in a web view that grows one JavaScript call at a
 * time through addResult. Cancelling flips back and rebuilds the form from config defaults. The
 * document's hasSearchResults decides which page is shown on create, resume and start.
 */
package app.chapter;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import app.R;
import app.adapter.SearchResultsAdapter;
import app.book.LabeledPageReference;
import app.book.Module;
import app.format.SearchHelper;
import app.util.ColorUtils;
import app.host.FontManager;
import app.keyboard.KeyboardLayout;
import app.resource.Attributes2;
import app.resource.SearchQuery;
import app.style.ButtonStyle;
import app.ui.PageCallback;
import app.ui.WebViewWrapper;
import app.util.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * Displays a search form and a list of search results.
 * 
 */
public class SearchFragment extends BaseFragment {

	/**
	 * First child is the entry form, second is the progress and results page; showNext and
	 * showPrevious move between them.
	 */
	private ViewSwitcher	switcher;
	private View					rootView;
	private WebViewWrapper		entryWebView;
	/**
	 * Created lazily in setupWebResults, only when useListView is false, and released in
	 * onDestroyView.
	 */
	private WebViewWrapper			webResults;

	/**
	 * Points either at the layout's search_entry view or at overlayEntry; every read of the query
	 * text goes through this field.
	 */
	private EditText				entryField;
	/**
	 * Non-null only while the custom keyboard is in use; onResume compares its presence with
	 * usesCustomKeyboard to detect a mode switch.
	 */
	private EditText				overlayEntry;
	private CheckBox				wholeWordsBox;
	private CheckBox				accentsBox;

	private ListView				resultsList;
	private TextView				infoLabel;
	private TextView				countLabel;
	
	private View					progressPanel;
	private View					infoPanel;
	private ProgressBar			progressBar;
	private TextView				progressLabel;
	private TextView				cancelButton;
	private TextView				searchButton;

	/**
	 * Stays null unless the config has the "search-input-buttons" setting; onStart hands it to
	 * setupInputButtons.
	 */
	private LinearLayout		inputButtons = null;

	/**
	 * Filled by loadSearchOptions from config before setupEntry applies them to the checkboxes.
	 */
	private boolean					wholeWordsDefault;
	private boolean					accentsDefault;

	/**
	 * Exists only in list mode; when it is null, SearchTask passes each result to the listener
	 * instead of adding it to an adapter.
	 */
	private SearchResultsAdapter	resultsAdapter;
	/**
	 * Kept after the search ends so that cancel and result selection can still reach the searcher.
	 */
	private SearchTask			searchTask	= null;

	private SearchTask.OnSearchListener	listener;
	private SearchHelper			searchHelper;

	private Typeface		entryTypeface;
	private Typeface		infoTypeface;
	
	// Start new search
	private void runSearch(SearchQuery query) {
		// With blank text, nothing happens beyond hiding the keyboard.
		hideKeyboard(entryField);
	    if (TextUtils.isNotBlank(query.getText())) {
	    	// Start search
	      getDocument().setSearchQuery(query);
	      // The query is stored and the results are reset before setupViews runs, so a new adapter
	      // wraps the emptied result list and the "already has results" branch is skipped.
	      getDocument().resetSearch();

	      // Swap layout
	      switcher.showNext();
	      setupViews();	        
	        
	    	// Start background search
				searchTask = new SearchTask();
				searchTask.attachContext(getActivity());
				searchTask.setSession(getDocument());
				searchTask.setResultsAdapter(resultsAdapter);
				searchTask.setListener(listener);
				searchTask.setStatusViews(infoLabel, countLabel);
	      listener.onSearchStarted();
			 	searchTask.execute();
	    }
	} 

	/**
	 * The cancel button doubles as "search again" after showNoMatches relabels it; only a real
	 * cancel stops the task, first through the searcher's flag and then through AsyncTask.cancel.
	 */
	private void cancelSearch() {
		// Check status of button to distinguish cancel or back-to-search
		if (cancelButton.getText().equals(getLocalizedString("Search_Cancel_Button")) && searchTask != null) {
			 searchTask.setSuspended(true);
			 searchTask.cancel(true);
		}
	    switcher.showPrevious();
	    // Dropping the adapter makes setupResultsList create a fresh one for the next search;
	    // loadSearchOptions then puts the checkboxes back to their config defaults.
	    resultsAdapter = null;
	    loadSearchOptions();
	    if (entryField != null) {
	    	entryField.requestFocus();
	    }
	}
	/**
	 * Parses the configured color, falling back to white if parsing fails, and returns it so that
	 * applyStyles can reuse it for the list.
	 */
	private int applyBackgroundColor() {
		String color = getDocument().getConfig().getBackgroundColor();
    int bgColor = ColorUtils.parseColor(color, Color.WHITE);
    rootView.setBackgroundColor(bgColor);
    if (entryWebView != null) {
    	entryWebView.setBackgroundColor(bgColor);
    }
    if (webResults != null) {
    	webResults.setBackgroundColor(bgColor);
    }
    return bgColor;
	}

	// Tap to select a result in the list 
	private void setupListClicks() {
		if (resultsList != null) {
	    // Prevent views inside the rows from taking focus
	    resultsList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
	    
			resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id)  {
					// The position goes to the listener unchanged, as an index into the session's
					// result list.
					selectResultIndex(i);
				}
			});
		}
	}
	
	// Tap search button
	private void setupSearchButton() {
		searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final SearchQuery query = buildQuery();
        runSearch(query);
      }
    });
	}
	
	// Tap cancel button
	private void setupCancelButton() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        cancelSearch();
      }
    });
	}
	
	// Click magnifying glass on keyboard
	private void setupEditorAction() {
		entryField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		  @Override
		  public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
	    	// Use dedicated IME_ACTION_SEARCH constant
		    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		      final SearchQuery query = buildQuery();
	        runSearch(query);
		      return true;
		    }
		    return false;
		  }
		});
	}

	// Lazily creates the helper that builds the web results
	private SearchHelper getSearchHelper() {
		if (searchHelper == null) {
			searchHelper = new SearchHelper(getDocument());
		}
		return searchHelper;
	}
	
	// Creates the search filter pattern
	private String buildPattern(String query, boolean wholeWord) {
		// Quoting makes the user text literal, so "a.b" matches only a real dot. In whole-word
		// mode, group 2 is the query and groups 1 and 3 must be a line edge, whitespace, ASCII
		// punctuation or one of the listed quote and invisible characters. For example, "love"
		// matches in "(love)" but not in "gloves".
		query = Pattern.quote(query);
		String wholeWordPattern = "(^|\\s|\\p{Punct}|\\u00AB|\\u2018|\\u201C|\\u200B|\\uFEFF)("+query+")($|\\s|\\p{Punct}|\\u00BB|\\u2019|\\u201D|\\u200B|\\uFEFF)";
		String anyPattern = "("+query+")";
		return wholeWord ? wholeWordPattern : anyPattern;
	}
	
	// Build the query from form values
	private SearchQuery buildQuery() {
		SearchQuery query = new SearchQuery();
		// Trimming first means surrounding spaces neither defeat the blank check in runSearch nor
		// become part of the pattern.
		query.setText(entryField.getText().toString().trim());
		query.setPattern(buildPattern(query.getText(), wholeWordsBox.isChecked()));
		query.setWholeWords(wholeWordsBox.isChecked());
		query.setMatchAccents(accentsBox.isChecked());
		// UNICODE_CASE extends case-insensitive matching beyond ASCII; accent matching is carried
		// separately in the matchAccents flag.
		query.setPatternFlags(Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		return query;
	}
	
	/**
	 * Web results signal a tap by changing the URL. If the piece that TextUtils.lastPathSegment
	 * returns is "R-12", result index 12 is selected; any other value is ignored.
	 */
	private void selectFromText(String text) {
		String part = TextUtils.lastPathSegment(text);
		if (part.startsWith("R-")) {
			int i = Integer.parseInt(part.substring(2));
			selectResultIndex(i);
		}
	}
	
	//------------------------------------------------------------------------------------
	// DISPLAY SETUP
	//------------------------------------------------------------------------------------

	// Setup the search entry field to take input
	private void setupEntryField() {
	
		// Hide the old entry
	  EditText oldEntry = rootView.findViewById(R.id.search_entry);
		
		// Show the new entry
	  LinearLayout formPanel = rootView.findViewById(R.id.search_form);
		// The overlay entry is built only once and reused for as long as the custom keyboard stays
		// active.
		if (usesCustomKeyboard()) {
			if (overlayEntry == null) {
				// Hide the old entry
				oldEntry.setVisibility(View.GONE);

				// Setup the new entry
				overlayEntry = getCustomKeyboard().createEntryField(getActivity());
				entryField = overlayEntry;
				ViewGroup.MarginLayoutParams layout = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						ViewGroup.LayoutParams.WRAP_CONTENT); 
				layout.setMargins(dpToPx(8), dpToPx(16), dpToPx(8), 0);
				entryField.setLayoutParams(layout);
				// Index 0 places the new field at the top of the form panel, where the hidden
				// original field sat.
				formPanel.addView(entryField, 0);				
				// Consuming every touch and hiding the system keyboard keeps input coming from the
				// custom keyboard only.
				entryField.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View view, MotionEvent motionEvent) {
	        	SearchFragment.this.hideKeyboard(entryField);				
	          return true;
	        }
	      });
			}
			// The layout is attached on every call, so the custom keyboard follows the current
			// layout whenever the entry is set up again.
			KeyboardLayout keyboardLayout = getKeyboardLayout();
			getCustomKeyboard().attachLayout(keyboardLayout);
		} else {
			// Hide the new entry
			if (overlayEntry != null) {
				formPanel.removeView(overlayEntry);
				// Clearing the reference lets onResume tell that the overlay mode is off.
				overlayEntry = null;
			}
			// Show the old entry
			entryField = oldEntry;
			oldEntry.setVisibility(View.VISIBLE);
		}

		// Hint text
		String hint = getLocalizedString("Search_Text_Hint");
		if (isRightToLeft()) {
			hint = " "+hint;
			entryField.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
		}
		entryField.setHint(hint);
		
		// Registered again here because entryField may now be a different view.
		setupEditorAction();

		// Replace contextual "copy, paste" with just paste
		ActionMode.Callback contextCallback = new ActionMode.Callback() {
    	// Holds the ids this callback added itself; onPrepareActionMode removes every other item.
    	List<Integer> menuIds = new ArrayList<Integer>();

      @Override
      public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // The system items are cleared and replaced by a single paste item tinted with the theme's
        // control color, or gray if that color cannot be found. Id 5004 links this item to
        // onActionItemClicked.
        menu.clear();
        menuIds.clear();
      	// Add "paste" option
      	menuIds.add(5004);
        menu.add(0, 5004, 0, 
        		ColorUtils.colorize(
        				ColorUtils.getThemeColor(getActivity(), R.attr.colorControlNormal, Color.GRAY), getString(android.R.string.paste)) );
	      return true;
      }

      @Override
      public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
      	// Collect every menu item other than the "paste" option
      	List<Integer> others = new ArrayList<Integer>();
      	// Ids are collected first and removed afterwards, because removing items while walking the
      	// menu by index would shift later items and skip some of them.
      	for (int i = 0; i < menu.size(); i++) {
      		int itemId = menu.getItem(i).getItemId();
      		if (!menuIds.contains(itemId)) {
      			others.add(itemId);
      		}
      	}
      	for(Integer item : others) {
      		// Remove menu item
      		menu.removeItem(item);
      	}
        return true;
      }

      @Override
      public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
          case 5004:
          	pasteFromClipboard();
            break;
        }
        return false;
      }

      @Override
      public void onDestroyActionMode(ActionMode actionMode) {
      }
    };
    entryField.setCustomSelectionActionModeCallback(contextCallback);
		// The insertion action mode callback exists only from API 26; on older devices only the
		// selection menu is replaced.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			entryField.setCustomInsertionActionModeCallback(contextCallback);
		}
	}
	
	// Setup the search results list
	private void setupResultsList() {
		resultsList = rootView.findViewById(R.id.results_list);
		setupListClicks();
		// An existing adapter is kept, so a rebuilt view shows the results already collected.
		if (resultsAdapter == null) {
			resultsAdapter = new SearchResultsAdapter(getActivity(), getDocument(), getDocument().getSearchResults());
		}
    resultsList.setFastScrollEnabled(true);
    resultsList.setFastScrollAlwaysVisible(true);
		resultsList.setAdapter(resultsAdapter);
	}

  // Setup the search results web view
  private void setupWebResults() {
    // Hide the list view
    resultsList = rootView.findViewById(R.id.results_list);
    // In web mode the list is hidden and the web view added to web_panel takes its place.
    resultsList.setVisibility(View.GONE);
    
    if (webResults == null) {
    	// Initialize the new view
			webResults = createWebView(-1);
	    LinearLayout panel = rootView.findViewById(R.id.web_panel);
			// A height of zero with a weight of 2 lets the layout weight decide the web view's
			// share of the panel's height.
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					/* height= */0, 
					/* weight= */2); 
			webResults.setLayoutParams(layout);
			panel.addView((View)webResults, 0);
			webResults.reloadPage();
			webResults.goForward();
			webResults.stopLoading();
			// Long press stays on only when the current module enables
			// "bc-allow-long-press-select"; with no module it is turned off.
			if (allowLongPressSelect()) {
				webResults.disableLongPress();
			}
			// Turns link navigation inside the results page into result selections.
			PageCallback callback = new PageCallback() {
				@Override
				public void onUrlChanged(String url) {
					selectFromText(url);
				}
			};
			webResults.setCallback(callback);
    }
    applyBackgroundColor();
    
		// Loads the whole results page for the current module; results found later are appended by
		// addResult.
		updateWebQuery();
  }
	
	// Set up the progress and results views
	private void setupViews() {
		// Loaded here and used by applyStyles for the info and count labels.
		infoTypeface = getFontManager().getTypeface(getAppModel(), "ui.search.info-panel", getActivity());
		
		// Turn on progress panel
		progressPanel = rootView.findViewById(R.id.progress_panel);
		progressBar = rootView.findViewById(R.id.progress);
		progressLabel = rootView.findViewById(R.id.progress_label);
		// Resetting the label and the button text undoes any "no matches" state from an earlier
		// search; cancelSearch relies on the cancel text.
		progressLabel.setText(getLocalizedString("Search_Searching"));

		cancelButton = rootView.findViewById(R.id.cancel_button);
		cancelButton.setText(getLocalizedString("Search_Cancel_Button"));
		setupCancelButton();

		// Turn on result info panel
		infoPanel = rootView.findViewById(R.id.info_panel);
		infoLabel = rootView.findViewById(R.id.info_label);
		countLabel = rootView.findViewById(R.id.count_label);
		
		// Create and bind the results list
		if(useListView()) {
			setupResultsList();
		} else {
			setupWebResults();
		}
		
		// Show the count if the session already has results
		if (getDocument().hasSearchResults()) {
			String countTemplate = getLocalizedString("Search_Number_Found");
			String foundMsg = String.format(countTemplate, getDocument().getSearchStats().getFoundCount());
			countLabel.setText(foundMsg);
			hideProgressPanel();
		}

		// Load styles
		applyStyles();
	}
	
	// Load the search option defaults and set up the entry form
	private void loadSearchOptions() {
		Attributes2 attrs = getDocument().getConfig().getAttributes(); 
    wholeWordsDefault = attrs.getBoolean("search-whole-words-default");
    accentsDefault = attrs.getBoolean("search-accents-default");
    // Must run after the defaults are read, since setupEntry checks the boxes from them.
    setupEntry();
	}
	
	//------------------------------------------------------------------------------------
	// OTHER CODE
	//------------------------------------------------------------------------------------

  private void setupEntry() {
		entryTypeface = FontManager.INSTANCE.getTypeface(getAppModel(), "ui.search.entry-text", getActivity());
		
		// Setup the text field
		setupEntryField();
		
		// Click button field
    searchButton = rootView.findViewById(R.id.search_button);
    String buttonText = getLocalizedString("Search");
    // Right-to-left text gets a space on both sides of the button label.
    if (isRightToLeft()) {
    	buttonText = " "+buttonText+" ";
    }
    searchButton.setText(buttonText);
		setupSearchButton();
		
		//  Search options 
    Attributes2 attrs = getDocument().getConfig().getAttributes(); 
    wholeWordsBox = rootView.findViewById(R.id.whole_word_box);
    wholeWordsBox.setChecked(wholeWordsDefault);
    // A box stays checked to its default even when hidden, so its value still goes into every
    // query.
    if (attrs.isEnabled("search-whole-words-show") == false) {
    	wholeWordsBox.setVisibility(View.GONE);
    } else {
    	wholeWordsBox.setText(getLocalizedString("Search_Match_Whole_Words"));
    }
		
    accentsBox = rootView.findViewById(R.id.accent_box);
    accentsBox.setChecked(accentsDefault);
    if (attrs.isEnabled("search-accents-show") == false) {
    	accentsBox.setVisibility(View.GONE);
    } else {
    	accentsBox.setText(getLocalizedString("Search_Match_Accents"));
    }
    
    // Input buttons panel
    if (getDocument().getConfig().hasSetting("search-input-buttons")) {
			// Without this setting the field keeps its earlier value, which starts as null.
			inputButtons = rootView.findViewById(R.id.input_buttons);
    }
    
    // Load styles
    applyStyles();
	}
	
	// Loads the results page into the web view
	private void updateWebQuery() {
		// In list mode there is no web view, so nothing is loaded.
		if (webResults != null) {
			Module book = getDocument().getCurrentModule();
			String webText = getSearchHelper().getResultsPage(book);
			webResults.loadData(webText);
		}		
	}
	
	private boolean allowLongPressSelect() {
		Module module = getDocument().getCurrentModule();
		return module == null 
			|| 
			! module.getOptions().isEnabled("bc-allow-long-press-select");
	}
	
	//------------------------------------------------------------------------------------
	// PUBLIC METHODS
	//------------------------------------------------------------------------------------

	public static SearchFragment newInstance(String text) {
		// The optional "text" argument pre-fills the entry, and it forces the form page even when
		// the session already has results.
		SearchFragment fragment = new SearchFragment();
    Bundle args = new Bundle();
    args.putString("text", text);
    fragment.setArguments(args);
		return fragment;
	}

	private void selectResultIndex(int i) {
    Log.i("Search Results", "User selected item: "+i);
    // Sets the searcher's cancelled flag instead of cancelling the AsyncTask, and then lets the
    // listener handle the selected index.
    if (searchTask != null) {
    	// Suspend the background search
    	searchTask.setSuspended(true);
    }
    listener.onResultSelected(i);
	}
	
	// Replace progress label and button with error and retry
	public void showNoMatches() {
		if (progressPanel != null) {
			progressPanel.setVisibility(View.VISIBLE);
		}
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		if (progressLabel != null) {
			progressLabel.setText(getLocalizedString("Search_No_Matches_Found"));
		}
		if (cancelButton != null) {
			cancelButton.setText(getLocalizedString("Search_Again_Button"));
		}
	}
	
	/**
	 * Called from both setupEntry and setupViews, when only the form views or only the results
	 * views may have been looked up, so each view is checked for null.
	 */
	public void applyStyles() {
		// Apply styles
		if (entryField != null) {
			String field = "ui.search.entry-text";
			ButtonStyle style = getDocument().getConfig().resolveButtonStyle(field, getDocument().getCurrentModule(), null);
			getFontManager().applyStyle(getAppModel(), entryField, style, getActivity());
		}
		if (searchButton != null) {
			String button = "ui.search.button";
			Typeface typeface = getFontManager().getTypeface(getAppModel(), button, getActivity());
			styleButton(getDocument(), searchButton, button, typeface);
			
		}
		styleInputButtons();
		if (progressLabel != null) {
			String label = "ui.search.progress-label";
			Typeface typeface = getFontManager().getTypeface(getAppModel(), label, getActivity());
			getFontManager().applyTypeface(getAppModel(), progressLabel, label, typeface);
		}
		if (cancelButton != null) {
			String button = "ui.search.progress-button";
			Typeface typeface = getFontManager().getTypeface(getAppModel(), button, getActivity());
			styleButton(getDocument(), cancelButton, button, typeface);
		}
		if (wholeWordsBox != null || accentsBox != null) {
			String field = "ui.search.checkbox";
			Typeface typeface = getFontManager().getTypeface(getAppModel(), field, getActivity());
			if (wholeWordsBox != null) {
				getFontManager().applyTypeface(getAppModel(), wholeWordsBox, field, typeface);
			}
			if (accentsBox != null) {
				getFontManager().applyTypeface(getAppModel(), accentsBox, field, typeface);
			}
		}
    int bgColor = applyBackgroundColor();
		stylePanel(infoPanel);
		// resultsList is looked up in both result modes, so the labels are styled once setupViews
		// has run.
		if (resultsList != null) {
			resultsList.setBackgroundColor(bgColor);
			getFontManager().applyTypeface(getAppModel(), infoLabel, "ui.search.info-panel", infoTypeface);
			getFontManager().applyTypeface(getAppModel(), countLabel, "ui.search.info-panel", infoTypeface);
		}
	}

	//------------------------------------------------------------------------------------
	// EVENTS
	//------------------------------------------------------------------------------------
	
	/**
	 * Called when the fragment is attached the context it is contained in. It gets the context as an Activity param
	 * after checking it is an activity context (Fragments can also be attached to Fragment contexts).
	 */
  @Override
	public void onAttach(Context context) {
	  super.onAttach(context);
	  // With a context that is not an Activity, the listener stays unset; an Activity that does
	  // not implement OnSearchListener fails here, at once.
	  if (context instanceof Activity) {
	    Activity activity = (Activity)context;
	    try {
	      this.listener = (SearchTask.OnSearchListener)activity;      
	    } catch (ClassCastException e) {
	      // The activity doesn't implement the interface, throw exception
	      throw new ClassCastException(activity + " must implement OnSearchListener");
	    }
	  }
	}

	/*
	 * Switch between search fields to edit the query and result list to go to the page.
	 * New instances typically shows field to edit query. 
	 * Configuration change (like rotate) uses stored resultsList in resultsAdapter.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		String currentText = null;
		Bundle args = getArguments();
		if (args != null) {
			currentText = args.getString("text");
		}
	  rootView = inflater.inflate(R.layout.d_toc_search, parent, false);
    switcher = rootView.findViewById(R.id.chapter_switcher);
    // Existing results with no argument text reopen the results page; otherwise the form is built
    // and optionally pre-filled.
    if (getDocument().hasSearchResults() && currentText == null) {
      switcher.showNext();
  		setupViews();
    } else {
    	loadSearchOptions();
    	if (currentText != null) {
    		// entryField is valid only after loadSearchOptions has run setupEntryField.
    		entryField.setText(currentText);
    	}
    }
		return rootView;
	}

  @Override
  public void onDestroyView() {
    // Both web views are released and cleared so that a later onCreateView builds new ones.
    if (entryWebView != null) {
      entryWebView.release();
      entryWebView = null;
    }
    if (webResults != null) {
      webResults.release();
      webResults = null;
    }
    super.onDestroyView();
  }

  @Override
	public void onResume() {
	  super.onResume();
	  // Put cursor in the search entry field when not showing results
	  if (! getDocument().hasSearchResults() 
	  		&&
	  		entryField != null) {	
			boolean overlay = usesCustomKeyboard();
			if (overlay && overlayEntry == null 
				|| 
				! overlay && overlayEntry != null) 
			{
					setupEntryField();
			}
			entryField.setFocusableInTouchMode(true);
	  	entryField.requestFocus();
	  	if (overlay) {
	  		// With the overlay, the system keyboard is kept hidden; otherwise it is shown after a
	  		// 100 ms delay.
	  		hideKeyboard(entryField);
	  	} else {
		  	// Show the keyboard after a short delay
		    entryField.postDelayed(new Runnable() {
		      @Override
		      public void run() {
		      	showKeyboard(entryField);
		      }
		    }, 100);
	  	}
	  }
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Input buttons and the entry typeface matter only when the form page is the one on show.
		if (! getDocument().hasSearchResults()) {
			setupInputButtons(inputButtons);
			if(entryTypeface != null) {
				if(entryField != null) {
					entryField.setTypeface(entryTypeface);
				} 
			}
		}
	}
	
	public void addResult(LabeledPageReference ref) {
		// Only web mode appends here; in list mode, results reach the adapter through SearchTask.
		if (webResults != null) {
			getDocument().getSearchResults().add(ref);
			// The index is zero-based, so the first result hides the progress panel and numbers
			// its entry 0.
			int index = getDocument().getSearchResults().size()-1;
			if (index == 0) {
				hideProgressPanel();
			}
			Module module = getDocument().getCurrentModule();
			String reference = getSearchHelper().getResultEntry(ref, module, index);
			// Backslashes are escaped before quotes so the quotes' added backslashes are not
			// doubled. Newlines are dropped, which keeps the string a valid one-line JavaScript
			// literal: a"b becomes a\"b.
			reference = reference.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "");
			String data = "addSearchResult(\""+reference+"\");";
			webResults.runJavaScript(data);
		}
	}
	
	//----------------------------------------------------
	// EDIT TEXT CUT & PASTE
	//----------------------------------------------------	
	
	@Override
	protected boolean isRightToLeft() {
		// Follows the current module's direction and needs a current module to be set.
		return getDocument().getCurrentModule().isRightToLeft();
	}
	
	@Override
	protected void onKeyboardText(String stashText) {
		// Text typed on the custom keyboard is inserted into the current entry field.
		insertText(stashText, entryField);
	}

	public void pasteFromClipboard() {
		Activity activity = getActivity();
		if (entryField != null && activity != null) {
			ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard != null) {
				// Fail if the pasted content is not text
				ClipDescription description = clipboard.getPrimaryClipDescription();
				// Only plain text is pasted; other clip types are ignored.
				if (description != null && description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
						String clippedText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
					// Insert text where it was cut from, or at cursor if nothing selected
					int start = Math.max(entryField.getSelectionStart(), 0);
					int end = Math.max(entryField.getSelectionEnd(), 0);
					entryField.getText().replace(Math.min(start, end), Math.max(start, end),
							clippedText, 0, clippedText.length());
				}
			}
		}
	}
	
	@Override
	public int getPageType() {
		return 2;
	}

	/**
	 * Null-checked because results can arrive before or without the views being set up.
	 */
	public void hideProgressPanel() {
		if (progressPanel != null) {
			progressPanel.setVisibility(View.GONE);
		}
	}

}
