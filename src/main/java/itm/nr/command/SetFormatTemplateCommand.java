/*
 * Stores text for a named format template in the lexicon of a named index, replying 21 when the
 * write fails with an IOException and 22 when the template does not exist.
 */
package itm.nr.command;

import app.catalog.DatabaseCatalog2;
import file.net.util.ItemNotFoundException;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/***
 * Set Format Template command
 *
 */
class SetFormatTemplateCommand extends FormatTemplateCommandBase implements Command {
    
    public SetFormatTemplateCommand(PrintStream output) {
        super(output, 0);
    }
    
    public void execute(Request req) {
        request=req;
        
        // get index, template, and text from args
        Vector args=request.getArguments();
        String name;
        String template;
        String text;
        try {
            name=(String)args.elementAt(0);
            template=(String)args.elementAt(1);
            // Index name, template and text are all required; any further arguments are ignored.
            text=(String)args.elementAt(2);
        }
        catch (ArrayIndexOutOfBoundsException e) {
            printError("1 Syntax Error");
            return;
        }
        
        // try to set it
        try {
            // Lookup of the index, fetch of its lexicon and the template write run as one chain,
            // so an exception at any step skips the OK reply.
            DatabaseCatalog2.getInstance().getDatabase(name).getLexicon().setTemplate(template,text);
        }
        catch (IOException e) {
            printError("21 Unable to set format template");
            return;
        }
        catch (ItemNotFoundException e) {
            printError("22 Format template does not exist");
            return;
        }
        
        printError("0 OK");
    }
    
}
