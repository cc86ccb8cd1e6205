package itm.nr.admin;

import itm.nr.command.AdminCommand;
import itm.nr.command.Command;
import itm.nr.command.Request;
import itm.nr.command.ResponseCodes;

import java.io.PrintStream;
import java.util.Vector;

/**
 * ADMIN LOGIN user password: the administrator logs in with the password of etc/Password. One
 * session at a time holds the login; it is known by the output stream of its connection.
 */
public class NRCPAdminLogin extends AdminCommand implements Command {
  private static PrintStream owner = null;
  private PrintStream session;

  public NRCPAdminLogin(PrintStream output) {
    super(output, "");
    session = output;
  }

  public void setOutput(PrintStream output) {
    super.setOutput(output);
    session = output;
  }

  public void execute(Request req) {
    request = req;
    Vector args = request.getArguments();
    if (args.size() < 2) {
      printError(ResponseCodes.syntaxErrorResponse);
      return;
    }
    if (!adminUserName.equals(args.elementAt(0)) || !getPassword().equals(args.elementAt(1))) {
      printError(ResponseCodes.accessDeniedResponse);
      return;
    }
    synchronized (NRCPAdminLogin.class) {
      if (null != owner && owner != session) {
        printError(ResponseCodes.alreadyLoggedInResponse);
        return;
      }
      owner = session;
    }
    printError(ResponseCodes.okResponse);
  }

  /**
   * Tells whether the session writing to this stream holds the login.
   */
  public static synchronized boolean isLoggedIn(PrintStream output) {
    return null != owner && owner == output;
  }

  /**
   * Releases the login if this session holds it.
   * @return true if it held the login.
   */
  public static synchronized boolean logout(PrintStream output) {
    if (null == owner || owner != output) {
      return false;
    }
    owner = null;
    return true;
  }
}
