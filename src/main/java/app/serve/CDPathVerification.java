package app.serve;

import file.net.util.Log;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import itm.nr.http.HttpDaemon;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Checks the documents path of the multiple-disc edition and serves the documents from it. While
 * the disc is missing the user is asked to insert one; on Linux the drive is a directory.
 */
public class CDPathVerification
{
	/**
	 * @param cdPath  the documents path (the CD drive)
	 * @param prompt  ask for the disc while the path is missing; otherwise a missing path throws
	 */
	public CDPathVerification(String cdPath, boolean prompt) throws Exception
	{
		File cd = new File(cdPath);
		while (!cd.isDirectory())
		{
			Log.log(DesktopServer.className(), "CD path not found: " + cdPath, Log.ERROR);
			if (!prompt)
				throw new FileNotFoundException(cdPath);
			// modal: returns once the user pressed OK or closed the prompt
			new CdDriveErrorDialog(null, true).setVisible(true);
		}
		new HttpDaemon(ThreadPriorities.idlePriority, ServerConfig.getDocumentsPort(), cd.getCanonicalPath());
	}
}
