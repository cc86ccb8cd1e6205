package itm.nr.expiry;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;

/**
 * This class implements a utility that writes the encoded expiry stamps to a
 * file and generates the source code of the ExpireDate class.
 */
public class ExpireDateGenerator
{
	/**
	 * Names the class shown in the usage text.
	 */
	public static String getUtilClassName ()
	{
		return "itm.nr.expire.Util";
	}

	/**
	 * The method generate expects four arguments [day month year fileName].
	 * It writes the encoded stamps to the file fileName and then generates the
	 * source code for the ExpireDate file using the same stamps.
	 * 
	 * @param args
	 */
	
	public static void generate (String[] args)
	{
		long currentDate = 0;
		long firstNumber = 0;
		long secondNumber = 0;
		long thirdNumber = 0;

		java.io.PrintStream myPS = null;

		String x = null;
		String y = null;
		String z = null;

		if (args.length < 4)
		{
			printUsage ();
			System.exit (-1);
		}

		try
		{
			// Date.parse is deprecated and reads text like "17 Oct 1997" as local time, in
			// milliseconds.
			currentDate = java.util.Date.parse (args[0] + " " + args[1] + " "
					+ args[2]);
		}

		catch (java.lang.IllegalArgumentException illegalArgument)
		{
			printUsage ();
			System.out.println (illegalArgument);
			System.exit (-1);
		}

		try
		{
			// The random offset hides the expiry date. Each value in (0, 5e11] ms is added once to
			// the first stamp and twice to the third.
			double d = Math.random () * 500000000000.0;
			long difference = (long) (Math.floor (d) + 1.0);

			// "rw" does not truncate, so an existing longer file keeps trailing bytes after the
			// three stamps.
			RandomAccessFile out = new RandomAccessFile (args[3], "rw");

			long filePtr = out.getFilePointer ();

			// firstNumber is the expiry date plus some random number
			firstNumber = currentDate + difference;

			// secondNumber is the same random number
			secondNumber = difference;

			// thirdNumber should be currentDate + (2 * difference)
			thirdNumber = currentDate + (2 * difference);

			x = StringCodec.encode (Long.toString (firstNumber));
			y = StringCodec.encode (Long.toString (secondNumber));
			z = StringCodec.encode (Long.toString (thirdNumber));

			// Written without separators, so the readers depend on the encoded lengths matching
			// the ExpiryConstants strings.
			out.writeBytes (x);
			out.writeBytes (y);
			out.writeBytes (z);
			out.close ();
		}
		catch (java.io.IOException uhohdontcatch)
		{
			System.out.println (uhohdontcatch);
		}

		try
		{
			// Generated in the working directory, and the stamps are embedded verbatim. If stamp
			// writing failed, x, y and z are null here.
			myPS = new PrintStream (new FileOutputStream ("ExpireDate.java"));
			myPS.println ("package itm.nr.expire;");
			myPS.println ();
			myPS.println ("public class ExpireDate");
			myPS.println ("{");
			myPS.println ("\tprotected static String x_ =\"" + x + "\";");
			myPS.println ("\tprotected static String y_ =\"" + y + "\";");
			myPS.println ("\tprotected static String z_ =\"" + z + "\";");
			myPS
					.println ("\tprotected static final String filename_ = \""
							+ args[3] + "\";");
			myPS.println ("}");
		}
		catch (java.io.IOException uhohdontcatch)
		{
			System.out.println (uhohdontcatch);
		}

		// myPS is null when the stream could not be opened, so this line then throws
		// NullPointerException.
		myPS.close ();
	}

	/**
	 * A simple method to print the usage message.
	 */
	
	public static void printUsage ()
	{
		System.err.println ("From " + getUtilClassName () + " main()");
		System.err
				.println ("Four command line arguments must be specified.");
		System.err
				.println ("usage: java itm.nr.expire.Util expiry_date arbitrary_filename");
		System.err.println ("expiry_date: in the form of <17 Oct 1997>");
		System.err.println ("arbitrary_filename: any misleading string");
	}
}
