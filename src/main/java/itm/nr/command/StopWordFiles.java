package itm.nr.command;

/**
 * Constant file names for stop word lists.
 */
public interface StopWordFiles {
  /**
   * The 'working' file for stop words.
   */
  String stopWordListFile = "StopWord.lst";
  /**
   * A temporary file for stop words.
   */
  String stopWordTempFile = "StopWord.tmp";

}
