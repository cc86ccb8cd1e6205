/*
 * Unchecked exception carrying only a message; CmykColor.clone rethrows CloneNotSupportedException
 * as one.
 */
package itm.nr.pdfparse;

class PdfException2 extends RuntimeException
{
	PdfException2(String message)
	{

		super(message);
	}
}
