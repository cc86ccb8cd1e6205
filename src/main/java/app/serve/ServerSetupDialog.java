/*
 * An AWT frame for choosing the temporary-file directory; subclasses supply the install path, the
 * application name and the config writing. The constructor lays out two labels, a path field
 * holding the OS default, and OK and Cancel buttons. It then at once writes the config when no
 * Server.cfg exists under the install path, or otherwise restarts through startExisting, and sets
 * installDone on success. Pressing OK later repeats this from the field after creating and
 * checking the directory; Cancel or closing the window exits the process. The path field and the
 * install state are static, so every dialog instance shares them.
 */
package app.serve;

import file.net.util.DirectoryList;
import file.net.util.FileErrorDialog;
import file.net.util.FileNotDirectoryDialog;
import file.net.util.WriteErrorDialog;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.io.File;
import java.io.IOException;

/** 
 *  ServerSetupDialog is a frame window dialog which asks the user to choose the directory
 *  for temporary files. If Server.cfg is already there, the existing installation is
 *  started, otherwise the configuration is written.
 *
 *
 */

public abstract class ServerSetupDialog extends Frame
{

    protected static String	osName;
    protected static String	userDir;
    protected static DirectoryList dirInfo;   // directory list reference
    protected static String fallbackPath;
    protected static String installDir;
    /**
     * Static and shared by every dialog; DesktopServer reads it right after construction.
     */
    protected static boolean installDone = false;
    protected String cfgPath = "";
	Button			okButton,
		cancelButton;
	/**
	 * Static; subclasses read the chosen path from it in getInstallPath.
	 */
	static TextField		dirField;
	Label			messageLabel;
	String			pendingPath;

	public ServerSetupDialog( String title, String def )
	{
		super( title );

		GridBagConstraints	constraint = new GridBagConstraints();
		GridBagLayout		layout = new GridBagLayout();

		this.setFont( new Font("Dialog", Font.BOLD, 12));
		this.setLayout( layout);
		this.setBackground( Color.lightGray);

		// messageLabel is reused, so after the constructor it refers to the second label.
		messageLabel = new Label("Please enter the directory to copy temporary files.");
		constraint.gridx = 1;
		constraint.gridy = 1;
		constraint.gridwidth = 4;
		constraint.gridheight = 1;
		constraint.weightx = 1.0;
		constraint.weighty = 0.0;
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.insets = new Insets(0,30,0,0);
		layout.setConstraints(messageLabel,constraint);
		this.add( messageLabel );


		messageLabel = new Label("Note: This installation will create the directory if it does not exist.");
		constraint.gridx = 1;
		constraint.gridy = 2;
		constraint.gridwidth = 4;
		constraint.gridheight = 1;
		constraint.weightx = 1.0;
		constraint.weighty = 0.0;
		constraint.anchor = GridBagConstraints.NORTHWEST;
		constraint.insets = new Insets(0,30,0,0);
		layout.setConstraints(messageLabel,constraint);
		this.add( messageLabel  );
	    
		// The field must be filled before the install check below, because isInstalled calls
		// getInstallPath, which reads this text.
		dirField = new TextField(" ");
		dirField.setText(def);               // set text dir, hook layout constraints
		constraint.gridx = 1;
		constraint.gridy = 3;
		constraint.gridwidth = 2;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weightx = 1.0;
		constraint.weighty = 0.0;
		constraint.anchor = GridBagConstraints.NORTHWEST;
		// The buttons set no anchor and keep NORTHWEST from here, as one constraint object is
		// reused for every component.
		constraint.insets = new Insets(20,30,0,50);
		layout.setConstraints(dirField,constraint);
		this.add( dirField );

		okButton = new Button("OK");
		constraint.gridx = 1;
		constraint.gridy = 4;
		constraint.gridwidth = 1;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weightx = 1.0;
		constraint.weighty = 0.0;
		constraint.insets = new Insets(10,30,0,50);
		layout.setConstraints(okButton,constraint);
		this.add( okButton );

		cancelButton = new Button("Cancel");
		constraint.gridx = 2;
		constraint.gridy = 4;
		constraint.gridwidth = 1;
		constraint.gridheight = 1;
		constraint.fill = GridBagConstraints.BOTH;
		constraint.weightx = 1.0;
		constraint.weighty = 0.0;
		constraint.insets = new Insets(10,30,0,50);
		layout.setConstraints(cancelButton,constraint);
		this.add( cancelButton );

		// The constructor does the install or start at once, before the window is shown, and marks
		// the install done unless writing failed.
		if (!isInstalled()) {				
			try {
				writeConfig();
			}
			catch(IOException e)
			    {
				e.printStackTrace();
				// On a write failure the constructor returns early, and installDone keeps its
				// previous value, false by default.
				return;
			    }
		}
		else if (!startExisting())
		    return;
		
		installDone = true;
 
	}
	
    /**
     * Handles presses under the old AWT event model. Cancel exits first, so the rest runs only for
     * OK. The typed path is created with mkdirs and then checked; a rejected path returns true and
     * leaves the dialog open. Otherwise the config is written and the dialog disposed, or the
     * existing install is restarted and the dialog hidden. Any exception prints a hint naming
     * cfgPath and exits with status 1.
     */
    public boolean action( Event e, Object arg)
    {
		if (e.target == cancelButton) {
			exitApplication();
		}
		if (e.target instanceof Button) {
			try {		    		    
				File 	file = new File( dirField.getText().trim());
				
				if(!file.exists()) 
				    {
					System.out.println("Directory "+file.toString()+" does not exist. creating ...");
					// mkdirs also creates missing parents, so validateDirectory's single-level
					// mkdir usually finds the path already present.
					file.mkdirs();
				    } 
				
				if (!validateDirectory())
					return true;
				
				if (!isInstalled())                                    // server's not been installed
				{
					System.out.println("Copying temp files on " + getInstallPath() +", please wait ..." );
					writeConfig();
					this.dispose();
				}
				else {
					this.hide();
					startExisting();
				}
				// installDone is set after either branch.
				installDone = true;
				
			}
			catch(Exception ex)  // deal with other setup exceptions
			    {
				System.out.println(getAppName() + " --> " + ex);
				System.out.println("Please delete " + cfgPath + " and reinstall.");
				System.exit(1);
			}
		}
		return false;
    }//end action
    
	protected abstract String getAppName();	
																				
	public String getCfgPath()
	{
		return cfgPath;
	}

	protected  void exitApplication()
	{
		this.dispose();
		System.exit(0);
	}
		
    protected abstract String getInstallPath()
	throws IOException;

	/**
	 * Closing the window exits the whole process with status 0, just as Cancel does.
	 */
	public boolean handleEvent( Event	event )
	{
		if (event.id == Event.WINDOW_DESTROY) {
			exitApplication();
		}
		
		return super.handleEvent( event );
	}


	protected abstract void writeConfig()
	    throws IOException;

	protected String[] listTempFiles()
	{
		// Lists the temp folder relative to the working directory; File.list returns null when
		// that folder is missing or is not a directory.
		File tempDir = new File("temp");	
		String[] tempfiles = tempDir.list();
		return tempfiles;
	}
		
	public boolean isInstalled()
	{                 // test whether Server.cfg exists under the install directory
		
	    // retVal starts true, so an exception from getInstallPath is printed and the install
	    // counts as present. When Server.cfg is found, installDir is set to the path, e.g.
	    // /tmp/examplesoft/ is checked as /tmp/examplesoft//Server.cfg, which File resolves
	    // normally.
	    boolean retVal = true;
		try {
			String path = getInstallPath();
			String servCfgPath = path + "/Server.cfg";
			File cfg = new File(servCfgPath);
			if (!cfg.exists())
				retVal = false;
			else
				installDir = path;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;			
	}
		
	/**
	 * A start on an existing install also goes through writeConfig, so the paths in Server.cfg are
	 * rewritten each time. Returns false if writing failed.
	 */
	protected boolean startExisting()
	{				
		try {
			System.out.println("Already installed, so starting NRServer.... ");
			writeConfig();
			
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		return true;
	}
	
    /**
     * Creates a missing directory with mkdir, one level only. It shows an error dialog and returns
     * false when that fails, when the path is a file, or when the path is not writable, so that
     * action keeps the dialog open.
     */
    protected boolean validateDirectory()
    {
		boolean retVal = true;
		try {
			String 	path = dirField.getText().trim();
			File 	file = new File( path );
	
			if ( !file.exists() ) 
			{
			    if ( !file.mkdir() )
			    {

				
				new FileErrorDialog( this,  path );
				retVal = false;
			    }
			}
			else if ( !file.isDirectory() )
			{
				new FileNotDirectoryDialog(this,  path );
				retVal = false;
			}
			else if ( !file.canWrite() )
			{
				new WriteErrorDialog(this, path );
				retVal = false;
			}
		}
		catch ( Exception e ) {
				System.out.println("getPath() failed");
				System.exit(1);
		}
		return retVal;
    }//end validateDirectory
	
	/** check whether this dialog is already terminated. 
	*/
	public boolean isInstallPending()
	{
		// True until some dialog has finished an install, because installDone is static.
		return !installDone;
	}
}
