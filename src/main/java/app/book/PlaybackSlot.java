/*
 * Holds a book content source, a chapter track, a module and an index for one playback position.
 * The module is set only by the three-argument constructor. The two-argument constructor leaves
 * the module null and the index at its default of 0.
 */
package app.book;

public class PlaybackSlot
{

	private int index;
	private BookContent source;
	private Chapter track;
	private Module module;

	/**
	 *
	 * getters
	 *
	 */

	public BookContent getSource()
	{
		return source;
	}

	public Module getModule()
	{
		return module;
	}

	public Chapter getTrack()
	{
		return track;
	}

	public int getIndex()
	{
		return index;
	}

	/**
	 *
	 * has & is series
	 *
	 */

	public boolean hasSource()
	{
		return source != null;
	}

	public boolean hasTrack()
	{
		return track != null;
	}

	/**
	 * Static, null-tolerant check: false for a null slot or a slot without a track.
	 */
	public static boolean isTrackAvailable(PlaybackSlot slot)
	{
		return slot != null && slot.hasTrack();
	}

	/**
	 *
	 * setters
	 *
	 */

	public void setSource(BookContent source)
	{
		this.source = source;
	}

	public void setTrack(Chapter track)
	{
		this.track = track;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	/**
	 *
	 * constructors below
	 *
	 */

	public PlaybackSlot()
	{
		index = 0;
	}

	public PlaybackSlot(BookContent source, Chapter track)
	{
		this.source = source;
		this.track = track;
	}

	public PlaybackSlot(Module module, BookContent source, Chapter track)
	{
		this.module = module;
		this.source = source;
		this.track = track;
		this.index = 0;
	}

}
