/*
 * Daemon thread, started on construction, that sleeps the given seconds and then calls onTimeout
 * once; an interrupt only ends the wait early.
 */
package file.net.util;

public class DelayedTask extends Thread
{
	private int seconds;
	private TimeoutHandler target;
	
	public DelayedTask(TimeoutHandler p_toHandler, int p_timeout, int p_priority)
	{
		seconds = p_timeout;
		target = p_toHandler;
		setDaemon(true);
		setPriority(p_priority);
		start();
	}
	
	public void run()
	{
		try {sleep(seconds * 1000);}
		catch (InterruptedException ex) {}
		target.onTimeout();
	}
}
