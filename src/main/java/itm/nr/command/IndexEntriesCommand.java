/*
 * Replies with the lines of an index's user entries file. The first argument names the index, and
 * the second is prefixed to "Entries.usr" inside the index directory. Each line is sent with '='
 * turned into a space, so "a=b" goes out as "a b".
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Handler that sends the lines of an index's user entries file.
 */

class IndexEntriesCommand extends UserFieldsCommandBase
	implements Command {
public IndexEntriesCommand( PrintStream output) {
	super( output, 0);
	}

/**
 * Canonical paths resolve ".." and links; the appended separator keeps "/d/idx2" from matching the
 * base "/d/idx".
 */
private static boolean isInside( File base, File file) throws IOException {
	String basePath = base.getCanonicalPath();
	if (!basePath.endsWith( File.separator)) {
		basePath += File.separator;
		}
	return file.getCanonicalPath().startsWith( basePath);
	}

public void execute( Request request_c) {
	this.request = request_c;

	String value = null;
	String indexer = null;
	Vector args = request.getArguments();
	String suffix = null;
	try {
		indexer = (String) args.elementAt( 0);
		suffix = (String) args.elementAt( 1);
		value = null;
		}
	catch( ArrayIndexOutOfBoundsException e) {
		printError( "1 Syntax Error");
		printEnd();
		return;
		}

	IndexDatabase db = null;
	try 
	{
		DatabaseCatalog2 catalog = DatabaseCatalog2.getInstance();
		db = catalog.getDatabase( indexer);
	}
	catch (ItemMissingException ie)
	{
		printError( "12 No such NRindex");
		printEnd();
		return;
	}

	String path2 = db.getDirectory();

	// "0 OK" is sent before the file is checked, so a file that is outside the directory, missing
	// or unreadable yields OK followed only by the end marker.
	printError( "0 OK");

	String path3 = path2+"/"+suffix+"Entries.usr"; 

	FileInputStream stream = null;
	try
	{
		if (!isInside( new File( path2+"/"), new File( path3)))
		{
			printEnd();
			return;
		}
		stream = new FileInputStream( path3);
	}
	catch (IOException ie)
	{
		printEnd();
		return;
	}
	DataInputStream input = new DataInputStream( stream);
		
	try
	{
		String line = null; 
		while ((line = input.readLine()) != null)
		{
			line = line.replace( '=', ' ');
			printReply( line);
		}
	}
	catch (IOException ie)
	{

	}
	
	printEnd();
	
	try
	{
		stream.close(); 
	} 
	catch (IOException e) 
	{
		
	} 
	
	}
}
