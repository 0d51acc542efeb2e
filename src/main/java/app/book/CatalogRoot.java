/*
 * Builds a token of type "esb" that holds a list of child tokens and a category read from the
 * content passed in. The category is the text between the first "\cat " marker and the next
 * "\cat*" marker. Callers add children through addChild, which strips right-to-left marks from the
 * value before wrapping it in a new Token.
 */
package app.book;

import app.util.TextUtils;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogRoot extends Token
{
	public CatalogRoot(String content)
	{
		this.setType("esb");

		this.children = new TokenList();
		this.category = "";

		// The lazy group stops at the first closing marker. If there is no match, or the match is
		// blank, the category stays an empty string.
		Pattern ptn = Pattern.compile("\\\\cat (.*?)\\\\cat\\*");
		Matcher matcher = ptn.matcher(content);
		if (matcher.find())
		{
			String title = matcher.group(1);
			if (TextUtils.isNotBlank(title))
			{
				this.category = title;
			}
		}

	}

	/**
	 *
	 * to add
	 *
	 */

	public Token addChild(String type, String value, String ref)
	{
		String titleCleaned = TextUtils.removeRtlMarks(value);

		Token token = new Token(type, titleCleaned, ref);
		this.children.add(token);
		return token;
	}

	/**
	 *
	 * getters below
	 *
	 */

	public TokenList getChildren()
	{
		return children;
	}

	public String getCategory()
	{
		return category;
	}

	/**
	 *
	 * "is" and "has" series below
	 *
	 */

	public boolean hasCategory()
	{
		return TextUtils.isNotBlank(this.category);
	}

	/**
	 *
	 * setters below
	 *
	 */

	public void setCategory(String category)
	{
		this.category = category;
	}

	/**
	 *
	 * variables below
	 *
	 */

	private final TokenList children;
	private String title, category;

}
