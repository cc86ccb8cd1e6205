package app.search;

import java.util.Vector;

/**
 * Keep present sessions here
 *
 *
 */

public class SessionRegistry
{

	private static Vector	sessions = new Vector ();


	public static void register (AbstractSearch session)
	{
		sessions.addElement (session);
	}


	/**
	 * Only unregister is synchronized; register relies on Vector's own per-call locking, and
	 * averageDuration works on a copy of the sessions taken in one such call.
	 */
	public synchronized static void unregister (AbstractSearch session)
	{
		int		count;

		for (count = 0; count < sessions.size (); count ++)
		{
			// Removes only the first equal entry.
			if (sessions.elementAt (count).equals (session))
			{
				sessions.removeElementAt (count);

				break;
			}
		}
	}


	/**
	 * Sessions reporting zero wait are left out of the average; if none report, the result is 0
	 * rather than a division by zero.
	 */
	public static int averageDuration ()
	{
		int				total, avg;
		AbstractSearch	ss;
		int 			pop_count = 0;

		total = 0;

		Object[]		snapshot = sessions.toArray ();

		for (int i = 0; i < snapshot.length; i ++)
		{
			ss = (AbstractSearch)snapshot[i];
			avg = ss.getWaitMillis ();

			if (avg != 0) {
				total += avg;
				pop_count ++;
			}
		}

		if (pop_count == 0)
			return 0;

		return total / pop_count;
	}
}
