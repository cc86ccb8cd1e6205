/*
 * Opens the named template for writing in HTML format through
 * FormatTemplateCommandBase.beginWrite, replying 34 if that throws an IOException and 0 OK
 * otherwise.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/***
 * Set HTML Template command
 */
class SetHtmlTemplateCommand extends FormatTemplateCommandBase implements Command {
    
    public SetHtmlTemplateCommand(PrintStream output) {
        super(output, 0);
    }
    
    public void execute(Request req) {
        request=req;
        
        // get template name from args
        Vector args=request.getArguments();
        String name;
        String format;
        
        try {
            name=(String)args.elementAt(0);
            // The format is fixed, so only the first argument is read; an empty argument list
            // gives the syntax error.
            format="HTML";
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }

        // try to open file
        try {
          FormatTemplateCommandBase.beginWrite(format,name);
        }
        catch (IOException e) {
          printError("34 Cannot open format template");
          return;
        }
        
        printError("0 OK");
    }
    
}
