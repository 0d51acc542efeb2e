/*
 * Extends the application settings with reader state. The constructor sets the program type, which
 * decides the RAB flag, and then runs initialize to build panes, the note store, defaults, the
 * book collection, attributes, image sets and tabs in a fixed order. Font sizes are kept in fields
 * clamped between zoom limits read from the "text-size-min" and "text-size-max" attributes.
 * Highlighting, quiz audio and repeat mode live in shared preferences instead. Button styles are
 * merged from the stylesheet, the module defaults and, when given, a book's own preferences, and
 * the start reference is split into a book part and a number on demand.
 */
package app.prefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.settings.AppSettings;
import app.util.TextUtils;

import app.format.NoteStore;
import app.style.ButtonStyle;
import app.style.StyleSet;
import app.layout.PaneMode;
import playback.RepeatMode;
import app.resource.Attribute;
import app.resource.Attributes2;
import app.resource.AudioSourceList;
import app.resource.SourceType;
import app.resource.TransformChain;
import app.book.BookContent;
import app.book.Module;
import app.theme.BookCollection;

/**
 * 
 * ReaderSettings
 *
 */
public class ReaderSettings extends AppSettings
{
	
	private BookCollection bookCollection;
	private int contentsFontSize;
	private Attributes2 attributes;
	private int layoutFontSize;
   private PaneMode paneMode;
   private PaneList panes;
   private NoteStore noteStore;
   private TabList tabList;
   private TransformChain transformChain;
   /**
    * Set from the program type, compared case-insensitively with "RAB", so "rab" also sets it.
    */
   private boolean rab = false;

   /**
    * 
    * @param programType
    */
   public ReaderSettings( String programType )
   {
      // Runs before initialize so isRab already reflects the program type when initialize checks
      // it.
      setProgramType( programType );
      initialize();
   }

	/**
	 * 
	 */
	private void applyFcbhFormat()
	{
		AudioSourceList audioSources = this.getAudioSources();
		if( audioSources != null ) {
			// Does nothing when there are no audio sources yet; it is tried both when the type is
			// set and again in initialize.
			audioSources.setSourceType( SourceType.FCBH );
		}
	}

	/**
	 * @return the bookCollection
	 */
	public BookCollection getBookCollection()
	{
		return this.bookCollection;
	}

	/**
	 * @return the chapterNumberFormat
	 */
	public DropCapMode getChapterNumberFormat()
	{
		String value = getSettings().getString( "chapter-number-format" );
		DropCapMode format = DropCapMode.fromValue( value );

		return format;
	}

	public int getContentsFontSize()
	{
		return this.contentsFontSize;
	}

	/**
	 * @return the attributes
	 */
	public Attributes2 getAttributes()
	{
		return this.attributes;
	}

	/**
	 * @return
	 */
	public boolean isHighlighting()
	{
		return getSharedPrefs().getBoolean( "highlighting", false );
	}

	public int getLayoutFontSize()
	{
		return this.layoutFontSize;
	}

	public PaneMode getPaneMode()
	{
		return this.paneMode;
	}

	public PaneList getPanes()
	{
		return this.panes;
	}

	public NoteStore getNoteStore()
	{
		return this.noteStore;
	}

	@Override
	public int getMaxZoomLevel()
	{
		Attribute max = getSettings().getAttribute( "text-size-max" );

		// When the attribute is missing the upper limit is 60.
		return ( max != null ) ? max.toInt() : 60;
	}

	/**
	 * 
	 * @param id
	 * @param module
	 * @return
	 */
	public ButtonStyle getButtonStyle( String id, Module module )
	{
		// Passes no book content, so only the stylesheet and module default styles take part in
		// the merge.
		return resolveButtonStyle( id, module, null );
	}

	/**
	 * 
	 * @param id
	 * @param module
	 * @param bookContent
	 * @return
	 */
	public ButtonStyle resolveButtonStyle( String id, Module module, BookContent bookContent )
    {

		ButtonStyle cssButtonStyle = getStyles().find( id );
		ButtonStyle defaultButtonStyle = module.getDefaultStyle().getExtras().find( id );
		ButtonStyle bookButtonStyle = null;

		// The book level is looked up only when a book is given and its extras are non-empty;
		// otherwise null goes to the merge.
		if( bookContent != null ) {
			if( !bookContent.getPreferences().getExtras().isEmpty() ) {
				bookButtonStyle = bookContent.getPreferences().getExtras().find( id );
			}
		}

		return StyleSet.merge( cssButtonStyle, defaultButtonStyle, bookButtonStyle );

    }

	public String getReferenceBook()
	{
		String referenceBook = null;

		String value = this.getSettings().getString( "start-at-reference" );
		if( TextUtils.isNotBlank( value ) ) {
			// Example: "GEN.1" gives group 1 "GEN". The dot in the pattern matches any single
			// character, so "JHN 3" gives "JHN" too. A blank setting or no match returns null.
			String pattern = "(\\w*).(\\d*)";
			Pattern mask = Pattern.compile( pattern );
			Matcher matcher = mask.matcher( value );
			if( matcher.find() ) {
				referenceBook = matcher.group( 1 );
			}
		}

		return referenceBook;
	}

	@Override
	public int getMinZoomLevel()
	{
		Attribute min = this.getSettings().getAttribute( "text-size-min" );
		return ( min != null ) ? min.toInt() : 10;
	}

	public int getReferenceNumber()
	{
		// -1 means no number: a blank setting, no match, or an empty digit group, as for "GEN"
		// alone. "GEN.12" passes "12" to firstInt.
		int referenceNumber = -1;

		String value = this.getSettings().getString( "start-at-reference" );
		if( TextUtils.isNotBlank( value ) ) {
			String pattern = "(\\w*).(\\d*)";
			Pattern mask = Pattern.compile( pattern );
			Matcher matcher = mask.matcher( value );
			if( matcher.find() ) {
				String text = matcher.group( 2 );
				if( TextUtils.isNotBlank( text ) ) {
					referenceNumber = TextUtils.firstInt( text );
				}
			}
		}

		return referenceNumber;
	}

	public TransformChain getTransformChain()
	{
		// Created lazily on first call, because initialize leaves it null.
		if( this.transformChain == null ) {
			this.transformChain = new TransformChain();
		}

		return this.transformChain;
	}

	public TabList getTabList()
	{
		return this.tabList;
	}

	public String getBackgroundColor()
    {
		return this.resolveValue( "ui.background", "background-color" );
    }

	/**
	 * Reads the font sizes from the settings, falling back to 20 when unset.
	 */
	public void setFontSizesFromSettings()
	{
		int value;

		// A value of 0 counts as unset and becomes 20. The contents and layout sizes then pass
		// through their setters, which clamp them to the zoom limits.
		value = getIntValue( "body", "font-size" );
		setZoomLevel( value == 0 ? 20 : value );
		value = getIntValue( "body.contents", "font-size" );
		setContentsFontSize( value == 0 ? 20 : value );
		value = getIntValue( "body.layout", "font-size" );
		setLayoutFontSize( value == 0 ? 20 : value );
	}

	/**
	 * @return
	 */
	public boolean isQuizAudio()
	{
		return getSharedPrefs().getBoolean( "quiz-audio", true );
	}

	/**
	 * @return the rab
	 */
	public boolean isRab()
	{
		return this.rab;
	}

	/**
	 * @return whether this is not a RAB app
	 */
	public boolean isNotRab()
	{
		return !this.rab;
	}

	/**
	 * @param mode
	 */
	public void setRepeatMode( RepeatMode mode )
	{
		// mode must not be null, since its value is read directly.
		getSharedPrefs().putString( "repeat-mode", mode.getValue() );
	}

	public void setContentsFontSize( int fontSize )
	{
		this.contentsFontSize = fontSize;
		// Example with the default limits 10 and 60: 75 becomes 60 and 5 becomes 10. The maximum
		// is applied first, so the minimum wins if the limits cross.
		if( this.contentsFontSize > this.getMaxZoomLevel() )
			this.contentsFontSize = this.getMaxZoomLevel();
		if( this.contentsFontSize < this.getMinZoomLevel() )
			this.contentsFontSize = this.getMinZoomLevel();
	}

	public void setHighlighting( boolean on )
	{
		getSharedPrefs().setBoolean( "highlighting", on );

	}

	public void setLayoutFontSize( int fontSize )
	{
		this.layoutFontSize = fontSize;
		if( this.layoutFontSize > this.getMaxZoomLevel() )
			this.layoutFontSize = this.getMaxZoomLevel();
		if( this.layoutFontSize < this.getMinZoomLevel() )
			this.layoutFontSize = this.getMinZoomLevel();
	}

	@Override
	public void configure( BookCollection bc )
	{
		BookCollectionSetup.configure( this, bc );
	}

   public void setPaneMode( PaneMode paneMode )
   {
      this.paneMode = paneMode;
   }

	public void setQuizAudio( boolean audio )
	{
		getSharedPrefs().setBoolean( "quiz-audio", audio );
	}

	/**
	 * 
	 */
	@Override
	protected void initialize()
	{
		// Parent setup runs first. The RAB check can follow at once because the constructor has
		// already set the flag through setProgramType.
		super.initialize();
		if( isRab() ) {
			applyFcbhFormat();
		}

		this.paneMode = PaneMode.SINGLE_PANE;
		this.panes = new PaneList();

		this.noteStore = new NoteStore();
		this.noteStore.init();

		// Starting zoom of 20, the same fallback that setFontSizesFromSettings uses.
		this.setZoomLevel( 20 );

		DefaultStyles.apply( this );
		
		DefaultValues.apply( this );

		// Assigned before BookCollectionSetup.prepare receives this object.
		this.bookCollection = new BookCollection( "books" );
		
		BookCollectionSetup.prepare( this );
		
		this.attributes = new Attributes2();
		DefaultValues.applyAttributes( this.attributes );
		
		this.getImageSets().addNew( "background" );
		this.getImageSets().addNew( "watermark" );

		this.tabList = new TabList();

		// Runs after the tabs, attributes and image sets exist.
		FinalSetup.apply( this );

		// Cleared here so getTransformChain builds a fresh chain on first use.
		this.transformChain = null;

	}

	/**
	 * 
	 * @see app.settings.AppSettings#setProgramType(java.lang.String)
	 */
	@Override
	public void setProgramType( String programType )
	{
		super.setProgramType( programType );
		// Calls equalsIgnoreCase on programType, so a null program type throws here.
		this.rab = programType.equalsIgnoreCase( "RAB" );
		if( this.rab ) {
			applyFcbhFormat();
		}
	}

}
