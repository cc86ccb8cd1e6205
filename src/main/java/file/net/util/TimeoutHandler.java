/*
 * Callback with no arguments; ConnectionMaker implements it to stop its connecting thread.
 */
package file.net.util;

public interface TimeoutHandler
{
	public void onTimeout();
}
