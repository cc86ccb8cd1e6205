/*
 * Defines the callback that receives a stage number and a progress value.
 */
package file.net.util;

public abstract class ProgressListener 
{
	
	abstract public void onProgress(int stage,int value);
	
}
