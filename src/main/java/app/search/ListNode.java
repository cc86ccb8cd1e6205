package app.search;

/**
 * Node of a linked list used by the boolean search.
 */

public class ListNode implements SearchOperators {

  /** The thing contained on the list */
  public  Object value;
  public  ListNode next = null;
  public  ListNode previous = null;
  /**
   * Public fields are read and changed directly by the list code.
   */
  public int count = 0;

  /** Get the count of this node. */
  public int getCount() {
    return count;
  }
}
