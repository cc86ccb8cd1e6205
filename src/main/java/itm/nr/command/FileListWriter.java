/*
 * Turns the index directory's FileList.int into a text listing named by outputFileName, on a
 * thread that the constructor starts. Each six-token line does one of three things: it starts a
 * CrawlerThread that writes into the same output stream, it hands an existing crawl to listFiles,
 * or it writes one entry for a single file. The loop then spins until invertState stops reporting
 * the crawler running. After the list ends the method stops any live crawler, waits for
 * UrlCommand.activeCount to reach zero and finally sets CrawlerCommandHandler.running to true.
 */
package itm.nr.command;

import app.catalog.IndexDatabase;
import file.net.util.EscapingProperties;
import file.net.util.ItemNotFoundException;
import file.net.util.Tokenizer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

public class FileListWriter extends UrlCommand implements
        FileNames, Runnable {
    
    /**
     * Static and overwritten by each constructor, so a newer writer replaces the index seen by an
     * older one.
     */
    public static IndexDatabase currentIndex = null;
    private String outputFileName;
    private Hashtable cachedFiles;
    private Hashtable cachedExts;
    private Thread worker;
    
    // static so that other handlers can stop the crawler
    public static CrawlerThread crawlerWorker = null;
    
    public FileListWriter(IndexDatabase index, String outputFileName) {
        super(null);
        
        currentIndex = index;
        this.outputFileName = outputFileName;
        
        // Started last, so run sees currentIndex and outputFileName already set.
        worker = new Thread(this);
        worker.start();
    }
    
    
    public void run() {
        try {
            writeFileList();
        }
        catch(ItemNotFoundException e) {
            abort();
        }
        catch(IOException e) {
            abort();
        }
    }
    
    
    /**
     * When run calls this, it is on the worker thread itself, so stopping worker ends that thread
     * after the flag is set.
     */
    public void abort() {
        CrawlerCommandHandler.running = true;
        worker.stop();
    }
    
    public void writeFileList() throws IOException, ItemNotFoundException {
        FileInputStream fileIn;
        FileOutputStream fileOut;
        DataInputStream dataIn;
        PrintStream dataOut;
        String fileLine;
        String urlKey;
        String source;
        String lastModificaton;
        String length;
        Vector fileEntry;
        EscapingProperties extensionMap;
        int lineCount;
        int parserCode;
        int secondaryCode;
        
        String directory = currentIndex.getDirectory();
        CrawlerCommandHandler.ayDirectory = directory;
        CrawlerCommandHandler.ayFileName = "FileList.int";
        
        if (null == directory) {
            throw new ItemNotFoundException();
        }
        
        fileIn = new FileInputStream(directory + File.separator + "FileList.int");

        // accumulate text file
        fileOut = new FileOutputStream(directory + File.separator + outputFileName);

        dataIn = new DataInputStream(fileIn);

        dataOut = new PrintStream(fileOut);

        extensionMap = MapCommandHandler.loadExtList(currentIndex);


        
        try {
            // lineCount counts every physical line, skipped ones included, so the value passed to
            // CrawlerThread and stored in monitorCount is the line's position in FileList.int,
            // starting at 1.
            for (lineCount = 1; ; lineCount++) {
                fileLine = dataIn.readLine();
                
                if (null == fileLine) {
                    // end of file - switch off state flags
                    if (CrawlerCommandHandler.monitorCount > 0) {
                        // monitorCount is set to the line number further down whenever a crawl
                        // starts; while it is above zero, a one-second pause separates this flag
                        // change from the final one.
                        applyFlags(false, true);
                        invertState.setSetByWhich2(CrawlerState.OFF);
                        pause(1000);
                    }
                    
                    applyFlags(false, false);
                    this.setLevel(0, false);
                    invertState.setSetByWhich2(CrawlerState.OFF);
                    
                    break;
                }

                fileEntry = Tokenizer.tokenize(fileLine);

                // Expected tokens: 0 is T or F, 1 the url key, 2 and 3 the parser and secondary
                // codes, 5 the source; token 4 is not read here. Lines with any other count are
                // skipped but still counted.
                if ((null == fileEntry) || (fileEntry.size() != 6)) {
                    continue;
                }

                try {
                    // get parse and secondary codes from stored information
                    parserCode = getParserCode((String)fileEntry.elementAt(2));
                    secondaryCode = getSecondaryCode((String)fileEntry.elementAt(3));

                    // get the source url of the file
                    source = (String)fileEntry.elementAt(5);
                }
                catch(ItemNotFoundException e) {
                    continue;
                }

                // The listing can be about to start a new crawl
                if ( ((String)fileEntry.elementAt(0)).equals("T") && !source.equals("null") ) {
                    // begin crawl
                    if (! invertState.isCrawlerStopped()) 
                    {
                        // A crawl starts only when the crawler is not stopped; otherwise this T
                        // line writes nothing.
                        applyFlags(true, false);
                        invertState.setSetByWhich2(CrawlerState.OFF);
                        CrawlerCommandHandler.monitorCount = lineCount;
                        // The crawler writes into the same dataOut, so its output and later F
                        // entries share one listing file.
                        crawlerWorker = new CrawlerThread(dataOut,(String)fileEntry.elementAt(1),secondaryCode,extensionMap,source,directory, lineCount);
                        crawlerWorker.startCrawl();
                    }
                }
                // The list is based on an existing crawl
                else if ( ((String)fileEntry.elementAt(0)).equals("T") && source.equals("null") ) {
                    // A source of the literal string null means the files are listed from an
                    // existing crawl rather than fetched.
                    this.setLevel(0, true);
                    applyFlags(false, true);
                    invertState.setSetByWhich2(CrawlerState.OFF);

                    listFiles(currentIndex, dataOut, (String)fileEntry.elementAt(1), secondaryCode, extensionMap, parserCode);
                }
                // This options lists only the file that remain from a crawl
                else if ( ((String)fileEntry.elementAt(0)).equals("F")) {
                    urlKey = (String)fileEntry.elementAt(1);
                    
                    String parser;
                    
                    // A nonzero code is written as its decimal string; zero falls back to
                    // findParser on the extension map, and a url with no match is left out.
                    if (parserCode == 0) {
                        // In crawl mode parser code is sometimes null (because some files not downloaded)
                        // for those files we need to get the extension of the saved file.
                        if (null == (parser = findParser(urlKey, extensionMap))) {
                            continue;
                        }
                    }
                    else {
                        parser = String.valueOf(parserCode);
                    }

                    // check mapping of url to directory
                    String temp = mapUrlToPath(currentIndex, urlKey);
                    if( temp == null) continue;
                    
                    // file should exist at this point, but possibly removed by some other command
                    File files = new File(temp);
                    if (! files.exists()) continue;

                    length = String.valueOf(files.length());
                    lastModificaton = String.valueOf(files.lastModified());
                    
                    this.setLevel(0, true);
                    applyFlags(false, true);
                    invertState.setSetByWhich2(CrawlerState.OFF);

                    // Writes url, parser, secondary code, then length and last-modified millis
                    // joined by an underscore; for key K, parser 3, code 1, 2048 bytes and time
                    // 1000 the line is K 3 1 2048_1000.
                    dataOut.println(urlKey + " " + parser + " " + secondaryCode + " " + length + "_" + lastModificaton);
                }
                // Spins without sleeping until invertState no longer reports the crawler running,
                // and only then reads the next line.
                while (invertState.isCrawlerRunning()){}
                // wait until the crawler is no longer running
            }
        }
        finally {
            try {
                fileIn.close();
                fileOut.close();
            }
            catch (IOException e) { }
            
        }
        
        // kill crawler Worker if active
        if ((crawlerWorker != null) && (crawlerWorker.isAlive())){
            // The crawler is stopped whether or not it finished, and the static reference is
            // cleared so other handlers see no crawler.
            crawlerWorker.stop();
            crawlerWorker = null;
        }
        
        CrawlerCommandHandler.errorCount=0;  // reset error count
        
        try {
                // pause only while running crawler processes active
             while (UrlCommand.activeCount > 0) {Thread.sleep(500);}
        }
        catch (InterruptedException e) {
            // An interrupt during the wait returns early, leaving activeCount, nrRunning and
            // running untouched.
            return;
        }
        UrlCommand.activeCount = 0;
        invertState.nrRunning = false;
        
        UrlCommand.pause(2000);
        
        // Set last, after the two-second pause, so running turns true only once every step above
        // is done.
        CrawlerCommandHandler.running = true;
        
        return;
    }
}
