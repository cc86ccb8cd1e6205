/*
 * Checked exception; the no-argument form falls back on a fixed message.
 */
package dorlerix;

public class NodeLimitException extends Exception {
	public NodeLimitException() {
	  super("MaxNodesExceededException");
	}
	public NodeLimitException(String msg) {
	  super(msg);
	}
 }
