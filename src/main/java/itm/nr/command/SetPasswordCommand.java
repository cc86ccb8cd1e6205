package itm.nr.command;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

/**
 *
 * Set administration password command.
 *
 */
class SetPasswordCommand extends AdminCommand implements Command {
    
  /** Creates new SetPasswordCommand */
  public SetPasswordCommand(PrintStream output) {
    super(output,"");
  }
    
  public void execute(Request req) {
    request=req;
    
    // get username, oldpass, newpass from arguments
    Vector args=request.getArguments();
    String username;
    String oldPassword;
    String newPassword;
    
    try {
      username=(String)args.elementAt(0);
      oldPassword=(String)args.elementAt(1);
      newPassword=(String)args.elementAt(2);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      printError("1 Syntax Error");
      return;
    }
    
    // Only the administrator account may change the password.
    if (!username.equals("nradmin")) {
      printError("4 Access denied");
      return;
    }
    
    // verify old password
    if (!AdminCommand.getPassword().equals(oldPassword)) {
      printError("4 Access denied");
      return;
    }
    
    // don't allow newPassword to be empty
    if (newPassword.equals("")) {
      printError("30 Unable to set password");
      return;
    }
    
    // attempt to set new password
    try {
      // A write failure answers like the empty-password case, and the old password may or may not
      // still be in effect.
      AdminCommand.writePassword(newPassword);
    }
    catch (IOException e) {
      printError("30 Unable to set password");
      return;
    }
    
    printError("0 OK");    
  }
}
