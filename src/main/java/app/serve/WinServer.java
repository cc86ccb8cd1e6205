/*
 * Installs the server by resolving an install directory from dirField, copying Server.cfg and
 * every file in the working directory's temp folder into it, and then rewriting the copied
 * configuration. The rewrite loads the copy, sets the CD path, and stores the temp HTML directory,
 * its file URL and the no-results page URL before saving. installDir is shared state:
 * getInstallPath sets it, and writeConfig reads it and rewrites it in place.
 */
package app.serve;

import file.net.util.DirectoryList;
import file.net.util.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class WinServer extends ServerSetupDialog {
    
    public WinServer(String aName, String subPath) {
        super(aName, subPath);
    }

    protected String getAppName() { return "WinServer";}

	private void copyFile(File sourceFile, File destFile) {
		try {
			FileInputStream sfis = new FileInputStream(sourceFile);
			FileOutputStream dfos = new FileOutputStream(destFile);

			// The buffer is sized from available(); each chunk read is written until read returns
			// 0 or -1.
			byte[] buff = new byte[sfis.available()];
			int nob = 0;
			while((nob = sfis.read(buff)) > 0) {
				dfos.write(buff, 0, nob);
            }

			sfis.close();
			dfos.flush();
			dfos.close();
		} catch(IOException e) {
			System.out.println("EXCEPTION RAISED");
			e.printStackTrace();
		}
    }

	private String getRootDrive() {
		String rootPath = null;
		String dir = System.getProperty("user.dir");
		StringTokenizer st = new StringTokenizer(dir, File.separator);
		// Example: a working directory of "C:\app\bin" with "\" as the separator gives the first
		// token "C:", so the result is "/C:".
		rootPath = new StringBuffer()
					.append("/")
					.append(st.nextToken())
					.toString();
 		return rootPath;
    }

	protected String getInstallPath() throws IOException {
		String dir = null;

		try {
			userDir = System.getProperty("user.dir");

			dir = new String(dirField.getText().trim());
			// Everything before the first colon is kept. An empty field throws here, which leads
			// to the exit below.
			fallbackPath = new StringTokenizer(dir, ":").nextToken();
			boolean dirChanged = true;

			// Examples: "D:" and "D:\" both give "D:\" without a lookup. "D:\Data" keeps
			// dirChanged true and is resolved through DirectoryList.
			if(dir.equals(new StringBuffer().append(fallbackPath).append(":").toString())) {
				dirChanged = false;
				installDir = new StringBuffer().append(fallbackPath).append(":\\").toString();
            }

			if(dir.equals(new StringBuffer().append(fallbackPath).append(":\\").toString())) {
				dirChanged = false;
				installDir = new StringBuffer().append(fallbackPath).append(":\\").toString();
            }

			if(dirChanged) {
				dirInfo = new DirectoryList(dir);
				installDir = dirInfo.path;

			}
        }
		catch(Exception e) {
			// Any failure while reading or resolving the path is reported and quits setup with
			// status 1.
			e.printStackTrace();
			System.exit(1);
		}
		return installDir;
	}

	private void copyFilesTo(String dir) {
		try {
			// The target is read again through getInstallPath, and a directory that cannot be
			// created ends the copy silently.
			File file = new File(getInstallPath());
			if(!file.exists()) {
				if(!file.mkdir())
					return;
            }

			String uDir = System.getProperty("user.dir");
			File sourceFile = new File(
										new StringBuffer()
										.append(uDir)
										.append(File.separator)
										.append("etc")
										.append(File.separator)
										.append("Server.cfg")
										.toString()
									   );

			File destFile = new File(
										new StringBuffer()
										.append(getInstallPath())
										.append(File.separator)
										.append("Server.cfg")
										.toString()
									 );
		
			copyFile(sourceFile, destFile);
			
			// Copy all files from the temp directory to install dir.
			File srcDir = new File(
								new StringBuffer()
								.append(uDir)
								.append(File.separator)
								.append("temp")
								.toString()
							);
			// If temp is not a directory, listFiles returns null, and the exception that follows
			// is caught and printed below.
			File fList[] = srcDir.listFiles();
			for(int i = 0; i < fList.length; i++) {
				destFile = new File(
										new StringBuffer()
										.append(getInstallPath())
										.append(File.separator)
										.append(fList[i].getName())
										.toString()
								   );
				copyFile(fList[i], destFile);
            }
		}
		catch(Exception e) {
			e.printStackTrace();
		}
    }

	protected void writeConfig() throws IOException {
		
	// copy config file from etc to inst dir.
		copyFilesTo(installDir);

		// load config file in the install dir.
		ServerConfig.load(
			new StringBuffer()
				.append(installDir)
				.append(File.separator)
				.append("Server.cfg")
				.toString()
		);

		// When enabled, the loaded CD path is written back unchanged; otherwise the root drive of
		// the working directory is used.
		if(ServerConfig.enabled) {
			ServerConfig.setCdPath(ServerConfig.getCdPath());
		}
		else {
			ServerConfig.setCdPath(getRootDrive());
		}

		// Example: "C:\Search" becomes "C:/Search", so the temp HTML directory is "C:/Search/".
		installDir = installDir.replace('\\', '/');
		ServerConfig.setTempHtmlDir(
							new StringBuffer()
								.append(installDir)
								.append("/")
								.toString()
							);

		// Continuing the example, "C:/Search" becomes "C|/Search", giving "file:/C|/Search/" and
		// "file:/C|/Search/noResults.html".
		installDir = installDir.replace(':', '|');
		ServerConfig.setTempHtmlUrl(
						new StringBuffer()
							.append("file:/")
							.append(installDir)
							.append("/")
							.toString()
						);

		ServerConfig.setNoResultUrl(
						new StringBuffer()
							.append("file:/")
							.append(installDir)
							.append("/")
							.append("noResults.html")
							.toString()
						);

		// The save happens only after all four settings are updated.
		ServerConfig.save();
	}

}
