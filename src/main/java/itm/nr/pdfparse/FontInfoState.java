/*
 * Wraps a ContentStream, passing flags, style and index through to it but returning its own info
 * dictionary; reset and finish do nothing.
 */
package itm.nr.pdfparse;

//------------------------------------------------------------------------
// FontInfoState
//------------------------------------------------------------------------

class FontInfoState extends ContentStream
{
	private ContentStream base;
	private PdfDict info;
	
	FontInfoState(ContentStream base, PdfDict info)
	{
		this.base = base;
		this.info = info;
	}
	void reset() { }
	/**
	 * Returns this same object, so every copy shares one instance.
	 */
	ContentStream copy() { return this; }
	int getFlags() { return base.getFlags(); }
	PdfDict getInfo() { return this.info; }
	int getStyle() { return base.getStyle(); }
	int getIndex() { return base.getIndex(); }
	void finish() { }
}
