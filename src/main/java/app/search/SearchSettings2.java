/*
 * ListNode holding an optional string value, with its count starting at one.
 */
package app.search;

public class SearchSettings2 extends ListNode {
	
	public SearchSettings2() {
		value = null;
		count = 1;
	}
	
	public SearchSettings2(String p_value) {
		value = p_value;
		count = 1;
	}
}
