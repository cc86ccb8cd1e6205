package itm.nr.index;

import app.htmlreader.DocumentParser;
import app.htmlreader.ExtractionResult;
import dorlerix.TreeIndexBase;
import dorlerix.TreeIndexFactory;
import file.net.util.FileExtent;
import file.net.util.Log;
import file.net.util.ProgressListener;

import java.io.IOException;

/**
 * Analyzes the path content of a DocumentParser and builds an index based on
 * the terms extracted
 */
public class PathAnalyzer implements IndexConfig {
    private WordIndexWriter tokenIndex;
    private boolean filterStopWords;
    private TreeIndexBase stopWords;

    /**
     * Initialize an PathAnalyzer with the path and the stopword file 
     * and generate a WordIndexWriter
     * @param path          Specifies the path prefix to be used to generate 
     *                      files related to the information to be analyzed
     * @param stopFilePath  Full path to the stop word file to be used (Remove words contained in this file)
     * @param listener      Progress listener passed to the WordIndexWriter
     * @param stopwords     Specifies whether stop words should be filtered (true) or not (false)
     * @throws IOException
     */
    public PathAnalyzer(String path, String stopFilePath, ProgressListener listener, boolean stopwords) throws IOException {
        tokenIndex = new WordIndexWriter( path, listener);
        filterStopWords = stopwords;
        if (filterStopWords) {
            stopWords = (TreeIndexFactory.open(stopFilePath));
            stopWords.loadAccelerator();
        }
    }

    public void analyze(ExtractionResult info, DocumentParser parser) throws IOException {
        FileExtent entry;
        String token, textBuffer;
        int size;
        int sect;

        // Each record's flags are stored with its terms as the section value.
        for (int i = 0; i < info.getRecordCount(); i++) {
            entry = info.nextRecord();
            sect = entry.getFlags();
            // position the parser on the record
            parser.seek(entry.offset, entry.size);            
            // read text buffers...
            while (true) {
                try {
                    textBuffer = parser.nextText().toString();  // get next word
                    token = new String( textBuffer.toLowerCase()); // Get word in lower case
                }
                catch (Exception e) {
                    Log.log(logName(), e, "during getToken for " + info.getUrl());
                    break;
                }
                
                size = token.length();
                // An empty token ends the record; an exception while reading also ends it, after
                // logging.
                if (size == 0)
                    break;
  
                // Terms are cut to at most 62 characters.
                if (size > 62)
                	token = token.substring(0, 62);
                
                if (filterStopWords && stopWords.containsWord(token))
                    continue;
                tokenIndex.addTerm( token, sect);
            }
        }
    }

    private String logName() {
        return "PathAnalyzer";
    }

    /**
     * Calls finish on the writer before counting, so a lookup also ends the writing, and closes
     * the stop word index.
     */
    public int lookup(String word) throws IOException {
        if (filterStopWords)
            stopWords.close();
        tokenIndex.finish();
        return tokenIndex.countTerms( word);
    }
}
