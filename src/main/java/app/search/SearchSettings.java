/*
 * ListNode that stores an integer limit as its value, defaulting to 0, with count set to 2.
 */
package app.search;

public class SearchSettings extends ListNode {

   public SearchSettings() {
      this(0);
   }

   public SearchSettings(int xlimit) {
      setLimit(xlimit);
      count = 2;
   }

   public void setLimit(int xlimit) {
      value = new Integer(xlimit);
   }
}
