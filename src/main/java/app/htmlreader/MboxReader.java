package app.htmlreader;

import java.io.EOFException;
import java.io.IOException;
import java.util.NoSuchElementException;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.PageText;

/**
 * A text document reader for Unix mailbox format files.
 *
 */
public class MboxReader extends TextDocument 
{
	private int currentChar;
	private StringBuffer lineBuffer = new StringBuffer();
	private boolean atLineEnd;

	private final static String FROM_PREFIX = "From ";
	public MboxReader(FieldProperties config)
	{
		super(config);
	}
	/**
	 * Records the extent of each message, splitting at lines that start with "From ".
	 */
	public void readPage(int bytePosition, ExtractionResult results) throws IOException
	{
		int start = 0;
		int finish = 0;
		
		// The first line is read and discarded before the loop, so the "From " line that opens the
		// first message does not emit an empty range at offset 0.
		readLine();
		
		try
		{
			while (true)
			{
				// The position is taken before the line is read, so finish marks where this line
				// starts, not where it ends.
				finish = stream.available();
				String line = readLine();
				if (line == null)
					throw new EOFException();
				if (line.startsWith(FROM_PREFIX))
				{
					emitRange(results, start, finish);
					// The next range starts one before the "From " line's mark, and emitRange
					// takes one off the size to match.
					start = finish - 1;
				}
			}
		}
		catch (IOException e)
		{
			// The loop only ends by exception, including EOFException at end of input; the last
			// message is emitted if any text followed the previous split, otherwise the exception
			// is passed on.
			if (finish > start)
			{
				emitRange(results, start, finish);
			}
			else
			{
				throw e;
			}
		}
	}
	public PageText parseDocument() throws IOException
	{
		PageText results = super.parseDocument();
		
		// A copy is appended for each segment whose delimiter is above 1; the loop bound is the
		// original size, so copies added here are never revisited.
		byte any = entityFilter == null ? 0 : entityFilter.allocateFieldNumber("__ANY__");
		if (any > 1)
		{
			int size = PageReader.results.size();
			for (int i = 0; i < size; i++)
			{
				TextSegment segment = (TextSegment)PageReader.results.elementAt(i);
				if (segment.getDelimiter() > 1)
				{
					PageReader.results.addElement(new TextSegment(segment.getText(), (char)any));
				}
			}
		}
		return results;
	}
	private int findHeaderColon(String line)
	{
		int colon = line.indexOf(":");
		// A colon at position 0 leaves no header name, so the line is treated as having no colon.
		if (colon == 0)
		{
			colon = -1;
		}
		if (colon > -1)
		{
			for (int i = 0; i < colon; i++)
			{
				// Any space or control character before the colon means this is not a header name.
				if (line.charAt(i) < (char)33)
				{
					return -1;
				}
			}
		}
		return colon;
	}
	/**
	 * Reads header lines into the line list, joining folded continuation lines,
	 * until a blank line, the end of input or the word limit is reached.
	 */
	protected void collectLines()
	{
		char ch = '\0';
		char prev = '\0';
		StringBuffer word = null;
		int wordsRead = 0;
		while (wordsRead < wordLimit)
		{
			try
			{
				word = new StringBuffer();
				prev = ch;
				boolean concatenate = false;
				// A blank line (LF LF, or CR after LF or CR) ends the header block; whitespace
				// right after a line end marks a folded continuation.
				while (Character.isSpace(ch = this.readRaw()) && wordsRead < wordLimit)
				{
					if ((ch == (char)10 && prev == (char)10) || (ch == (char)13 && (prev == (char)10 || prev == (char)13)))
					{
						return;
					}
					else if ((ch == (char)32 || ch == (char)9) && (prev == (char)10 || prev == (char)13))
					{
						concatenate = true;
					}
				}
				if (wordsRead < wordLimit)
				{
					word.append(ch);
				}
				int count = 0;
				boolean space = true;
				boolean copySpace = true;
				try
				{
					while (ch != (char)13 && ch != (char)10 && count <= maxLength && wordsRead < wordLimit)
					{
						ch = this.readRaw();
						// The name is inverted: space is true for a non-space character, so
						// copySpace lets only the first of a whitespace run through.
						space = !Character.isSpace(ch);
						if (copySpace || space)
						{
							word.append(ch);
							wordsRead++;
							count++;
						}
						copySpace = space;
					}
				}
				finally
				{
					// Trailing whitespace, including the line terminator, is trimmed before the
					// word is stored.
					int length = word.length();
					for (int i = length - 1; i >= 0; i--)
					{
						if (Character.isSpace(word.charAt(i)) == false)
						{
							word.setLength(i + 1);
							break;
						}
					}
					if (word.length() > 0)
					{
						if (concatenate)
						{
							try
							{
								StringBuffer lastLine = (StringBuffer)lines.lastElement();
								lastLine.append(" ");
								length = word.length();
								for (int i = 0; i < length; i++)
									lastLine.append(word.charAt(i));
								lines.setElementAt(lastLine, lines.size() - 1);
							}
							catch (NoSuchElementException e)
							{
								lines.addElement(word);
							}
						}
						else
						{
							lines.addElement(word);
						}
					}
				}
			}
			catch (IOException e)
			{
				break;
			}
		}
	}

	protected void initTable()
	{
		try
		{
			// The flag is cleared before the lookup, so a failed lookup is not retried.
			initPending = false;

			IndexDatabase database = DatabaseCatalog2.getInstance().findInverting();
			table = new UserEntryList(database.getDirectory(), "Mail");
		}
		catch (IOException e)
		{
		}
	}

	private void emitRange(ExtractionResult results, int start, int finish)
	{
		FileExtent range = new FileExtent();
		range.offset = start;
		// The size drops one character, e.g. start 0 and finish 120 give size 119.
		range.size = finish - start - 1;
		results.addRecord(range);
	}

	/**
	 * Reads one line including its terminator. A character read past the end
	 * of the line is kept for the next call.
	 */
	private String readLine() throws IOException
	{
		lineBuffer.setLength(0);
		// When atLineEnd is set, currentChar already holds the first character of this line.
		if (!atLineEnd)
		{
			currentChar = nextByte();
		}
		if (currentChar == -1)
		{
			throw new EOFException();
		}
		else
		{
			while (currentChar != '\r' && currentChar != '\n')
			{
				lineBuffer.append((char)currentChar);
				currentChar = nextByte();
				if (currentChar == -1)
				{
					// A final line with no terminator is returned as is, with the end of input
					// kept for the next call.
					atLineEnd = true;
					return lineBuffer.toString();
				}
			}
			if (currentChar == '\r')
			{
				lineBuffer.append((char)currentChar);
				currentChar = nextByte();
			}
			// A lone CR leaves the character after it in currentChar for the next line.
			if (currentChar == '\n')
			{
				lineBuffer.append((char)currentChar);
				atLineEnd = false;
			}
			else
			{
				atLineEnd = true;
			}
		}
		return lineBuffer.toString();
	}

	/** The next octet, or -1 at the end of input. */
	private int nextByte() throws IOException
	{
		try
		{
			return stream.readChar();
		}
		catch (EOFException e)
		{
			return -1;
		}
	}

	public boolean seek(int bytePosition, int start) throws IOException
	{
		boolean found = super.seek(bytePosition, start);
		// Any positive position reparses the document from the message start and always reports
		// success; the words then come from the body that follows the headers parsed.
		if (bytePosition > 0)
		{
			skipBytes = bytePosition;
			parseDocument();
			super.seek(bytePosition, start);
			found = true;
		}
		return found;
	}
	protected boolean addUnmatched(String key)
	{
		int colon = findHeaderColon(key);
		if (colon >= 0)
		{
			String term = key.substring(0, colon);
			// The value keeps everything after the colon, including any leading space.
			String golden = key.substring(colon + 1);
			addMatched(key, golden, term);
			return true;
		}
		return super.addUnmatched(key);
	}
}
