/*
 * Unix form of the setup dialog. The install path is the chosen directory plus examplesoft/.
 * writeConfig fills that folder from the working directory using /bin/cp and chmod 644, loads the
 * copied Server.cfg, sets the CD path and the temp HTML directory and URLs, then saves.
 */
package app.serve;

import file.net.util.DirectoryList;
import file.net.util.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/** 
 *  Setup guide for the unix version. Copies Server.cfg and the temp files into the
 *  install directory and writes all paths to Server.cfg.
 */
public class UnixSetup extends ServerSetupDialog 
{
	public UnixSetup(String title, String defaultPath)
	{
		super(title, defaultPath);
	}

	protected String getAppName()
	{
		return "UnixServer";
	}//end getAppName

	private String ensureDirectory ( String dirStr )
	    throws IOException
	{
		// Creates only the last directory level; a failed mkdir is silent, and the path string is
		// returned either way.
		File folder = new File(dirStr);
		if (!folder.exists()) {
			boolean success;
			success = folder.mkdir();
			if (success)
				System.out.println(folder.toString() + " created!");
				
		}
		
		return folder.toString();			
	}

	// part of the working directory before the install folder
	private String findInstallRoot()
	{
		String old_dir;		
		old_dir = System.getProperty("user.dir");
		// Slashes come back as tokens, so the prefix keeps them: the working directory
		// /opt/examplesoft/bin gives /opt/, which is trimmed to /opt. Without an examplesoft
		// segment, the whole working directory is returned, minus one trailing slash.
		StringTokenizer tokenizer = new StringTokenizer(old_dir,"/",true);

		String tmp;
		StringBuffer temp = new StringBuffer("");
		boolean done = true;
		while(done && tokenizer.hasMoreElements())
		    {
			done = true;
			tmp = tokenizer.nextToken();

			if ( tmp.equals("examplesoft"))
			    {
				done = false;
				break;
			    }
			else
			    temp.append(tmp);
		    }
		String temp2 = temp.toString();

		if(temp2.endsWith("/"))
		    temp2 = temp2.substring(0,temp2.length()-1);

		return temp2;
	}


	protected String getInstallPath()
	    throws IOException
	{
		try { 

			// Both branches append examplesoft/ to a base, e.g. /tmp gives /tmp/examplesoft/. The
			// base is the raw field text, created first, when DirectoryList.checkDirectory rejects
			// it, and otherwise the DirectoryList's path. Any exception is printed and the process
			// exits with status 1.
			userDir = System.getProperty("user.dir");
			String	dirStr = dirField.getText().trim();

			if ( !DirectoryList.checkDirectory( dirStr ))
			    {
				ensureDirectory( dirStr);

				installDir = dirStr + "/examplesoft/";  // append the install folder to the chosen path
			    }//end if
			else
			    {
				dirInfo = new DirectoryList(dirStr);
				installDir = dirInfo.path + "/examplesoft/";	
			    }	

		}
		catch (Exception e ) {
		    e.printStackTrace();
		    System.exit(1);
		}

		return installDir;
	}

	private void copyConfigFiles(String nrToolsetDir)
	{
		Runtime runtime = Runtime.getRuntime();
		osName = System.getProperty("os.name");

		try {
			// Nothing is copied on Windows.
			if(!osName.startsWith("Win")) {
			    String cwd = System.getProperty("user.dir");
			
			    // ensureDirectory here creates the examplesoft folder itself; getInstallPath only
			    // created its parent.
			    String toPath = ensureDirectory(getInstallPath());

			    try {
				String command = "/bin/cp  " + cwd + File.separator + "etc" + File.separator + "Server.cfg" + " " + toPath;
				Process p = runtime.exec(command);
				// waitFor makes each copy finish before the next command starts; for the temp
				// files, cp's error output is echoed to the console.
				p.waitFor();						
				String[] tempfiles = listTempFiles();
				// listTempFiles reads the same cwd/temp folder that these copy commands use as
				// their source.
				for(int i = 0; i < tempfiles.length; i++) {
				    p = runtime.exec("/bin/cp  " + cwd + File.separator + "temp" + File.separator +tempfiles[i]+" "+toPath);
				    p.waitFor();						
				    InputStream r = p.getErrorStream();
				    int c;
												
				    while ((c = r.read ()) != -1)
					System.out.print ((char) c);			
				    r.close ();
				    // now set the permission right
				    p = runtime.exec("/bin/chmod 644 "+toPath+File.separator+tempfiles[i]);
				}

				// make Server.cfg accessible
				p = runtime.exec("/bin/chmod 644 " + toPath+File.separator+"Server.cfg");

			    }	
			    catch (Exception e)
				{
				    e.printStackTrace();
				} // try
			}//if
		}//try 
		catch (Exception e)
		    {
			e.printStackTrace();
		    }// try
	}//copyConfigFiles

	
	protected void writeConfig()
	    throws IOException
	{
		// installDir was already set through getInstallPath, e.g. /tmp/examplesoft/ gives cfgPath
		// /tmp/examplesoft/Server.cfg.
		cfgPath = installDir + "Server.cfg";

		copyConfigFiles(installDir);   // copy to the installDir

		ServerConfig.load(cfgPath); // load into ServerConfig 

		// With multiple CDs, the loaded CD path is written back unchanged; otherwise it becomes
		// the part of the working directory before examplesoft.
		if(ServerConfig.enabled)
		    ServerConfig.setCdPath(ServerConfig.getCdPath());
		else
		    {
			String cdPath = findInstallRoot();
			ServerConfig.setCdPath(cdPath);
		    }			
		// translate the path into URL style
		installDir = installDir.replace('\\', '/');
		ServerConfig.setTempHtmlDir ( installDir );
		// A Unix path such as /tmp/examplesoft/ has no backslash or colon, so it gives the URL
		// file:/tmp/examplesoft/.
		installDir = installDir.replace( ':','|');
		ServerConfig.setTempHtmlUrl( "file:" + installDir);
		ServerConfig.setNoResultUrl( "file:" + installDir + "noResults.html");
		ServerConfig.save();
	}//end

}
