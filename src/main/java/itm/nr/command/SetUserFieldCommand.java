/*
 * Records a user-defined field for an index from three arguments: the index name, the field name
 * and the type. The type must pass isValidType before writeEntry is called.
 */
package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

class SetUserFieldCommand extends UserFieldsCommandBase 
		      implements Command
{

  public SetUserFieldCommand(PrintStream ps) {
    super(ps, 0);
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    String indexName;
    String fieldName;
    String fieldType;

    try {
      indexName = (String)args.elementAt(0);
      fieldName = (String)args.elementAt(1);
      fieldType = (String)args.elementAt(2);
    } catch (ArrayIndexOutOfBoundsException ignore) {
      // fewer than three args
      printError("1 Syntax Error");
      return;
    }
    if (!isValidType(fieldType)) {
      // unknown field type
      printError("1 Syntax Error");
      return;
    }

    try {
      writeEntry(indexName, fieldName, fieldType);
    } catch (IOException e) {
      // An IOException from writing is reported as code 56, and no OK follows.
      printError("56 Unable to set user-defined field");
      return;
    }

    printError("0 OK");
  }

}
