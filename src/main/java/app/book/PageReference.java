/*
 * Parses, compares and formats page references built from an optional prefix, a name, a start and
 * end page, and a list of SubRange items. The string constructor splits off a prefix and
 * normalises separators. It then uses a regex to pull out the name, the page part and the range
 * part. The other constructors go through initialize or set the fields directly. Absent pages are
 * -1, and the ranges list is created lazily by rangeList. firstRange, equals, hashCode and the
 * span branch of format look only at the first SubRange.
 */
package app.book;

import app.util.FontFormatter;
import app.util.TextUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageReference
{


	/**
	 * Equal values mean a single page; endPage greater than startPage marks a span, and -1 marks a
	 * missing page.
	 */
	private int startPage, endPage;
	/**
	 * Raw list of SubRange items, null until rangeList first runs; hasRanges reads this field
	 * directly, so checking never creates the list.
	 */
	private List ranges;
	private String prefix,name;

	/**
	 * hasRanges is checked before rangeList, so with no ranges this returns null without creating
	 * an empty list.
	 */
	private SubRange firstRange()
	{

		return hasRanges() ? (SubRange) rangeList().get(0) : null;

	}

	private List rangeList()
	{

		if (ranges == null)
		{
			ranges = new ArrayList();
		}

		return ranges;

	}

	/**
	 * A blank start text gives -1, otherwise the first integer TextUtils finds in it; end always
	 * starts equal to start, so references built here are never spans.
	 */
	private void initialize(String prefix, String name, String starting, String ranges)
	{

		this.prefix = prefix;
		this.name = name;
		startPage = TextUtils.isNotBlank(starting) ? TextUtils.firstInt(starting) : -1;
		endPage = startPage;
		parseRanges(ranges);

	}

	private void parsePages(String startEnd)
	{

		if (TextUtils.isNotBlank(startEnd))
		{
			// The en dash is turned into "-" before filtering, so "12–15" splits the same way as
			// "12-15".
			String clean = TextUtils.keepDigitsAndMinus(startEnd.replace("\u2013", "-"));

			/*
			* find 2 as delimited by dash & set start & end to that
			* find 1 & set start & end
			*/
			int dash = clean.indexOf("-");
			// dash > 0 rather than >= 0, so a leading dash as in "-5" is not treated as a
			// separator and the whole text goes to the single-number branch. Example "12-15": dash
			// is at 2, giving start 12 and end 15.
			if (dash > 0)
			{
				this.startPage = FontFormatter.parseNumber(clean.substring(0, dash));
				this.endPage = FontFormatter.parseNumber(clean.substring(dash + 1));
			}
			else
			{
				this.endPage = this.startPage = FontFormatter.parseNumber(clean);
			}
		}
		else
		{
			this.endPage = this.startPage = -1;
		}

	}

	private void parseRanges(String range)
	{
		// Clearing first makes setRanges replace earlier ranges instead of appending. Each
		// comma-separated piece becomes one SubRange, so "2, 5-7" gives two.
		this.rangeList().clear();
		if (TextUtils.isNotBlank(range))
		{

			List others = TextUtils.split(range, ',');
			Iterator it = others.iterator();
			while (it.hasNext())
			{
				SubRange next = new SubRange((String) it.next());
				this.rangeList().add(next);
			}

		}
	}

	public void setStartPage(int index)
	{
		this.startPage = index;
	}

	/**
	 * Only the first SubRange is used: if one exists its range text is replaced, otherwise one is
	 * added, so repeated calls keep the list at one entry.
	 */
	public void addRange(String range)
	{
		SubRange first = firstRange();
		if (first != null)
		{
			first.setRange(range);
		}
		else
		{
			SubRange next = new SubRange(range);
			this.rangeList().add(next);
		}
	}

	public void setEndPage(int index)
	{
		this.endPage = index;
	}

	
	public void setEndPageText(String text)
	{
		this.endPage = TextUtils.digitsToInt(text);
	}



	/**
	 * Acts on the first SubRange, not the last; with no ranges it adds an empty one that carries
	 * only the end.
	 */
	public void setLastRangeEnd(String end)
	{
		SubRange first = firstRange();
		if (first != null)
		{
			first.setEnd(end);
		}
		else
		{
			SubRange next = new SubRange("");
			next.setEnd(end);
			this.rangeList().add(next);
		}
	}

	public void setRanges(String ranges)
	{
		parseRanges(ranges);
	}


	public boolean containsPage(int page)
	{

		// Span bounds are inclusive: start 4 and end 7 contain 4 through 7 but not 8. Otherwise
		// only an exact match on startPage counts.
		if (isSpan())
		{

			return (page >= this.startPage && page <= this.endPage);

		}
		else
		{

			return (this.startPage == page);

		}
	}

	/**
	 * Returns true as soon as any SubRange reports the page, and false with no ranges, without
	 * creating the list.
	 */
	public boolean containsPageInRange(int page)
	{
		if (hasRanges())
		{
			Iterator it = rangeList().iterator();
			while (it.hasNext())
			{
				SubRange curr = (SubRange) it.next();
				if (curr.containsPage(page))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 *
	 * getters & setters below
	 *
	 */

	public String getPrefix()
	{
		return this.prefix;
	}
	public String getName()
	{
		return this.name;
	}

	public int getStartPage()
	{
		return startPage;
	}

	@Override
	public boolean equals(Object o)
	{
		// Blank or null prefixes and names are compared as "", so null and blank match. endPage
		// and every range after the first are not compared.
		if (o instanceof PageReference)
		{
			PageReference other = (PageReference) o;
			String thisPrefix = hasPrefix() ? getPrefix() : "";
			String otherPrefix = other.hasPrefix() ? other.getPrefix() : "";
			String thisName = hasName() ? getName() : "";
			String otherName = other.hasName() ? other.getName() : "";
			if (thisPrefix.equals(otherPrefix) && thisName.equals(otherName) && other.getStartPage() == getStartPage()
					&& other.getFirstRangeStart() == getFirstRangeStart() && other.getFirstRangeEnd() == getFirstRangeEnd())
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same normalised fields that equals compares, so equal references get equal
		// hashes.
		return Objects.hash(hasPrefix() ? getPrefix() : "", hasName() ? getName() : "", getStartPage(), getFirstRangeStart(), getFirstRangeEnd());
	}

	public String getStartPageText()
	{
		return Integer.toString(getStartPage());
	}

	public int getEndPage()
	{
		return endPage;
	}

	public int getFirstRangeStart()
	{
		SubRange first = firstRange();
		return first != null ? first.getStart() : -1;
	}

	public int getFirstRangeEnd()
	{
		SubRange first = firstRange();
		return first != null ? first.getEnd() : -1;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Spans give "name.start:rangeStart-end:rangeEnd", other references "name.start.ranges", and a
	 * prefix is then prepended with "|". Example: name B, pages 1 to 3 and first range 2 to 5 give
	 * "B.1:2-3:5", or "x|B.1:2-3:5" with prefix "x". A blank name yields "" even when pages are
	 * set.
	 */
	public String format()
	{

		String result;
		//name.start:range-end:range
		if (hasName())      //e.g., "B.1"
		{
			result = this.name;

			if (this.isSpan())    //e.g., "B.1-3"
			{
				result += "." + this.startPage;
				int start = getFirstRangeStart();
				// Range bounds of 0 or -1 are left out, so a span with no ranges prints "B.1-3".
				if (start > 0)    //e.g., "B.1:2-3 or B.1:2-3:3
				{
					result += ":" + start;
				}

				result += "-" + this.endPage;
				int end = getFirstRangeEnd();
				if (end > 0)
				{
					result += ":" + end;
				}
			}
			else          //e.g., B.1 or B.1:10 or B.1.10-terms or B.1.10, 12-terms
			{
				// A startPage of -1 is omitted, leaving just the name or the name followed by its
				// ranges.
				if (this.startPage >= 0)
				{
					result += "." + this.startPage;
				}

				if (this.hasRanges())
				{
					String ranges = formatRanges();
					result += "." + ranges;
				}
			}

			if (hasPrefix())
			{
				result = this.getPrefix() + "|" + result;
			}

		}
		else
		{
			result = "";
		}

		return result;
	}

	public String formatRanges()
	{

		String result = "";

		// For a span only the first range's start is written. Otherwise each SubRange's own format
		// is joined with ", ", as in "2, 5-7".
		if (isMultiPage())    //case with span
		{

			if (hasFirstRangeStart())
			{
				result = Integer.toString(getFirstRangeStart());
			}

		}
		else          //just regular range
		{

			Iterator it = rangeList().iterator();
			while (it.hasNext())
			{

				if (TextUtils.isNotBlank(result))
				{
					result += ", ";
				}

				SubRange range = (SubRange) it.next();
				result += range.format();

			}

		}

		return result;

	}

	/**
	 *
	 * "is" and "has" series below
	 *
	 */


	public boolean hasPrefix()
	{
		return TextUtils.isNotBlank(this.prefix);
	}
	public boolean hasName()
	{
		return TextUtils.isNotBlank(this.name);
	}

	public boolean isSpan()
	{
		return (endPage > startPage);
	}

	public boolean hasFirstRangeStart()
	{
		SubRange first = firstRange();
		// A first range whose start is -1 counts as having no start.
		return first != null && first.getStart() > -1;
	}

	public boolean hasRanges()
	{
		return this.ranges != null && !this.ranges.isEmpty();
	}

	public boolean hasMultipleRanges()
	{
		// Goes through rangeList, so calling it creates an empty list when none exists.
		return this.rangeList().size() > 1;
	}

	public boolean hasNamedRange()
	{
		if (hasRanges())
		{
			Iterator it = rangeList().iterator();
			while (it.hasNext())
			{
				SubRange curr = (SubRange) it.next();
				if (curr.hasName())
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isMultiPage()
	{
		return (this.endPage > this.startPage);
	}

	/**
	 *
	 * constructors below
	 *
	 */

	public PageReference(String name, int start, String ranges)
	{



		this.name = name;
		this.startPage = start;
		this.endPage = this.startPage;
		parseRanges(ranges);

	}

	/**
	 * A bar splits the prefix from the rest, so "book|B.1" gives prefix "book". Without a bar, the
	 * text before the first slash becomes the prefix. Without either, the first dot segment
	 * becomes the prefix only when there are more than two segments and the first two contain
	 * letters. So "B.C.D.E" gives prefix "B", while "isr.1.1.terms" gives none. Blank input leaves
	 * name and prefix null and both pages at 0.
	 */
	public PageReference(String page)
	{

		if (TextUtils.isNotBlank(page))
		{

			//book#|B.1, facsimile
			if (!page.contains("|"))
			{

				//B/C/D/1, instance_6/facsimile
				if (page.contains("/"))
				{
					int slash = page.indexOf('/');
					this.prefix = page.substring(0, slash);
					page = page.length() > slash + 1 ? page.substring(slash + 1) : "";
				}
				else
				{

					//B.C.D.E, isr.1.1.terms
					List parts = TextUtils.split(page, '.');
					this.prefix = "";
					if (parts.size() > 2 && TextUtils.containsLetter((String) parts.get(0)) && TextUtils.containsLetter((String) parts.get(1)))
					{
						int dot = page.indexOf('.');
						this.prefix = page.substring(0, dot);
						page = page.substring(dot + 1);
					}
				}

			}
			else
			{

				//B.C.D.E|1.1.2.terms
				int bar = page.indexOf('|');
				this.prefix = page.substring(0, bar);
				page = page.length() > bar + 1 ? page.substring(bar + 1) : "";

			}

			//replace separators with a dot and dash variants with a plain dash
			page = page.replace("%20", ".").replace(":", ".").replace(" ", ".");
			page = page.replace("\u2013", "-").replace("\u2011", "-");

			// Group 1 is \w+, so it stops at the first non-word character. Example: "B.1-3" gives
			// name "B" and group 2 "1-3"; "B.10.2" gives "B", "10" and "2".
			Pattern ptn = Pattern.compile("(\\w+)(?:.([0-9-]+))?(?:.([0-9-]+))?"); //group 1 is the name, group 2 the single or start page, group 3 the ranges
			Matcher matcher = ptn.matcher(page);

			if (matcher.find())
			{
				this.name = matcher.group(1);

				String start = matcher.group(2);
				// Plain digits set a single page. Anything else goes to parsePages, which splits
				// at a dash or sets -1 when blank.
				if (TextUtils.isDigits(start))
				{
					//single page or item number
					this.endPage = this.startPage = TextUtils.digitsToInt(start);

				}
				else
				{
					//not a digit
					parsePages(start);
				}

				String ranges = matcher.group(3);
				// The list is left uncreated when there is no range part.
				if (TextUtils.isNotBlank(ranges))
				{
					parseRanges(ranges);
				}

			}
			else
			{
				//no match
				this.name = "";
				// An empty name makes format return "" for this reference.
				this.startPage = this.endPage = -1;
			}

		}

	}

	public PageReference(String prefix, String name, int start)
	{
		initialize(prefix, name, Integer.toString(start), null);

	}

	public PageReference(String prefix, String name, int start, String ranges)
	{

		initialize(prefix, name, Integer.toString(start), ranges);

	}

	public PageReference(String name, String start, String ranges)
	{

		initialize(null, name, start, ranges);

	}

	public PageReference(String prefix, String name, String start, String ranges)
	{

		initialize(prefix, name, start, ranges);

	}

}
