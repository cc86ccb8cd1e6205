/*
 * Keeps search nodes in a doubly linked list that add appends to, and walks that list from the
 * newest node back to the oldest: seekLast puts the cursor on the tail, then each next call steps
 * one node left.
 */
package app.search;

public class ResultList {

        public static final int STATE_IDLE = 0;
        public static final int STATE_ACTIVE = 1;
        public static final int STATE_DONE = 2;
		
        private	SearchNode	first;
		
        private	SearchNode	last = null;
        private SearchNode	cursor;
        private	int 		state;


		public ResultList ()
		{
			first = null;
			state = STATE_DONE;
		}
		
		public void add (SearchNode i)
		{
			if (last == null) {
				last = i;
				first = i;
			}
			else {
				i.left =  last;
				last.right = i;
				last = i;
			}
		}

		public void reset ()
		{
			last = null;
			first = null;
		}
		
		public void finalize ()
		{
			reset ();
		}
		
		public SearchNode seekLast ()
		{
			cursor = last;
			return last;
		}

		public SearchNode next ()
		{
			// seekLast must run first, because cursor.left is read here. A null result means the
			// cursor already sits on the first node.
			if (last == null || cursor.left == null)
			return null;
			else {
				cursor = cursor.left;
				return cursor;
			}
		}
		
		public SearchNode getFirst ()
		{
			return first;
		}
		
		public SearchNode getLast ()
		{
			return last;
		}
		public void setState (int i)
		{
			state = i;
		}
		
}
