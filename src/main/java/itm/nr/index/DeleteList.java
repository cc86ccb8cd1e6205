/*
 * Records paths to delete in a file named by appending "index.del" to the given prefix, one path
 * per line, and then replays them as an Enumeration. Callers add paths, call reopen to start
 * reading from the first line, and call nextElement while hasMoreElements holds. delete closes
 * both streams and removes the file.
 */
package itm.nr.index;

import itm.nr.command.FileNames;
import file.net.util.MiscUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Enumeration;

public class DeleteList implements Enumeration,FileNames {
  private PrintStream out;
  private BufferedReader reader;
  private int count;
  private int position;
  private String path;

  public DeleteList(String path) throws IOException {
    this.path = path + "index.del";
    out = new PrintStream(new FileOutputStream(this.path));
    count = 0;
  }
  public void add(String path) {
    out.println(path);
    ++count;
  }
  private String name() {
    return "DeleteList";
  }
  private void closeStreams() {
    if ( out != null ) {
			out.close();
		}
    try {
      if ( reader != null ) {
				reader.close();
			}
    } catch (java.io.IOException e) {}
  }
  public void delete() {
    closeStreams();
    MiscUtil.deleteFile(name(),path);
  }
  public boolean hasMoreElements() {
    // Counts lines added, not lines in the file, so enumeration stops after as many reads as there
    // were add calls.
    return position < count;
  }
  public Object nextElement() {
    String p = null;
    try {
      if ( position < count ) {
        p = reader.readLine();
        ++position;
      }
    } catch (java.io.IOException e) {}
    return p;
  }
  public void reopen() throws FileNotFoundException {
    position = 0;
    // Closes the writer first so every added line is flushed to the file before it is read from
    // the start.
    closeStreams();
    reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
  }
}
