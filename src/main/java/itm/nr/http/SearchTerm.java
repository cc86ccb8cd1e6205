/*
 * Holds a term's text together with a start and an end value; there are no setters.
 */
package itm.nr.http;

public class SearchTerm {

  private int start ;
  private int end ;
  private String text ;

  public SearchTerm(int start, int end, String text) {
    this.start = start ;
    this.end = end ;
    this.text = text ;
    return;
  }

  public int getEnd() {
    return end ;
  }

  public String getText() {
    return text ;
  }

  public int getStart() {
    return start;
  }

  /**
   * The fields are separated by tabs in the order text, start, end, for example "cat\t4\t7".
   */
  public String toString() {
    return text + "\t" + start + "\t" + end ;
  }

}
