package file.net.util;

import java.io.File;
import java.io.IOException;

/**
 ** The ExpiredFileCleaner class removes expired files from the temp dir.<p>
 **
 */
public class ExpiredFileCleaner extends Thread
{
    /** File object for the directory to clean up. */
    private File    dir;

    /** Max age (in ms) for files to delete; other files are left alone. */
    private long    maxAgeMillis;

    /** Time (in ms) between cleaning up the directory. */
    private long    sleepMillis;


    /**
     ** Creates an expired file cleaner daemon thread.<p>
     **
     ** The thread will remove expired files from the specified tempdir.<p>
     **
     ** @param  tempDir         directory to check for files to delete.
     ** @param  sleepMinutes    time (in minutes) between file cleanups.
     ** @param  maxAgeMinutes   max age (in minutes) of files to delete
     **                         (other files aren't deleted.
     ** @param  priority        priority level for the thread to run at.
     ** @exception              throws IOException if the temp dir specified
     **                         is not a directory.
     */
    public ExpiredFileCleaner(String tempDir, int sleepMinutes,
                              long maxAgeMinutes, int priority)
                              throws IOException
    {
        super();
        dir = new File(tempDir);
        if (!dir.isDirectory())
        {
            throw new IOException(new StringBuffer()
                .append(tempDir).append(" is not a directory").toString());
        }
        // sleepMinutes is multiplied in int arithmetic before widening. maxAgeMinutes is already
        // long.
        sleepMillis = sleepMinutes * 60000;
        maxAgeMillis = maxAgeMinutes * 60000;
        // As a daemon thread, it does not keep the JVM alive. It is started here, so the
        // constructor returns with cleaning already running.
        this.setDaemon(true);
        this.setPriority(priority);
        this.start();
    }


    /**
     ** Runs the expired file cleaner thread.<p>
     ** File names are expected to start with a millisecond time stamp followed by '_'.
     */
    public void run()
    {
        String filenameList[];
        String filename;
        long tStamp;
        int iFile;
        int fullnameLen;
        while (true)
        {
            filenameList = dir.list();
            tStamp = System.currentTimeMillis();
            for (iFile = 0; filenameList != null && iFile < filenameList.length; ++iFile)
            {
                filename = filenameList[iFile];
                // Only ".htm" and ".HTM" names are looked at; other files are never deleted.
                if (filename.endsWith(".htm") || filename.endsWith(".HTM"))
                {
                    fullnameLen = filename.indexOf('_');
                    // The underscore must have at least one character before it. For example,
                    // "5000_a.htm" gives stamp 5000; it is deleted once the current time minus
                    // 5000 reaches maxAgeMillis.
                    if (fullnameLen >= 1)
                    {
                        filename = filename.substring(0, fullnameLen);
                        try
                        {
                            if ((tStamp - Long.parseLong(filename)) >= maxAgeMillis)
                            {
                                new File(dir.toString(), filenameList[iFile]).delete();
                            }
                        }
                        catch (NumberFormatException nfe)
                        {
                        }
                    }
                }
            }
            try
            {
                // An interrupt only shortens this sleep; the loop continues, so the thread never
                // ends by itself.
                sleep(sleepMillis);
            }
            catch (InterruptedException ie)
            {
            }
        }
    }
}
