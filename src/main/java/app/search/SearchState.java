package app.search;

import app.catalog.CatalogConstants;

import java.util.Observable;

/**
 * This class holds whether the search engine is active. It extends
 * Observable so that observers are notified when the state changes.
*/

public class SearchState extends Observable implements CatalogConstants
{
    /**
     * Static, so the state is shared even though observers register on the single instance.
     */
    private static boolean active;
    private static SearchState instance;
    
    static {
        SearchState.active = false;
    }
    
    private SearchState() {
        super();
    }
    
    private static String getStateName() {
        return "SearchState";
    }
    
    /**
     * Lazy creation is not synchronized, so two threads calling first could build two instances.
     */
    public static SearchState getInstance() {
        if (SearchState.instance == null) {
            SearchState.instance = new SearchState();
        }
        return SearchState.instance;
    }
    
    public boolean isActive() {
        return SearchState.active;
    }
    
    public synchronized void setActive(boolean activeFlag) {
        SearchState.active = activeFlag;
        this.setChanged();
        // Observers receive the new state as a Boolean argument.
        this.notifyObservers(new Boolean(activeFlag));
    }
}
