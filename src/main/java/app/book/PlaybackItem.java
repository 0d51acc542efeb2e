/*
 * Models one playable item: a primary and a fallback Entry, optional segment Entries, a cue list,
 * a declared duration and play settings. Primary, fallback, segments and cues are created lazily
 * by their getters. The has methods read the fields directly, so calling a getter changes what
 * they report. When segments exist they take precedence over the primary for duration, the active
 * entry and URL checks. getWaitTime combines the declared duration with the summed entry
 * durations.
 */
package app.book;

import app.resource.Entry;
import app.resource.SourceType;
import app.util.TextUtils;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PlaybackItem
{

	private Entry primary, fallback;
	private List segments;
	private SourceType type;
	private long durationMs;
	private PlayMode mode;
	private int index;
	private CueList cues;
	private String filePath;

	public PlaybackItem()
	{
		this.primary = this.fallback = null;
		this.segments = null;
		this.durationMs = 0;
		this.mode = PlayMode.NONE;
		this.cues = null;
		// Type defaults to ASSETS and mode to NONE; index stays at 0.
		setType(SourceType.ASSETS);
	}

	/**
	 *
	 * setters below
	 *
	 */

	public void setMode(PlayMode mode)
	{
		this.mode = mode;
	}



	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 * The cast truncates toward zero and is done to int before widening: 2.5789 s gives 2578 ms,
	 * and values past Integer.MAX_VALUE ms clamp to it.
	 */
	public void setDurationSeconds(double seconds)
	{
		//creates integer from floating point seconds
		this.durationMs = (int) (seconds * 1000);
	}

	/**
	 * Text that cannot be parsed gives 0, which hasNoDuration treats as no known duration.
	 */
	public void setDurationText(String text)
	{
		double seconds = parseNumber(text);
		setDurationSeconds(seconds);
	}

	public void setFilePath(String text)
	{
		this.filePath = text;
	}

	public void setType(SourceType type)
	{
		this.type = type;
	}

	/**
	 *
	 * to add
	 *
	 */

	public Entry addEmptySegment()
	{
		return addSegment(null);
	}

	/**
	 * url may be null, as addEmptySegment passes. Segments are appended, so the first one added
	 * stays the active one.
	 */
	public Entry addSegment(String url)
	{
		Entry segment = new Entry();
		segment.setUrl(url);
		getSegments().add(segment);
		return segment;
	}

	public Cue addCue(String text, String start)
	{

		Cue cue = new Cue(text, start);
		getCues().add(cue);

		return cue;

	}

	/**
	 *
	 * getters below
	 *
	 */

	public Entry getPrimary()
	{
		// Creating on demand means hasPrimary reports true after any call here.
		if (this.primary == null)
		{
			this.primary = new Entry();
		}
		return this.primary;
	}

	public List getSegments()
	{
		if (this.segments == null)
		{
			this.segments = new ArrayList();
		}
		return segments;
	}

	public Entry getFallback()
	{
		if (this.fallback == null)
		{
			this.fallback = new Entry();
		}
		return this.fallback;
	}

	public PlayMode getMode()
	{
		return this.mode;
	}

	public int getIndex()
	{
		return this.index;
	}

	public String getPrimaryName()
	{

		return hasPrimary() ? this.primary.getCode() : null;

	}

	/**
	 * text must not be null. With a comma, the French format reads "1,5" as 1.5; otherwise the UK
	 * format reads "2.25" as 2.25. NumberFormat.parse reads only the leading number, so "3s" gives
	 * 3, and text with no leading number gives 0.
	 */
	public double parseNumber(String text)
	{

		//comma as decimal separator uses the French format, otherwise the UK one
		boolean containsComma = text.contains(",");
		NumberFormat instance = NumberFormat.getInstance(containsComma ? Locale.FRANCE : Locale.UK);

		double result = 0;
		try
		{
			Number number = instance.parse(text);
			result = number.doubleValue();
		}
		catch (ParseException p)
		{
		}

		return result;
	}

	public long getDurationMs()
	{
		return this.durationMs;
	}

  /**
   * Sums every segment's duration when segments exist, else takes the primary's, else 0. It guards
   * with the field checks, so no Entry is created.
   */
  public long totalDuration()
  {
    long total = 0;
    if (hasSegments())
    {
      Iterator it = getSegments().iterator();
      while (it.hasNext())
      {
        Entry curr = (Entry) it.next();
        total += curr.getDuration();
      }
    }
    else if (this.hasPrimary())
    {
      total = this.getPrimary().getDuration();
    }
    return total;
  }

	public Entry getActiveSegment()
	{

		Entry result;
		// When there are no segments, getPrimary creates an empty primary if none exists.
		if (hasSegments())
		{
			//first segment in list
			result = (Entry) getSegments().get(0);
		}
		else
		{
			result = getPrimary();
		}

		return result;
	}

	public String getFilePath()
	{
		return this.filePath;
	}

	public SourceType getType()
	{
		return type;
	}


	public CueList getCues()
	{
		if (this.cues == null)
		{
			this.cues = new CueList();
		}

		return cues;

	}

  /**
   * With no declared duration, this is the total entry duration, which may be 0, or 5000 when
   * there is neither a segment nor a primary. With a declared duration it is the larger of the
   * two. For example, a declared 3000 and segments of 2000 + 2500 give 4500.
   */
  public long getWaitTime()
  {
    
    long wait;
    
    if (this.hasNoDuration())
    {
      //no known duration
    
      if (hasSegments() || this.hasPrimary())
      {
        wait = totalDuration();
      }
      else
      {
        //default when there is nothing to measure
        wait = 5 * 1000;
      }
      
    }
    else
    {
      
      //use known duration
      
      wait = this.getDurationMs();
      
      long total = this.totalDuration();
      if (total > wait)
      {
        wait = total;
      }
      
    }
    
    return wait;
    
  }
  
	/**
	 *
	 * "is" and "has" series below
	 *
	 */

	public boolean hasPrimary()
	{
		return primary != null;
	}

	public boolean hasUrl()
	{
		Entry firstSegment;
		if (hasSegments())
		{
			firstSegment = (Entry) getSegments().get(0);
		}
		else if (hasPrimary())
		{
			firstSegment = getPrimary();
		}
		else
		{
			return false;
		}

    return firstSegment.hasUrl();

	}

	/**
	 * hasPrimary is checked first so that asking never creates a primary.
	 */
	public boolean isFlagged()
	{
		return hasPrimary() && getPrimary().isFlagged();
	}

	public boolean hasNoDuration()
	{
		return this.durationMs <= 0;
	}

	public boolean hasSegments()
	{
		return this.segments != null && !this.segments.isEmpty();
	}

	/**
	 * True when the primary's or the fallback's source type equals requestType by ==; the fields
	 * are checked first, so neither Entry is created.
	 */
	public boolean isTypeActive(SourceType requestType)
	{

		boolean result = hasPrimary() && getPrimary().getSourceType() == requestType;

		if (!result && hasFallback() && getFallback().getSourceType() == requestType)
		{
			result = true;
		}

		return result;

	}

	public boolean hasFallback()
	{
		return this.fallback != null;
	}

	/**
	 * Guarded by hasFallback so that the check never creates a fallback.
	 */
	public boolean hasFallbackUrl()
	{
		return hasFallback() ? this.getFallback().hasUrl() : false;
	}

	public boolean hasFilePath()
	{
		return TextUtils.isNotBlank(this.filePath);
	}

	public boolean hasCues()
	{
		return this.cues != null && !this.cues.isEmpty();
	}

}
