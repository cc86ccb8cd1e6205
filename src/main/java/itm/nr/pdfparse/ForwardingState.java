/*
 * Wraps a ContentStream and passes reset, copy, info and style through to it, while getFlags and
 * getIndex always return -1.
 */
package itm.nr.pdfparse;

//------------------------------------------------------------------------
// ForwardingState
//------------------------------------------------------------------------

class ForwardingState extends ContentStream
{
	private ContentStream base;

	ForwardingState(ContentStream base)
	{
		this.base = base;
	}
	
	void reset() { this.base.reset(); }
	/**
	 * Returns the base's copy, so the result is no longer wrapped.
	 */
	ContentStream copy() { return this.base.copy(); }
	int getFlags() { return -1; }
	PdfDict getInfo() { return this.base.getInfo(); }
	int getStyle() { return this.base.getStyle(); }
	int getIndex() { return -1; }
	void finish() { }
}
