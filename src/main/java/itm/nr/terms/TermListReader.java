package itm.nr.terms;

import java.io.IOException;

/**
 * The sorted term-file reader that a character tree is built from, under the name the index
 * builders use (a plain import of dorlerix.TermReader would clash with itm.nr.index.TermReader).
 */
public class TermListReader extends dorlerix.TermReader
{
	public TermListReader(String fileName, boolean verbose) throws IOException
	{
		super(fileName, verbose);
	}
}
