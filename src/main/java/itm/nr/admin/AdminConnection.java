package itm.nr.admin;

import file.net.util.AbstractSocketClient;
import file.net.util.DelayedTask;
import file.net.util.ServerConfig;
import file.net.util.ThreadPriorities;
import file.net.util.TimeoutHandler;
import itm.nr.command.AdminCommand;
import itm.nr.command.AdminInterface;
import itm.nr.command.AdminService;
import itm.nr.command.CommandRegistry;
import itm.nr.command.CrawlerCommandHandler;
import itm.nr.command.FormatTemplateCommandBase;
import itm.nr.command.HelpCommand;
import itm.nr.command.MapCommandHandler;
import itm.nr.command.Request;
import itm.nr.command.ResponseCodes;
import itm.nr.command.ServerCommandBase;
import itm.nr.command.StopWordCommands;
import itm.nr.command.UrlCommand;
import itm.nr.command.UserFieldsCommandBase;

import java.io.IOException;
import java.net.Socket;

/**
 * One admin client: reads NRCP/1.0 lines and hands them to its AdminInterface, which answers on
 * the same socket. Commands that need a login are refused before ADMIN LOGIN. ADMIN LOGOUT, the
 * end of the client's input or the idle timeout end the session.
 */
public class AdminConnection extends AbstractSocketClient implements TimeoutHandler {
  private Session commands;
  private volatile long lastActive;
  private volatile boolean busy = false;
  private boolean closed = false;

  public AdminConnection(Socket socket) throws IOException {
    super(socket);
    // no pause before closing
    setTimeoutSeconds(0);
    commands = new Session();
    CommandRegistry.getInstance().put("ADMIN", new AdminCommand(output));
    CommandRegistry.getInstance().put("HELP", new HelpCommand(output));
    lastActive = System.currentTimeMillis();
    new DelayedTask(this, ServerConfig.getAdminConnTimeoutSecs(), ThreadPriorities.timerPriority);
    setPriority(ThreadPriorities.serverPriority);
    start();
  }

  public void run() {
    String reply = null;
    try {
      while (true) {
        String line = input.readLine();
        if (null == line || line.length() == 0 || line.equals("null")) {
          break;
        }
        busy = true;
        Request rq = new Request(line);
        if (rq.isValid() && rq.getServerHost().length() == 0
            && "ADMIN".equals(rq.getIndexName()) && "LOGOUT".equals(rq.getSessionId())) {
          reply = ResponseCodes.okResponse;
          break;
        }
        commands.processLine(line);
        output.flush();
        lastActive = System.currentTimeMillis();
        busy = false;
      }
    } catch (IOException e) {
    } finally {
      close(reply);
    }
  }

  /**
   * Re-arms the idle timer while the client is active; otherwise drops the connection.
   */
  public void onTimeout() {
    long limit = ServerConfig.getAdminConnTimeoutSecs() * 1000L;
    long idle = System.currentTimeMillis() - lastActive;
    synchronized (this) {
      if (closed) {
        return;
      }
    }
    if (busy || idle < limit) {
      long wait = busy ? limit : limit - idle;
      new DelayedTask(this, (int) (wait / 1000) + 1, ThreadPriorities.timerPriority);
      return;
    }
    AdminService.dropConnection(this);
  }

  /**
   * Closes the connection when it has been idle too long.
   */
  public void timeout() {
    close(null);
  }

  /**
   * Releases the login, then sends the last reply if any; the session that held the login leaves
   * no half-written file behind.
   */
  private void close(String reply) {
    synchronized (this) {
      if (closed) {
        return;
      }
      closed = true;
    }
    if (NRCPAdminLogin.logout(output)) {
      StopWordCommands.deleteTempFile();
      UserFieldsCommandBase.deleteTempFile();
      FormatTemplateCommandBase.abortWrite();
      UrlCommand.cancelWrite();
      MapCommandHandler.closeMapFile();
      MapCommandHandler.closeExtFile();
      ServerCommandBase.clearCurrentList();
    }
    commands.closeRelay();
    if (null != reply) {
      output.println(Request.getVersion() + " " + reply);
    }
    closeStreams();
    AdminService.removeConnection(this);
  }

  /**
   * The commands of this session: a group that needs a login refuses the request before ADMIN
   * LOGIN.
   */
  private class Session extends AdminInterface {
    Session() {
      super(AdminConnection.this.output);
    }

    protected boolean checkAccess(Request rq, String group) {
      CrawlerCommandHandler cmd = (CrawlerCommandHandler) CommandRegistry.getInstance().get(group);
      if (null != cmd && cmd.accepts(rq) && !NRCPAdminLogin.isLoggedIn(output)) {
        output.println(Request.getVersion() + " " + ResponseCodes.accessDeniedResponse);
        return false;
      }
      return true;
    }

    void closeRelay() {
      if (null != relayConnection) {
        relayConnection.close();
      }
    }
  }

  public String toString() {
    return "AdminConnection " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
  }
}
