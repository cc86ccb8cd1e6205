package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import itm.nr.urlhandler.UrlUtil;
import file.net.util.ItemMissingException;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

class ListFilesCommand extends MapCommandHandler implements Command {

    public ListFilesCommand (PrintStream output) {
	super(output, 0);
    }

    // inputs: database name, URL
    //
    // Look up the map entry for the URL
    // If no match return OK anyway, but empty
    // Map the URL onto the mapped directory
    //
    // Try to list the target directory, else retry with a trailing dot
    // If not possible return OK anyway, but empty
    // For each file in the directory output type, name and file info
    public void execute (Request request) {
	this.request = request;
	Vector parms = this.request.getArguments();
	String dbname;
	String url;
	try {
	    dbname = (String)parms.elementAt(0);
	    url = UrlUtil.normalize((String)parms.elementAt(1));
	    new URL(url);
	}
	catch (ArrayIndexOutOfBoundsException e) {
	    printError("1 Syntax Error");
	    return;
	}
	catch (MalformedURLException e) {
	    printError("1 Syntax Error");
	    return;
	}
	printError("0 OK");
	
	IndexDatabase db;
	try {
	    db = DatabaseCatalog2.getInstance().getDatabase(dbname);
	    
	    Vector match = findMapEntry(db, url);
	    
	    if (match.size() != 2) {
		printEnd();
		return;
	    }
	    
	    String urlProbe = (String)match.elementAt(0);
	    String dirName = (String)match.elementAt(1);
	    if (!dirName.endsWith("/"))
		dirName += "/";
	    
	    String urlLocal = url.substring(urlProbe.length());
	    String dirFull = dirName + urlLocal;
	    
	    if (isWithin(dirName, dirFull)) {
		try {
		    listDirectory(dirFull);
		}
		catch (IOException e) {
				// retry with a trailing dot
		    if (isWithin(dirName, dirFull + "."))
			listDirectory(dirFull + ".");
		}
	    }
	}
	catch (IOException e) {
	}
	catch (ItemMissingException e) {
	}
	printEnd();
	return;
    }
    
    private static boolean isWithin (String baseName, String pathName) throws IOException {
	String base = new File(baseName).getCanonicalPath();
	String path = new File(pathName).getCanonicalPath();
	if (base.endsWith(File.separator))
	    return path.startsWith(base);
	return path.equals(base) || path.startsWith(base + File.separator);
    }

    private void listDirectory (String dirName) throws IOException {
	String[] info = { null, null };
	
	File dir = new File(dirName);
	if (!dir.exists() || !dir.isDirectory()) {
	    return;
	}
	String[] names = dir.list();
	if (null == names) {
	    throw new IOException();
	}
	
	for (int count = 0; count < names.length; count++) {
				// skip hidden files
	    File file = new File(dir, names[count]);
	    if (names[count].startsWith("."))
		continue;
	    String type;
	    if (file.isDirectory()) {
		type = "T";
	    }
	    else {
		type = "F";
	    }
	    info = fileInfo(file);
	    printReply(type + " " + UrlUtil.escape(UrlUtil.normalize(names[count])) + " " + "FILE" + " "
		       + info[0] + " " + info[1]);
	}
    }

}
