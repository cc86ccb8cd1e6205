package itm.nr.index;

import app.catalog.IndexDatabase;
import file.net.util.ProgressListener;

/**
 * A step run against the index database, with finish called afterwards to release resources.
 */
public interface Callback {
    public void process( ProgressListener listener, IndexDatabase catalog) throws Exception;
    public void finish(); // can be used to clean up resources
}
