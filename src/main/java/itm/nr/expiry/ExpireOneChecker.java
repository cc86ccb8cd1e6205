/*
 * Decodes the three inherited stamps with StringCodec and parses each as a long. It reports expiry
 * when any stamp fails to parse, when first plus second differs from third, or when the moment
 * |first − second| milliseconds after the epoch has already passed. The parsed values are kept in
 * static fields that each call overwrites.
 */
package itm.nr.expiry;

import java.util.Date;

public class ExpireOneChecker extends ExpiryConstants
{
	private static long firstValue = 0;
	private static long secondValue = 0;
	private static long sumValue = 0;

	private static String getLabel ()
	{
		return "ExpireOne";
	}

	public static boolean isExpired ()
	{
		String x1 = null;
		String y1 = null;

		try
		{
			x1 = encodedStamp1;
			y1 = encodedStamp2;
			String z1 = encodedStamp3;

			byte[] a = new byte[x1.length ()];
			x1.getBytes (0, x1.length (), a, 0);
			a = StringCodec.decode (a);
			x1 = new String (a, 0);
			firstValue = Long.parseLong (x1);
			byte[] b = new byte[y1.length ()];
			y1.getBytes (0, y1.length (), b, 0);
			b = StringCodec.decode (b);
			y1 = new String (b, 0);
			secondValue = Long.parseLong (y1);
			byte[] z = new byte[z1.length ()];
			z1.getBytes (0, z1.length (), z, 0);
			z = StringCodec.decode (z);
			z1 = new String (z, 0);
			sumValue = Long.parseLong (z1);
		}
		catch (NumberFormatException nfe)
		{
			return true;
		}

		if (firstValue + secondValue != sumValue)
		{
			return true;
		}

		Date now = new Date (); // right now
		// For example, first 1000 and second 400 give an expiry 600 ms after the epoch.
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
