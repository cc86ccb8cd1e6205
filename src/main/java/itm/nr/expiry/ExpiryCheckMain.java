/*
 * Prints the expired message if either checker reports expiry; the file check runs only when the
 * built-in stamps pass.
 */
package itm.nr.expiry;

public class ExpiryCheckMain
{
	public static void main (String[] args)
	{
		if (ExpireOneChecker.isExpired ()
				|| ExpireTwoChecker.isExpired ())
		{
			System.out.println ("\n" + "You better buy a new UltraLite!");
		}

		else
		{
			System.out.println ("\n" + "Enjoy your UltraLite!");
		}
	}

}
