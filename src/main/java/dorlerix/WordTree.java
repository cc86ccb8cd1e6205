package dorlerix;

/**
 * Represents a buffer of bucketed character trees.
 */
public class WordTree
{
    private int cursorBucket = -1;
    private WordNode cursorNode = null;

    /**
     * Number of words in tree.
     */
    protected int wordCount;

    /**
     * Array of root nodes to place the trees.
     */
    protected WordNode[] buckets = new WordNode[256];

    /**
     * Head of recycle list.
     */
    protected WordNode free_list;

    /**
     * Allocates a new bucket buffer, initialized to be empty.
     */
    public WordTree()
    {
	for( int i = 0; i < 256; i++ )
	    buckets[i] = (WordNode)null;
	
	wordCount = 0;
	free_list = (WordNode)null;
    }

    /**
     * Inserts a new entry into the tree.
     * @param new_entry	pointer the object to insert
     */
    public void insert( WordNode new_entry )
    {
	// The first character picks the bucket; characters above 255 share the last bucket,
	// and an empty word throws.
	int c = Math.min( new_entry.word.charAt( 0 ), 255 );
	WordNode leader = null;
	WordNode trav = null;
	// The stored node is a copy, so the caller's node is never linked into the tree.
	new_entry = obtainNode( new_entry );

	// CASE 1: target tree has not been constructed
	if( buckets[c] == (WordNode)null ){
	    buckets[c] = new_entry;
	    wordCount++;
	}

	// CASE 2: insert at front of list;
	else if( new_entry.word.compareTo(buckets[c].word) <= 0 ){
	    // duplicates are recycled instead of inserted
	    if( new_entry.word.compareTo(buckets[c].word) == 0 ){
		recycle( new_entry );
		return;
	    }
	    new_entry.next = buckets[c];
	    buckets[c] = new_entry;
	    wordCount++;
	}

	// CASE 3: search down the tree for the insertion point
	else{
	    trav = buckets[c];
	    leader = buckets[c];
	    trav = trav.next;
	    while( trav != (WordNode)null ){
		if( new_entry.word.compareTo( trav.word ) <= 0 ){
		    if( new_entry.word.compareTo(trav.word) == 0 ){
			recycle( new_entry );
			return;
		    }
		    new_entry.next = trav;
		    leader.next = new_entry;
		    wordCount++;
		    return;
		}
		leader = trav;
		trav = trav.next;
	    }
	    if( trav == (WordNode)null ){
		leader.next = new_entry;
		wordCount++;
	    }
	}
    }

    /**
     * Builds a copy of the sample node, taking the freelist head off
     * the freelist if there is one.
     */
    public WordNode obtainNode( WordNode sample )
    {
	WordNode rv = null;
	if( free_list == (WordNode)null ){
	    rv = new WordNode();
	    rv.word = sample.word;
	    rv.mark = sample.mark;
	    rv.flag = sample.flag;
	    rv.weight = sample.weight;
	    rv.count = sample.count;
	    rv.length = sample.length;
	    rv.extra = sample.extra;
	    rv.index = sample.index;
	    rv.next = null;
	    rv.code = 0;
	}
	else{
	    rv = free_list;
	    free_list = free_list.next;
	    // The node taken from the free list is reused, with next and code cleared.
	    rv.word = new String( sample.word );
	    rv.mark = sample.mark;
	    rv.flag = sample.flag;
	    rv.weight = sample.weight;
	    rv.count = sample.count;
	    rv.length = sample.length;
	    rv.extra = sample.extra;
	    rv.index = sample.index;
	    rv.next = null;
	    rv.code = 0;
	}
	return rv;
    }

    /**
     * Puts an entry onto the freelist.
     */
    public void recycle( WordNode entry )
    {
	// Only word, mark, weight and next are reset; flag, count, length and other fields keep their
	// old values.
	entry.word = (String)null;
	entry.mark = false;
	entry.weight = 0;
	entry.next = (WordNode)null;
	entry.next = free_list;
	free_list = entry;
    }

    /**
     * Returns the number of words in the bucket buffer.
     */
    public int size()
    {
	return wordCount;
    }

    /**
     * Fills in the next word of the bucket buffer, removing it from the
     * buffer; sets the word to null once all entries have been consumed.
     */
    public void nextWord( WordNode curword )
    {
	// Each call consumes one word: the node is unlinked, recycled and wordCount is decremented, so
	// the tree empties as it is read.
	curword.word = null;

	// just starting to traverse
	if( cursorBucket == -1 ){
	    cursorBucket = 0;
	    while( cursorBucket < 256 ){
		cursorNode = buckets[cursorBucket];
		if( cursorNode == (WordNode)null ){
		    // Emptied buckets are set to null so the cursor never revisits consumed nodes.
		    buckets[cursorBucket] = (WordNode)null;
		    cursorBucket++;
		}
		else{
		    curword.word = new String( cursorNode.word );
		    curword.count = cursorNode.count;
		    curword.length = cursorNode.length;
		    WordNode te = cursorNode;
		    cursorNode = cursorNode.next;
		    recycle( te );
		    wordCount--;
		    return;
		}
	    }
	}

	// continuing a traversal in progress
	else{
	    // if we have not reached the end of the bucket,
	    // get the next entry and set up the cursor for
	    // the next traversal
	    if( cursorNode != (WordNode)null ){
		curword.word = new String( cursorNode.word );
		curword.count = cursorNode.count;
		curword.length = cursorNode.length;
		WordNode te = cursorNode;
		cursorNode = cursorNode.next;
		recycle( te );
		wordCount--;
		return;
	    }
	    // otherwise, start a new bucket.
	    else{
		// Moves to the next non-empty bucket, loading its head as the new cursor node.
		while( cursorBucket < 256 ){
		    if( cursorNode == (WordNode)null ){
			buckets[cursorBucket] = (WordNode)null;
			cursorBucket++;
			if( cursorBucket < 256 )
			    cursorNode = buckets[cursorBucket];
		    }
		    else{
			curword.word = new String( cursorNode.word );
			curword.count = cursorNode.count;
			curword.length = cursorNode.length;
			WordNode te = cursorNode;
			cursorNode = cursorNode.next;
			recycle( te );
			wordCount--;
			return;
		    }
		}
	    }
	}

	// if we get here, then we failed to make a move.
	// return the null word as the return value
	// to indicate that processing has run dry.
	if( cursorBucket == 256 ){
	    curword.word = null;
	    cursorBucket = -1;
	}
    }

    /**
     * Prints each bucket head and the word count.
     */
    public void printCounts()
    {
	for( int i = 0; i < 256; i++ )
	    System.out.println( new StringBuffer().append(i).append(
		    buckets[i] ).toString() );

	System.out.println( "Word Count = " + wordCount );
    }

    /**
     * Prints contents of the entire bucketed buffer.
     */
    public void printWords()
    {
	WordNode trav;
	for( int i = 0; i < 256; i++ ){
	    trav = buckets[i];
	    while( trav != (WordNode)null ){
		System.out.print( "Word = " );
		System.out.println( trav.word );
		trav = trav.next;
	    }
	}

	System.out.println( "Word Count = " + wordCount );
    }
}
