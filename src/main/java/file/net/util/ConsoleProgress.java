/*
 * Prints each progress report to standard output as a stage number and a percentage.
 */
package file.net.util;

public class ConsoleProgress extends ProgressListener
{
	
	public void onProgress(int stageC,int progress)
	{
		System.out.println("Stage: " + stageC + " " + progress + " %");
		
	}
	
}
