/*
 * Runs the same check as ExpireOneChecker, but reads the three encoded stamps from the file named
 * fileName instead of taking them from the constants. The constants only set how many bytes each
 * stamp takes, so the file must hold the three encodings back to back with those lengths. A
 * missing file, a failure to open it, a short file or any other I/O error counts as expired.
 */
package itm.nr.expiry;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

public class ExpireTwoChecker extends ExpiryConstants
{
	private static long firstValue = 0;
	private static long secondValue = 0;
	private static long sumValue = 0;

	private static String getLabel ()
	{
		return "ExpireTwo";
	}

	public static boolean isExpired ()
	{
		RandomAccessFile in = null;
		long lengthFirstValue = 0;
		long lengthSecondValue = 0;
		long lengthThirdValue = 0;

		// is this file here?
		File file = new File (fileName);
		// A missing file means expired, and no read is attempted.
		if (!file.exists ())
		{
			return true;
		}

		try
		{
			in = new RandomAccessFile (file, "r");
		}
		catch (IOException e)
		{
			return true;
		}

		// The field widths come from the built-in stamps, so a stamp of another length in the file
		// shifts every later field.
		lengthFirstValue = encodedStamp1.length ();
		lengthSecondValue = encodedStamp2.length ();
		lengthThirdValue = encodedStamp3.length ();

		try
		{
			// The pointer of a newly opened file is 0, so reading starts at the file's first byte.
			long readPtr = in.getFilePointer ();
			in.seek (readPtr);

			byte[] unpackedBytes1 = new byte[(int) lengthFirstValue];
			byte[] unpackedBytes2 = new byte[(int) lengthSecondValue];
			byte[] unpackedBytes3 = new byte[(int) lengthThirdValue];

			// readFully throws EOFException when fewer bytes remain than requested.
			in.readFully (unpackedBytes1);
			in.readFully (unpackedBytes2);
			in.readFully (unpackedBytes3);

			String input1 = new String (unpackedBytes1, 0);
			byte[] a = new byte[input1.length ()];
			input1.getBytes (0, input1.length (), a, 0);
			a = StringCodec.decode (a);
			input1 = new String (a, 0);
			firstValue = Long.parseLong (input1);

			String input2 = new String (unpackedBytes2, 0);
			byte[] b = new byte[input2.length ()];
			input2.getBytes (0, input2.length (), b, 0);
			b = StringCodec.decode (b);
			input2 = new String (b, 0);
			secondValue = Long.parseLong (input2);

			String input3 = new String (unpackedBytes3, 0);
			byte[] c = new byte[input3.length ()];
			input3.getBytes (0, input3.length (), c, 0);
			c = StringCodec.decode (c);
			input3 = new String (c, 0);
			sumValue = Long.parseLong (input3);
			in.close ();
		}
		catch (EOFException eofe)
		{
			// reached end of file
			return true;
		}
		catch (IOException ioe)
		{
			return true;
		}

		if (firstValue + secondValue != sumValue)
		{
			return true;
		}

		// compare input with comp date
		Date now = new Date (); // right now
		Date expireDate = new Date (Math.abs (firstValue - secondValue));

		if (expireDate.before (now))
		{
			return true;
		} else
		{
			return false;
		}

	}
}
