/*
 * Sets every role's thread priority once, in the static initializer, relative to
 * Thread.NORM_PRIORITY. Server and index are one above normal, background and minor are one below,
 * and all other roles are at normal. The role fields are public and not final, so other code can
 * reassign them after loading.
 */
package file.net.util;

public class ThreadPriorities
{
	
	

	private static int highPriority;
	private static int normalPriority;
	private static int lowPriority;
	
	public static int serverPriority;
	public static int  indexPriority;
	public static int  searchPriority;
	public static int  listenPriority;
	public static int  copyPriority;
	public static int  mergePriority;
	public static int  cachePriority;
	public static int ioPriority;
	public static int parsePriority;
	public static int writePriority;
	public static int timerPriority;
	public static int idlePriority;
	public static int backgroundPriority;
	public static int minorPriority;
	
	

	

	static{
		
		// With the standard NORM_PRIORITY of 5 these come to 6, 5 and 4, all inside the 1 to 10
		// range.
		highPriority= Thread.NORM_PRIORITY+1;
		normalPriority= Thread.NORM_PRIORITY;
		lowPriority= Thread.NORM_PRIORITY-1;

		serverPriority= highPriority;
		indexPriority= highPriority;
		searchPriority= normalPriority;
		listenPriority= normalPriority;
		copyPriority= normalPriority;
		mergePriority= normalPriority;
		cachePriority= normalPriority;
		ioPriority= normalPriority;
		parsePriority= normalPriority;
		writePriority= normalPriority;
		timerPriority= normalPriority;
		idlePriority= normalPriority;
		backgroundPriority= lowPriority;
		minorPriority=lowPriority;
	}
}
