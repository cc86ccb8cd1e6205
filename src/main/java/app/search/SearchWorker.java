package app.search;

/**
 * Marks the worker threads of the search service: the searcher allocator of a database and the
 * connection that cascades a query to an alternate server.
 */
public interface SearchWorker {
}
