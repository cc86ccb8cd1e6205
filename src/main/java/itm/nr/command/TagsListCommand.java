/*
 * Lists tag names from etc/Tags.lst, a path relative to the working directory, sending each one
 * trimmed and in double quotes and skipping blank lines.
 */
package itm.nr.command;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintStream;

/***
 * List Tags command
 */
class TagsListCommand extends FormatTemplateCommandBase implements Command {
    
  public TagsListCommand(PrintStream output) {
    super(output, 0);
  }
    
  public void execute(Request req) {
    request=req;
    printError("0 OK");
    FileInputStream is=null;
    // read tags list
    try {
      // If the file cannot be opened, the reply is OK followed by an empty list.
      is=new FileInputStream("etc"+File.separator+"Tags.lst");
    }
    catch (IOException e) {
      printEnd();
      return;
    }
    DataInputStream dis=new DataInputStream(is);
    
    try {
      String str=null;
      
      // read a bunch of tags
      while ((str=dis.readLine())!=null) {
        str=str.trim();
        
        // ignore blank lines
        if (str.length()==0) {
          continue;
        }
        
        // print them out
        printReply("\""+str+"\"");
      }
    }
    catch (IOException e) {
    }

    // A read error ends the list early, but the file is still closed and the end marker still
    // sent.
    try{
      is.close();
    }
    catch(IOException e){}

    printEnd();
  }
}
