package itm.nr.command;

import itm.nr.admin.NRCPAdminLogin;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

public class AdminCommand extends CrawlerCommandHandler {
    public static final String adminUserName = "nradmin";
    private static final String PING_COMMAND = "PING";   // Allow access
    private static final String LOGIN_COMMAND = "LOGIN"; // Allow access
    private static final String GET_VERSION_COMMAND = "GET_VERSION"; // Allow access
    private static final String PASSWORD_COMMAND = "PASSWORD";  // Allow access
    private static final String PASSWORD_FILE_KEY = "Password";  // Password file below etc/
    
    /**
     * Creates the admin handler and registers its sub commands.
     * <p>
     * @param aStream Stream used to output the result.
     */
    public AdminCommand(PrintStream aStream) {
        super(aStream);
        handlers = new Hashtable();
        handlers.put(LOGIN_COMMAND, new NRCPAdminLogin(aStream));
        handlers.put(GET_VERSION_COMMAND, new InfoCommand(aStream));
        handlers.put(PASSWORD_COMMAND, new SetPasswordCommand(aStream));
        handlers.put(PING_COMMAND, new NoOpHandler(aStream));
        handlers.put("SHUTDOWN", new ShutdownCommand(aStream));
    }

    /**
     * Creates the handler without registering any sub commands.
     */

    public AdminCommand(PrintStream aStream, String name) {
        super(aStream);
    }

    /**
     * return the password of administration.
     */

    public static String getPassword() {
        return readFirstLine(PASSWORD_FILE_KEY);
    }

    /**
     * Open a file and read the first line and return it.
     * <p>
     * @param fileName name of file.
     */
    public static String readFirstLine(String fileName) {
        FileInputStream inputStream = null;
        DataInputStream reader = null;
        try {
            inputStream = new FileInputStream("etc/" + fileName);
        } catch (IOException exc) {
            return "";
        }
        reader = new DataInputStream(inputStream);
        String result = "";
        try {
            String tmp = reader.readLine();
            if (tmp != null) {
                result = tmp.trim();
            }
        } catch (IOException exc) {
        }

        try {
            inputStream.close();
        } catch (IOException exc) { /* Cannot do anything upon fails of close */
        }
        return result;
    }

    protected static void writePassword(String aPassword) throws IOException {
        FileOutputStream outputStream = new FileOutputStream("etc/" + PASSWORD_FILE_KEY);
        PrintStream writer = new PrintStream(outputStream);
        writer.println(aPassword);

        try {
            outputStream.close();
        } catch (IOException ex) { /* Cannot do anything upon fails of close */
        }
    }

    public boolean accepts(Request rq) {
        if (rq.getSessionId().equals(PING_COMMAND) ||
                rq.getSessionId().equals(LOGIN_COMMAND) ||
                rq.getSessionId().equals(GET_VERSION_COMMAND)) {
            return false;
        }
        return true;
    }
    /**
     * Returns false for PING, LOGIN and PASSWORD requests and true for all others.
     *@param rq Request with NRCP command.
     */
    public boolean isAllowed(Request rq) {
        if (rq.getSessionId().equals(PING_COMMAND) ||
                rq.getSessionId().equals(LOGIN_COMMAND) ||
                rq.getSessionId().equals(PASSWORD_COMMAND)) {
            return false;
        }
        return true;
    }
}
