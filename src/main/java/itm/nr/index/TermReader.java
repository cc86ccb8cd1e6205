package itm.nr.index;

import app.htmlreader.ExtractionResult;
import file.net.util.ItemNotFoundException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/** A <code>TermReader</code> reads records from the
 *  target index
 */
public class TermReader {
  private int totalRecords;
  private int recordsRead;
  private DataInputStream input;
  private String path;

  /** Constructs a new <code>TermReader</code> object opening
   *  the specified file and retrieving the number of records.
   *
   *  @param path Path for the index
   */
  public TermReader(String path) throws IOException, MalformedURLException,
                                        FileNotFoundException {
    // Get path to reopen the file
    this.path = path;

    // Open for input
    input = new DataInputStream(new FileInputStream(this.
                                                    path));

    // Count the total number of records
    DocumentEntry entry = new DocumentEntry();

    // The constructor reads the whole file once to count its records, and then reopens it so
    // reading starts at the first record.
    totalRecords = 0;

    // Count items
    while (true) {
      try {
        // Reconstruct an entry from the stream
        entry.readFrom(input);
      } catch (ItemNotFoundException infe) {
        // Entry not found, do not count it
        totalRecords--;
      } catch (EOFException eof) {
        // End of the file has been reached
        break;
      }

      // Increase the count
      totalRecords++;
    }

    // Reopen the stream
    reopen();
  }

  /** Tests for the end of the index file
   *
   *  @return True if the end of the file has been
   *          reached
   */
  public boolean atEnd() {
    // Detect count of records read -v- total count
    return (recordsRead == totalRecords);
  }

  /** Close the index */
  public void close() {
    try {
      if (input != null)
        input.close();
    } catch (IOException ioe) {
      // Ignore these
    }
  }

  /**
   * Closing here releases the file if the caller never called close. close tolerates both a null
   * stream and an already-closed one.
   */
  protected void finalize() {
    close();
  }

  /** Reads the next item from the index.
   *
   *  @return The next item in the index
   *
   *  @throws java.net.MalformedURLException if a URL is not valid
   *  @throws java.io.IOException on I/O error
   */
  public ExtractionResult readItem() throws IOException, MalformedURLException {
    boolean recordMissing = false;

    // Construct a new extractionResult to return
    ExtractionResult result = new ExtractionResult();

    // Once a record was not found, keep reading records
    do {
      recordMissing = false;
      try {
        // Attempt to read the next record
        result.readFrom(input);
      } catch (ItemNotFoundException infe) {
        recordMissing = true;
      }
    } while (recordMissing);

    // Total the number of records read
    recordsRead++;

    return result;
  }

  public int getTotalRecords() {
    return totalRecords;
  }

  /**
   * This restarts reading from the first record and resets the read count. The total taken in the
   * constructor is kept.
   */
  public void reopen() throws IOException {
    // Reopen the index input
    input.close();
    input = new DataInputStream(new FileInputStream(path));

    recordsRead = 0;
  }
}
