package app.htmlreader;

import file.net.util.FileExtent;
import file.net.util.PageText;

import java.io.IOException;

public class SamplePageReader extends PageReader {
	private static final int PAGE_COUNT = 4;
	/**
	 * One past the last page.
	 */
	private static final int LAST_PAGE = PAGE_COUNT + 1;
	private int pageNumber = 1;
	private int step = 0;


	/**
	 *  Adds extents with offsets 1 to PAGE_COUNT to the given result.
	 * @param type document type
	 * @param result extent result
	 */
	public void readPage( int type, ExtractionResult result )
	throws IOException {
		FileExtent extent;
		// Offsets run 1 to 4 rather than starting at 0, so each extent offset doubles as the page
		// number given to seek.
		for ( int i = 1; i <= PAGE_COUNT; i++ ) {
			extent = new FileExtent();
			extent.offset = i;
			result.addRecord( extent );
		}
	}


	/**
	 * Blank method
	 */
	public PageText parseDocument() throws IOException {
		return new PageText();
	}


	/**
	 *  Returns 'This', 'is', 'page', 'number' and then
	 *  the page number in decimal, one per call, and an
	 *  empty buffer afterwards.
	 */
	public StringBuffer nextText() throws IOException {
		step++;
		textBuffer.setLength( 0 );
		// After step 5 no case matches, so every later call returns the cleared, empty buffer.
		switch ( step ) {
			case 1: {
				textBuffer.append( "This" );
				break;
			}
			case 2: {
				textBuffer.append( "is" );
				break;
			}
			case 3: {
				textBuffer.append( "page" );
				break;
			}
			case 4: {
				textBuffer.append( "number" );
				break;
			}
			case 5: {
				// For example, page 3 yields the word "3".
				Integer integer = new Integer( pageNumber );
				textBuffer.append( integer.toString() );
				break;
			}
		}
		return textBuffer;
	}


	/**
	 *  Sets the page number returned by nextText and
	 *  restarts its sequence.
	 */
	public boolean seek( int pageNumber, int length ) throws IOException {
		this.pageNumber = pageNumber;
		// reset
		step = 0;
		// Returns true, unlike the base reader, which always returns false.
		return true;
	}
}
