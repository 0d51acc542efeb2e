/*
 * Pairs a page reference with a text label, both set by the constructor and exposed only through
 * getters.
 */
package app.book;

public class LabeledPageReference 
{

	private PageReference pageRef;
	private String text;
	
	public LabeledPageReference(PageReference pageRef, String text)
	{
		this.pageRef = pageRef;
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
	
	public PageReference getPageRef()
	{
		return pageRef;
	}
	
}
