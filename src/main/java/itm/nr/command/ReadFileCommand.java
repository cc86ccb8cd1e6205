/*
 * Sends one stop-term list of an index back to the client line by line. It resolves the index by
 * name, builds the list's file name inside the index directory, checks that the file's canonical
 * path stays inside that directory, then prints each line and an end marker. OK goes out first, so
 * any later failure is reported as a handler error followed by the end marker.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import app.catalog.IndexDatabase;
import file.net.util.ItemMissingException;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 *
 * Read File function command.
 *
 */
class ReadFileCommand extends CrawlerUrlCommands implements Command {
    
  /** Creates new ReadFileCommand */
  public ReadFileCommand(PrintStream output) {
    super(output, 0);
  }
    
    
  public void execute(Request req) {
    String listName=null;
    String indexName=null;
    IndexDatabase database=null;
    String           line=null;
    String directoryName=null;        // directory name for the index
    int              bytes=0;
    FileInputStream  fis=null;
    DataInputStream  dis=null;
    String fileName=null;
    request=req;
    printError("0 OK");
    // get index and list name from arguments
    Vector args=request.getArguments();
	
    try {
      indexName=(String)args.elementAt(0);
      listName=(String)args.elementAt(1);
      line=null;
    }
    catch ( ArrayIndexOutOfBoundsException e ) {
      printHandlerError("1 Syntax Error");
      printEnd();
      return;
    }
	
    try {
      if ( indexName==null ) {
        printHandlerError("1 Syntax Error");
        printEnd();
        return;
      }
      database=DatabaseCatalog2.getInstance().getDatabase(indexName);
    }
    catch ( ItemMissingException e ) {
      printHandlerError("12 No such NRindex");
      printEnd();
      return;
    }
    
    directoryName = database.getDirectory();
    fileName = buildStopTermFileName(listName,"Crawler_Url_StopTerm_Selected");
    
    // Canonical paths resolve .. parts and links, so a built name such as ../other, which points
    // outside the index directory, is refused with a syntax error.
    if ( !isInsideDirectory(new File(directoryName+File.separator),
                            new File(directoryName+File.separator+fileName)) ) {
      printHandlerError("1 Syntax Error");
      printEnd();
      return;
    }
    
    try{
      fis=new FileInputStream(directoryName+File.separator+fileName);
      dis=new DataInputStream(fis);
    }
    catch ( FileNotFoundException e ) {
      // print an "end of data" marker
      printHandlerError("58 Empty File");
      printEnd();
      return;
    }
    
    try {
      while ( true ) {
        try {
          // A read error ends the listing.
          line=dis.readLine();
        }
        catch ( IOException e ) { line=null; }
        if ( line==null ) break;
        // Lines are printed as read with no trimming or filtering, and the loop stops at end of
        // file or at the first read error.
        printLine(line);
      }
      printEnd();
    }
    finally {
      try {
        fis.close();
      }
      catch ( IOException e ) {}
    }
  }

  private static boolean isInsideDirectory(File dir, File file) {
    try {
      String base = dir.getCanonicalPath();
      // The trailing separator keeps a sibling such as /data/idx2 from passing as inside base
      // /data/idx.
      if (!base.endsWith(File.separator)) {
        base += File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
    }
    catch ( IOException e ) {
      // A path that cannot be resolved counts as outside, so the request is refused.
      return false;
    }
  }
}
