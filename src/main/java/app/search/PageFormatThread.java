/*
 * Writes every page of a search result pager in the background. The constructor sets the index
 * thread priority and starts the thread itself, so formatting begins as soon as the object exists.
 * Failures are logged, not thrown.
 */
package app.search;

import file.net.util.Log;
import file.net.util.ThreadPriorities;

/**
 * Formats multiple result pages in a separate thread.
 */

public class PageFormatThread extends Thread
{
    private SearchResultPager searcher;
    
    public PageFormatThread(SearchResultPager rh) {
        this.searcher = rh;
        this.setPriority(ThreadPriorities.indexPriority);
        this.start();
    }
    
    public void run() {
        try {
            this.searcher.writeAllPages(false);
        }
        catch (Exception e) {
            Log.log(this.getClass().getName(), e, "Unable to format multiple pages");
        }
    }
}
