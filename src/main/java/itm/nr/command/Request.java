/*
 * Parses one client command line into the protocol token, an optional SERVER host and port, the
 * index name, the session id and any trailing arguments. The constructor does not let an exception
 * escape. A wrong protocol token, too few tokens or a non-numeric port mark the request invalid,
 * and callers check isValid. getRewrittenLine rebuilds the line without the SERVER routing part.
 */
package itm.nr.command;

import file.net.util.Tokenizer;
import java.util.Vector;

/**
 * Represents a client command.
 */
public class Request {
  private String rawLine;
  private String command;
  private String sessionId;
  private Vector arguments = new Vector();
  private boolean valid;

  public static final String PROTOCOL_VERSION = "NRCP/1.0";
  private static final String SERVER_TOKEN = "SERVER";

  private String serverHost = "";
  private int serverPort = 0;
  private String indexName;

  public Request(String rawLine) {
    Vector tokens;
    int i = 0;

    valid = true;
    this.rawLine = rawLine;
    // tokenize the input
    tokens = Tokenizer.tokenize(this.rawLine);
    try {
      // Must always have protocol, index, and session.
      command = (String)tokens.elementAt(i++);
      if (!command.equals(Request.getVersion())) {
	valid = false;
	return;
        } 
      // For "NRCP/1.0 SERVER h 80 idx s1 a b" this gives host h, port 80, index idx, session s1
      // and arguments [a, b].
      if (tokens.elementAt(i).equals(SERVER_TOKEN)) {
	i++;
	serverHost = (String)tokens.elementAt(i++);
	serverPort = Integer.parseInt((String)tokens.elementAt(i++));
        }
      indexName = (String)tokens.elementAt(i++);
      sessionId = (String)tokens.elementAt(i++);

      // Check for arguments.
      if (i < tokens.size()) {
	for (int j = i; j < tokens.size(); j++) {
	  arguments.addElement(tokens.elementAt(j));
          }
        }
    } catch (Exception e) {
	// Any exception, including a non-numeric port, makes the request invalid and keeps the fields
	// parsed so far.
	valid = false;
    }
  }

  public boolean isValid() {
    return valid;
  }

  public String getRawLine() {
    return rawLine;
  }

  public String getRewrittenLine() {
    String tail;
    // The search covers the whole raw line, so SERVER appearing anywhere, even inside an argument,
    // takes the rewrite path.
    if (0 > rawLine.indexOf(SERVER_TOKEN)) {
	return rawLine; // no SERVER token
      }
    int end = rawLine.indexOf(serverHost) + serverHost.length();
    String portString = String.valueOf(serverPort);
    // The port is searched for only after the host. For "NRCP/1.0 SERVER h 80 idx s1", the tail is
    // " idx s1" and the result is "NRCP/1.0 idx s1".
    end = rawLine.indexOf(portString, end) + portString.length(); 
    tail = rawLine.substring(end);
    return command + tail;
  }

  public String getCommand() {
    return command;
  } 

  public String getServerHost() {
    return serverHost;
  }

  public int getServerPort() {
    return serverPort;
  }

  public String getIndexName() {
    return indexName;
  } 

  public String getSessionId() {
    return sessionId;
  } 

  public Vector getArguments() {
    return arguments;
  } 

  public static String getVersion() {
    return (PROTOCOL_VERSION);
  }
}
