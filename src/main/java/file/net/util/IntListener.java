/*
 * A ProgressListener subclass whose onProgress callback ignores its arguments.
 */
package file.net.util;

public class IntListener extends ProgressListener
{
    public void onProgress(int i, int pagesDone)
    {
    }
}
