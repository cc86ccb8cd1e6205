/*
 * Answers a query against one on-disk index. parseQuery turns the query string into a binary tree
 * of operator and term nodes. evaluateTree folds that tree bottom-up, replacing each node with a
 * temp file written by TreeMerger. writeResults reads the final file through readTree into
 * SearchNode postings, sorts them by weight unless unsorted output was asked for, and fetches each
 * document from the MasterVector. Fields such as nodes, nodeIndices, currentNode, postings and
 * matchCount hold state across these steps, so one Searcher handles one search at a time, with
 * reset between searches.
 */
package app.search;

import dorlerix.Entry;
import dorlerix.ExtendedEntry;
import dorlerix.TreeIndexBase;
import dorlerix.TreeIndexFactory;
import app.htmlreader.ExtractionResult;
import app.htmlreader.HtmlParser3;
import app.htmlreader.TextDocument;
import itm.nr.index.MasterVector;
import itm.nr.index.MasterVectorFlags;
import itm.nr.index.Postings;
import file.net.util.ConfigException;
import file.net.util.DocumentPath;
import file.net.util.Log;
import file.net.util.MiscUtil;
import file.net.util.ServerConfig;
import file.net.util.Tokenizer;

import java.io.DataInput;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Parses a search query into a tree of operator and term nodes, evaluates
 * the tree against the index and writes the matching documents to a
 * search result.
 */
public class Searcher implements SearchOperators, MasterVectorFlags {
    private int searcherId;
    private TreeIndexBase dorleRix;
    private Vector results;
    private Entry entry;
    /**
     * Set by formatQuery; tells buildTree whether an expanded wildcard must be parsed as an OR
     * expression.
     */
    private boolean hasMultipleMatches;
    private int maxResults;
    private int startIndex;
    private boolean reverseOrder;
    /**
     * Counts the leaves added by readTree; writeResults lowers it for each entry that is
     * unreadable or fails the phrase check.
     */
    private int matchCount;
    /**
     * Reused lookup record: text is set before each findMatches or lookupExact, and selected, end
     * and frequency are read back afterwards.
     */
    private ExtendedEntry indexRecord;
    /**
     * Postings file that TreeMerger reads for terms found by an exact lookup.
     */
    private String indexFileName;
    private MasterVector documentStore;
    /**
     * Root of the parsed query. After evaluation, its value holds the name of the temp file with
     * the merged result, which reset deletes.
     */
    private ListNode queryTree;
    /**
     * Depth in the result tree that readTree is reading; it indexes nodes and nodeIndices.
     */
    private byte currentNode;
    /**
     * For each depth, the bit position of the child being visited. The prefix up to a depth
     * becomes a leaf's DocumentPath.
     */
    private short[] nodeIndices;
    /**
     * One reusable Postings record per tree depth.
     */
    private Postings[] nodes;
    private ResultList postings;
    /**
     * Toggled between -1 and 0 by sortRange to choose which end of the range moves.
     */
    private int sortDirection;
    /**
     * Depth bound for the result tree; openIndexFile and addLeafNode use a literal 20 that matches
     * it.
     */
    private static final int MAX_DEPTH = 20;
    private TreeIndexBase stopwordTree;
    private boolean removeStopwords;
    /**
     * Set only in id mode, from the exact-phrase token limit, and passed to ExactPhraseMatcher.
     */
    private int cacheTime;
    
    /**
     * Opens the term index from indexBase, the .idx postings file name and the document store. The
     * stopword tree is opened only when stopwordBase plus ".ct" exists; a failure while opening it
     * just turns stopword removal off.
     */
    public Searcher(int searcherId, String stopwordBase, String indexBase)
        throws IOException {
        this.cacheTime = 0;
        this.sortDirection = -1;
        this.searcherId = searcherId;
        this.nodeIndices = new short[MAX_DEPTH];
        this.nodes = new Postings[MAX_DEPTH];
        for (int i = 0; i < MAX_DEPTH; ++i) {
            this.nodes[i] = new Postings();
        }
        this.queryTree = null;
        this.indexFileName = indexBase + ".idx";
        this.dorleRix = TreeIndexFactory.open(indexBase);
        this.dorleRix.loadAccelerator();
        this.indexRecord = new ExtendedEntry();
        this.indexRecord.reset();
        File testFile = new File(stopwordBase + ".ct");
        if (testFile.exists()) {
            try {
                this.stopwordTree = TreeIndexFactory.open(stopwordBase);
                this.stopwordTree.loadAccelerator();
                this.removeStopwords = true;
            } catch (IOException e2) {
                this.removeStopwords = false;
                String logMessage = "Problem with creating stopwords character tree " + stopwordBase + ", not removing stopwords from search queries";
                Log.log(this.getLogName(), logMessage, 2);
            }
        } else {
            this.removeStopwords = false;
        }
        this.documentStore = new MasterVector(indexBase);
        this.postings = new ResultList();
        this.matchCount = 0;
    }
    
    /**
     * Chains the words left to right into a left-deep tree. For words a b c, the root operator has
     * next = op(a, b) and previous = c.
     */
    private ListNode buildTree(Vector words, boolean gotTilde) throws IOException {
        // words are joined with '&', or with '~' when the query started with a tilde
        int op = 38;
        if (gotTilde) {
            op = 126;
        }
        String firstTerm = (String)words.elementAt(0);
        int i = 1;
        int wordCount = words.size();
        ListNode ln;
        if (this.endsWithWildcard(firstTerm)) {
            String firstResult = this.formatQuery(firstTerm);
            // A wildcard with several matches expands to a quoted OR list, which parseQuery turns
            // into a subtree. With one match or none, the expanded text is a single term.
            if (this.hasMultipleMatches) {
                ln = this.parseQuery(firstResult);
            } else {
                ln = new SearchSettings2(firstResult);
            }
        } else {
            ln = new SearchSettings2(firstTerm);
        }
        while (i < wordCount) {
            String val = (String)words.elementAt(i);
            ++i;
            ListNode opNode = new SearchSettings(op);
            opNode.next = ln;
            ln = opNode;
            if (this.endsWithWildcard(val)) {
                String realValue = this.formatQuery(val);
                if (this.hasMultipleMatches) {
                    ln.previous = this.parseQuery(realValue);
                    continue;
                }
                ln.previous = new SearchSettings2(realValue);
                continue;
            }
            ln.previous = new SearchSettings2(val);
        }
        return ln;
    }
    
    /**
     * Looks for | or ^ outside quotes and parentheses before looking for & or !, so the first pair
     * splits the query at the top level; both sides recurse. With no operator left, the text is
     * tokenized into terms.
     */
    private ListNode parseQuery(String aQuery)
    throws IOException {
        int limit = -1;
        ListNode search = null;
        String aQuery2 = QueryParens.trim(aQuery);
        int len1 = aQuery2.length();
        // setQuotes runs again after the outer parentheses are stripped, because the string has
        // changed.
        QueryParens.setQuotes(aQuery2);
        aQuery2 = QueryParens.stripOuterParens(aQuery2);
        if (aQuery2.length() != len1) {
            QueryParens.setQuotes(aQuery2);
        }
        if ((limit = QueryParens.indexOfOutside(aQuery2, "|^")) != -1) {
            search = new SearchSettings();
            ((SearchSettings) search).setLimit(aQuery2.charAt(limit));
            // limit - 1 and limit + 2 drop the space on each side of the operator. For "a & b",
            // limit is 2, the left side is "a" and the right side is "b".
            search.next = this.parseQuery(aQuery2.substring(0, Math.max(limit - 1, 0)));
            search.previous = this.parseQuery(aQuery2.substring(Math.min(limit + 2, aQuery2.length())));
        } else if ((limit = QueryParens.indexOfOutside(aQuery2, "&!")) != -1) {
            search = new SearchSettings();
            ((SearchSettings) search).setLimit(aQuery2.charAt(limit));
            search.next = this.parseQuery(aQuery2.substring(0, Math.max(limit - 1, 0)));
            search.previous = this.parseQuery(aQuery2.substring(Math.min(limit + 2, aQuery2.length())));
        } else {
            String aQuery3 = QueryParens.trim(aQuery2);
            Vector words = Tokenizer.tokenize(aQuery3);
            boolean gotTilde = false;
            if (this.removeStopwords) {
                for (int i = 0; i < words.size(); ++i) {
                    // i-- after a removal, so the word that slides into slot i is checked as well.
                    if (this.stopwordTree.containsWord((String)words.elementAt(i))) {
                        words.removeElementAt(i--);
                    }
                }
            }
            // A tilde in the first token marks a '~' query; that token is dropped and the
            // remaining words are joined with '~'.
            if (words.size() > 0 && ((String)words.elementAt(0)).indexOf(126) != -1) {
                gotTilde = true;
                words.removeElementAt(0);
            }
            if (words.size() > 0) {
                search = this.buildTree(words, gotTilde);
            }
        }
        // An operator node with an empty side collapses to its other child, or to null when both
        // sides are empty. For example, "a & the" with "the" as a stopword becomes just a.
        if (limit != -1 && (search.next == null || search.previous == null)) {
            if (search.next != null) {
                search = search.next;
            } else if (search.previous != null) {
                search = search.previous;
            } else {
                search = null;
            }
        }
        // null means nothing searchable remained, and search then returns 0.
        return search;
    }
    
    /**
     * Returns 0 unless extended flag 0x2 is set. When header bits 0x60 equal 0x20, or flag 0x10 is
     * clear, the count is weightSum; otherwise the weights at every set bit are added.
     */
    private int countNodeMatches(byte whichNode) {
        int nodeCount = 0;
        short lastSetBit = -1;
        if ((this.nodes[whichNode].extendedFlags & 0x2) == 0) {
            return 0;
        }
        switch (this.nodes[whichNode].header & 0x60) {
            case 32: {
                nodeCount = this.nodes[whichNode].weightSum;
                break;
            }
            default: {
                if ((this.nodes[whichNode].extendedFlags & 0x10) != 0x0) {
                    for (int b = 0; b < this.nodes[whichNode].getBitCount(); ++b) {
                        lastSetBit = this.nodes[whichNode].nextSetBit(lastSetBit);
                        nodeCount += this.nodes[whichNode].weights[lastSetBit];
                    }
                    break;
                }
                nodeCount = this.nodes[whichNode].weightSum;
                break;
            }
        }
        return nodeCount;
    }
    
    private String getLogName() {
        return "Searcher";
    }
    
    /**
     * Deletes the file named by the root's value, then clears the postings and the index record
     * before the next search.
     */
    protected void reset() {
        if (this.queryTree != null) {
            if (this.queryTree.value != null) {
                new File((String)this.queryTree.value).delete();
            }
            this.queryTree = null;
        }
        this.postings.reset();
        this.indexRecord.reset();
    }
    
    /**
     * Builds the DocumentPath from the first whichNode entries of nodeIndices, the child bit
     * positions along the path. It adds that path to postings with the hit count from
     * countNodeMatches.
     */
    private void addLeafNode(byte whichNode)
    {
        byte[] bytes = new byte[20];
        DocumentPath sn = new DocumentPath();
        int nodeCount = this.countNodeMatches(whichNode);
        for (int i = 0; i < whichNode; ++i) {
            bytes[i] = (byte)this.nodeIndices[i];
        }
        sn.setBytes(bytes, whichNode);
        SearchNode node = new SearchNode(sn, nodeCount);
        this.postings.add(node);
        ++this.matchCount;
    }
    
    public int getSearcherId() {
        return this.searcherId;
    }
    
    /**
     * Expands a trailing-star wildcard: the star is cut off and the prefix is looked up with
     * findMatches. No match returns the bare prefix, one match returns its text, and several
     * return a quoted OR list; matches cat and car give "cat" | "car".
     */
    private String formatQuery(String aQuery) {
        aQuery = aQuery.substring(0, aQuery.length() - 1);
        this.indexRecord.text = aQuery;
        try {
            this.results = this.dorleRix.findMatches(this.indexRecord, true);
        } catch (IOException e) {
            Log.log(this.getLogName(), e, "looking up wildcard matches");
            this.results = new Vector();
        }
        // A failed lookup is treated as no matches.
        if (this.results.size() > 1) {
            this.hasMultipleMatches = true;
        } else {
            this.hasMultipleMatches = false;
        }
        if (this.results.size() == 0) {
            return aQuery;
        }
        this.entry = (Entry)this.results.elementAt(0);
        if (this.results.size() == 1) {
            return this.entry.getText();
        }
        StringBuffer buf = new StringBuffer("\"" + this.entry.getText() + "\"");
        for (int i = 1; i < this.results.size(); ++i) {
            this.entry = (Entry)this.results.elementAt(i);
            buf.append(" | \"");
            buf.append(this.entry.getText());
            buf.append("\"");
        }
        return buf.toString();
    }
    
    /**
     * Resets the depth and the path arrays so readTree starts at the root. Mode rw also creates
     * the file if it does not exist.
     */
    private RandomAccessFile openIndexFile(String indexFileName)
    throws FileNotFoundException, IOException {
        RandomAccessFile input = new RandomAccessFile(indexFileName, "rw");
        this.currentNode = 0;
        for (int i = 0; i < 20; ++i) {
            this.nodeIndices[i] = 0;
        }
        return input;
    }
    
    /**
     * Replaces a node with a temp file holding its postings and marks it count 3. A term node
     * (count 1) is looked up exactly: when found, TreeMerger copies its bytes from the .idx file;
     * otherwise an empty temp file is made. An operator node (count 2) passes each child to a
     * merge chosen by its operator character, as the .idx file plus a length for a term or as the
     * child's temp file.
     */
    private void evaluateNode(ListNode currentNode)
    throws IOException, SearchException {
        String tempFileName = "";
        boolean ok = false;
        TreeMerger merge = null;
        String indexFileName = MiscUtil.createTempFileName();
        switch (currentNode.getCount()) {
            case 1: {
                tempFileName = this.indexFileName;
                this.indexRecord.text = (String)currentNode.value;
                this.dorleRix.lookupExact(this.indexRecord);
                if (this.indexRecord.selected) {
                    int nOfNodeBytes = this.indexRecord.end;
                    merge = new TreeMerger(tempFileName, nOfNodeBytes, indexFileName);
                    try {
                        merge.copyHeader();
                    } catch (IOException e) {
                        merge.close();
                        throw e;
                    }
                    currentNode.value = indexFileName;
                    currentNode.count = 3;
                }
                else {
                    merge = new TreeMerger();
                    indexFileName = merge.createTempFile();
                    currentNode.value = indexFileName;
                    currentNode.count = 3;
                }
                merge.close();
                break;
            }
            case 2: {
                String data1 = "";
                String data2 = "";
                int length1 = 0;
                int length2 = 0;
                if (currentNode.next.getCount() == 1) {
                    data1 = this.indexFileName;
                    this.indexRecord.text = (String)currentNode.next.value;
                    this.dorleRix.lookupExact(this.indexRecord);
                    if (this.indexRecord.selected) {
                        length1 = this.indexRecord.end;
                    }
                    else {
                        // A term missing from the index is passed as a null file with length 0.
                        data1 = null;
                    }
                }
                else {
                    data1 = (String)currentNode.next.value;
                }
                if (currentNode.previous.getCount() == 1) {
                    data2 = this.indexFileName;
                    this.indexRecord.text = (String)currentNode.previous.value;
                    this.dorleRix.lookupExact(this.indexRecord);
                    if (this.indexRecord.selected) {
                        length2 = this.indexRecord.end;
                    }
                    else {
                        data2 = null;
                    }
                }
                else {
                    data2 = (String)currentNode.previous.value;
                }
                try {
                    merge = new TreeMerger(data1, length1, data2, length2, indexFileName);
                    // An operator character other than these five leaves ok false, which produces
                    // an empty result file.
                    switch ((Integer)currentNode.value) {
                        case 38: {
                            ok = merge.mergeLevel(1);
                            break;
                        }
                        case 33: {
                            ok = merge.mergeWithSkip();
                            break;
                        }
                        case 94: {
                            ok = merge.mergeAndBranch();
                            break;
                        }
                        case 124: {
                            ok = merge.mergeOrBranch();
                            break;
                        }
                        case 126: {
                            ok = merge.mergeSimple();
                            break;
                        }
                    }
                    if (ok) {
                        tempFileName = merge.copyDataToTemp();
                    }
                    else {
                        tempFileName = merge.createTempFile();
                    }
                    merge.output.close();
                    // The result now lives in tempFileName, so the scratch file is removed and the
                    // children are detached.
                    new File(indexFileName).delete();
                    currentNode.next = null;
                    currentNode.previous = null;
                    currentNode.value = tempFileName;
                    currentNode.count = 3;
                }
                finally {
                    if (merge != null) {
                        merge.close();
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Works only for a single-token query. That token, minus its first and last characters, is
     * looked up exactly and its frequency is copied into info. For example, token [cat] looks up
     * cat.
     */
    protected void updateFrequency(QueryRequest request, ServerInfo info)
    throws IOException {
        String query = request.getOutput();
        StringTokenizer st = new StringTokenizer(query);
        String aQuery = st.nextToken();
        if (st.hasMoreTokens()) {
            return;
        }
        String tag = aQuery.substring(1, aQuery.length() - 1);
        this.indexRecord.text = tag;
        this.dorleRix.lookupExact(this.indexRecord);
        if (this.indexRecord.selected) {
            info.setFrequency(this.indexRecord.frequency);
        }
    }
    
    /**
     * Clamps the paging window, parses and evaluates the query, then writes the results. A
     * maxResults below 1 or above the configured limit becomes that limit: the unsorted limit when
     * isNoSort, otherwise the sorted one. A startPosition below 1 becomes 1. Returns 0 when
     * nothing searchable remains or evaluation fails.
     */
    protected int search(QueryRequest request, int startPosition, int maxResults, SearchResult result)
    throws IOException {
        result.checkRaw(request.getFormat());
        String query = request.getOutput();
        this.startIndex = startPosition;
        this.maxResults = maxResults;
        this.reverseOrder = request.isNoSort();
        this.matchCount = 0;
        // Id mode turns off HTML table handling and text-document init, and stores the
        // exact-phrase token limit for the matcher.
        if (request.isIdMode()) {
            HtmlParser3.disableTable();
            TextDocument.disableInit();
            this.cacheTime = ServerConfig.getExactPhraseDocumentTokenLimit();
        }
        final int maxRankedLimit = ServerConfig.getMaxSorted();
        final int maxRawLimit = ServerConfig.getMaxNotSorted();
        if (this.reverseOrder) {
            if (this.maxResults < 1 || this.maxResults > maxRawLimit) {
                this.maxResults = maxRawLimit;
            }
        }
        else if (this.maxResults < 1 || this.maxResults > maxRankedLimit) {
            this.maxResults = maxRankedLimit;
        }
        if (this.startIndex < 1) {
            this.startIndex = 1;
        }
        this.queryTree = this.parseQuery(query);
        if (this.queryTree == null) {
            return 0;
        }
        // A SearchException leaves the tree partly evaluated, so no results are written.
        try {
            this.evaluateTree(this.queryTree);
        } catch (SearchException se) {
            Log.log(this.getLogName(), "Problem evaluating query: " + se, 2);
            this.queryTree = null;
            return 0;
        }
        return this.writeResults(result, request);
    }
    
    /**
     * For each token, strips its first and last characters and adds every index entry matching
     * that text to results. When the request has a table, each matched text also loses its first
     * character.
     */
    protected void collectWords(QueryRequest request, ListSearch results)
    throws IOException {
        final String query = request.getOutput();
        final boolean preTable = request.hasTable();
        final StringTokenizer st = new StringTokenizer(query);
        while (st.hasMoreTokens()) {
            final String aQuery = st.nextToken();
            final String tag = aQuery.substring(1, aQuery.length() - 1);
            this.indexRecord.text = tag;
            this.results = this.dorleRix.findMatches(this.indexRecord, true);
            if (preTable) {
                for (int i = 0; i < this.results.size(); ++i) {
                    this.entry = (Entry)this.results.elementAt(i);
                    results.addTerm(this.entry.getText().substring(1));
                }
            }
            else {
                for (int i = 0; i < this.results.size(); ++i) {
                    this.entry = (Entry)this.results.elementAt(i);
                    results.addTerm(this.entry.getText());
                }
            }
        }
    }
    
    /**
     * Each tree's close error is only logged, so the remaining resources still get closed.
     */
    public void close() {
        try {
            this.dorleRix.close();
        } catch (IOException e) {
            Log.log(this.getLogName(), e, "closing character tree");
        }
        if (this.stopwordTree != null) {
            try {
                this.stopwordTree.close();
            } catch (IOException e) {
                Log.log(this.getLogName(), e, "closing stopwords character tree");
            }
        }
        this.documentStore.close();
    }
    
    /**
     * Reads the merged result file into postings, sorts by weight unless unsorted output was asked
     * for, skips startIndex - 1 nodes, then fetches up to maxResults documents. The hits reported
     * are the smaller of matchCount and maxResults. Returns the number of nodes skipped.
     */
    private int writeResults(SearchResult aResult, QueryRequest request)
    throws IOException, FileNotFoundException {
        RandomAccessFile input = this.openIndexFile((String)this.queryTree.value);
        try {
            this.readTree(input);
        } finally {
            input.close();
        }
        if (!this.reverseOrder) {
            // Starts the sort with the hi end moving first.
            this.sortDirection = -1;
            this.sortRange(this.postings.getFirst(), this.postings.getLast());
        }
        int offset = 0;
        SearchNode currentNode;
        // For example, startIndex 11 skips ten nodes, or fewer if the list runs out first.
        for (currentNode = this.postings.seekLast(); currentNode != null && offset < this.startIndex - 1; currentNode = this.postings.next(), ++offset) {}
        int actualCount = 0;
        int errorCount = 0;
        int inexactCount = 0;
        ExtractionResult extResult;
        ExactPhraseMatcher matcher = null;
        // Exact-phrase checking applies only in id mode with more than two tokens.
        if (request.isIdMode() && request.getTokenCount() > 2) {
            matcher = new ExactPhraseMatcher(request.getQuotedValue(), request.getTokenCount(), request.getDatabase(), this.cacheTime);
        }
        while (currentNode != null && actualCount < this.maxResults) {
            extResult = new ExtractionResult();
            try
            {
                if (!this.documentStore.readEntry(currentNode.data, extResult)) {
                    --this.matchCount;
                    currentNode = this.postings.next();
                    // Unreadable entries still count toward maxResults, so a page can hold fewer
                    // documents than maxResults.
                    ++actualCount;
                    continue;
                }
            }
            catch (IOException e)
            {
                // a failed read is skipped like an entry that cannot be read
                Log.log(this.toString(), e, "");
                --this.matchCount;
                currentNode = this.postings.next();
                ++actualCount;
                continue;
            }
            catch (ConfigException ce) {
                Log.log(this.toString(), ce, "");
                currentNode = this.postings.next();
                ++actualCount;
                continue;
            }
            if (request.isIdMode() && request.getTokenCount() > 2) {
                String url = extResult.getUrl().toString();
                try {
                    if (matcher.matches(extResult)) {
                        aResult.addFetched(currentNode.weight, extResult);
                        ++inexactCount;
                    }
                    else {
                        --this.matchCount;
                        ++errorCount;
                    }
                }
                catch (Exception e2) {
                    System.out.println("PROBLEM " + e2);
                    --this.matchCount;
                    ++errorCount;
                }
            }
            else {
                aResult.addFetched(currentNode.weight, extResult);
            }
            currentNode = this.postings.next();
            ++actualCount;
        }
        // For example, 250 matches with maxResults 100 reports 100.
        if (this.matchCount <= this.maxResults) {
            aResult.addHits(this.startIndex, this.matchCount);
        }
        else {
            aResult.addHits(this.startIndex, this.maxResults);
        }
        return offset;
    }
    
    /**
     * Works post-order: unevaluated operator children (count 2) are merged first, so evaluateNode
     * only ever combines terms or temp files.
     */
    private void evaluateTree(ListNode aNode)
    throws IOException, SearchException {
        if (aNode.next == null) {
            this.evaluateNode(aNode);
        }
        else {
            if (aNode.next.getCount() == 2) {
                this.evaluateTree(aNode.next);
            }
            if (aNode.previous.getCount() == 2) {
                this.evaluateTree(aNode.previous);
            }
            this.evaluateNode(aNode);
        }
    }
    
    // orders the nodes between from and to by weight
    private void sortRange(SearchNode from, SearchNode to) {
        SearchNode lo = from;
        SearchNode hi = to;
        // lo and hi move toward each other, one end at a time as sortDirection picks, and swap
        // when their weights are out of order. Each swap flips sortDirection (-1 XOR -1 is 0, 0
        // XOR -1 is -1). When they meet, the ranges on each side of hi are sorted recursively.
        while (lo != hi) {
            while (lo.weight <= hi.weight) {
                if (this.sortDirection == 0) {
                    lo = lo.right;
                }
                else {
                    hi = hi.left;
                }
                if (lo.weight == hi.weight) {
                    break;
                }
            }
            this.sortDirection ^= -1;
            this.swapNodes(lo, hi);
        }
        if (hi != from) {
            this.sortRange(from, hi.left);
        }
        if (hi != to) {
            this.sortRange(hi.right, to);
        }
    }
    
    /**
     * Exchanges only weight and data. The left and right links stay in place, so the list keeps
     * its order while the contents move.
     */
    private void swapNodes(SearchNode source, SearchNode target) {
        int tempValue = source.weight;
        DocumentPath tempData = new DocumentPath(source.data);
        source.weight = target.weight;
        source.data = new DocumentPath(target.data);
        target.weight = tempValue;
        target.data = new DocumentPath(tempData);
    }
    
    private boolean endsWithWildcard(String testString) {
        if (testString.charAt(testString.length() - 1) == '*') {
            return true;
        }
        return false;
    }
    
    /**
     * Reads one Postings record at depth currentNode and recurses depth-first. Records with header
     * bits 0x60 clear and flag 0x10 clear visit each set child bit one level deeper. Records with
     * flag 0x10 add a leaf, first skipping getValue bytes when header bit 0x20 is clear. Records
     * with header bit 0x40 add one leaf per set bit. Any other record adds a single leaf.
     */
    private void readTree(RandomAccessFile input)
    throws IOException {
        this.nodes[this.currentNode].readFrom((DataInput) input);
        if ((this.nodes[this.currentNode].header & 0x60) == 0 && (this.nodes[this.currentNode].extendedFlags & 0x10) == 0x0) {
            // inner node: descend into each child
            final short nodeCount = this.nodes[this.currentNode].getBitCount();
            final byte thisNode = this.currentNode;
            this.nodeIndices[this.currentNode] = -1;
            for (int i = 0; i < nodeCount; ++i) {
                // Starting from -1, nextSetBit yields the first set bit and then each following
                // one. currentNode is reset before each recursion because the child call changes
                // it.
                this.nodeIndices[thisNode] = this.nodes[thisNode].nextSetBit(this.nodeIndices[thisNode]);
                this.currentNode = (byte) (thisNode + 1);
                this.readTree(input);
            }
            return;
        }
        if ((this.nodes[this.currentNode].extendedFlags & 0x10) == 0x10) {
            if ((this.nodes[this.currentNode].header & 0x20) == 0x0) {
                input.skipBytes(this.nodes[this.currentNode].getValue());
            }
            this.addLeafNode(this.currentNode);
        }
        else if ((this.nodes[this.currentNode].header & 0x40) != 0x0) {
            this.nodeIndices[this.currentNode] = -1;
            for (int i = 0; i < this.nodes[this.currentNode].getBitCount(); ++i) {
                this.nodeIndices[this.currentNode] = this.nodes[this.currentNode].nextSetBit(this.nodeIndices[this.currentNode]);
                this.addLeafNode((byte)(this.currentNode + 1));
            }
        }
        else {
            this.addLeafNode(this.currentNode);
        }
    }
}
