/*
 * Serves one HTTP GET request per thread: the constructor starts the thread, and run reads the
 * request line, lets resolveRequest map the target to a canonical file under the doc root (or
 * store accent options from the query into ServerConfig), then sends an error page, a generated
 * directory listing, the raw file, or, for a small enough text/html file requested with keywords,
 * a copy whose keyword and phrase hits are wrapped in accent tags. That highlighting path runs
 * highlightReader, which splits the page into tags and text runs and hands each run to
 * writeHighlightedKeywords; highlightStream instead pairs with writeHighlighted and findMatch.
 * Accent tag, font, size limit and anchoring are all read from ServerConfig, which resolveRequest
 * can change for later requests, and anchorCount numbers the prev/next anchors across every text
 * run of one page.
 */
package itm.nr.http;

import file.net.util.HttpConstants;
import file.net.util.LineDataInput;
import file.net.util.Log;
import file.net.util.ServerConfig;
import itm.nr.urlhandler.UrlUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>GetHandler </code> class handles the HTTP GET request.
 *
 */
public class GetHandler extends Thread implements HttpConstants{
    /** Using doc root ala Apache. */
    private String docRoot;
    
    /** Socket. */
    private Socket socket;
    
    /** Output stream. */
    private OutputStream output;
    
    /** Stream from file where we get the page to send. */
    private InputStream fileStream;
    
    /** The GET request. */
    private String requestLine;
    
    /**
     * Running number for the prev/next anchors placed around hits; both writeHighlighted and
     * writeHighlightedKeywords advance it, so anchor names keep rising across all text runs of one
     * response, and each new handler starts again at 0.
     */
    private int anchorCount = 0;
    private String label;
    
    /** 
     * Creates a <code>GetHandler</code> instance.
     *
     * Param socket      To talk to remote host.
     * Param docRoot     Doc root ala Apache.
     */
    public GetHandler(Socket socket, String docRoot) {
        this.docRoot = docRoot;
        this.socket = socket;
        // The thread starts from inside the constructor, so both fields are assigned first; run
        // then owns the socket and closes it when done, and callers must not call start again,
        // which Thread rejects with an exception.
        start();
    }
    
    /**
     * Returns the name to use for logging.
     *
     * Return    Name to use for logging.
     */
    public static String logName() {
        // Source name passed to Log.log for every message this handler writes.
        return "HandleGet";
    }
    

    

    /**
     * Writes page, to which various keywords have been accented.
     *
     * Param  input     stream to read from.
     * Param  keywords  keywords to be highlighted.
     * Param  buf       buffer to read from file/write to stream.
     * Param  out       where we write to.
     */
    public void highlightStream(BufferedInputStream input, String keywords, byte [] buf, OutputStream out) {
        // Streams a page from a byte stream to out, copying markup unchanged and handing each text
        // run between tags to writeHighlighted with the keywords. First the accent tag name from
        // ServerConfig is mapped to a number 0 to 5; a name that matches none of the six keeps 0,
        // so FONT styling is the fallback.
        int tag =0;
        if (ServerConfig.getAccentTag().equals("FONT"))
            tag=0;
        else if (ServerConfig.getAccentTag().equals("BOLD"))
            tag=1;
        else if (ServerConfig.getAccentTag().equals("BOLD-BIGGER"))
            tag=2;
        else if (ServerConfig.getAccentTag().equals("BOLD-RED"))
            tag=3;
        else if (ServerConfig.getAccentTag().equals("BLINK"))
            tag=4;
        else if (ServerConfig.getAccentTag().equals("BOLD-BIGGER-RED"))
            tag=5;
        
        // The open and close strings wrap each hit; the FONT variant escapes the configured size,
        // color and face with SearchHandler.escapeHtml, since resolveRequest can set them from
        // query options, and appends HELVETICA after the face as a second choice.
        String openTag="";
        String closeTag="";
        
        switch(tag) {
            case 0:
                //base_size
                openTag="<FONT SIZE=\""+SearchHandler.escapeHtml(ServerConfig.getFontSizeRel())+"\" "+"COLOR="+"\""+SearchHandler.escapeHtml(ServerConfig.getFontColor())+"\"" + " FACE=\""+SearchHandler.escapeHtml(ServerConfig.getFontFace())+","+"HELVETICA"+"\">";
                closeTag="</FONT>";
                break;
            case 1:
                openTag = "<B>";
                closeTag = "</B>";
                break;
            case 2:
                openTag = "<B><FONT SIZE=+2>";
                closeTag = "</FONT></B>";
                break;
            case 3:
                openTag = "<B><FONT COLOR=RED>";
                closeTag = "</FONT></B>";
                break;
            case 4:
                openTag = "<BLINK>";
                closeTag = "</BLINK>";
                break;
            case 5:
                openTag = "<B><FONT SIZE=+2 COLOR=RED>";
                closeTag = "</FONT></B>";
                break;
            default:
                openTag="<FONT SIZE=\""+SearchHandler.escapeHtml(ServerConfig.getFontSizeRel())+"\" "+"COLOR="+"\""+SearchHandler.escapeHtml(ServerConfig.getFontColor())+"\"" + " FACE=\""+SearchHandler.escapeHtml(ServerConfig.getFontFace())+","+"HELVETICA"+"\">";
                closeTag="</FONT>";
                
        }
        
         // word gathers text between tags and tagOrNot gathers the tag being read; these buffers
         // and the flags below live outside the read loop, so a tag or text run split across two
         // chunks is still handled as one.
         StringBuffer word=new StringBuffer();
        StringBuffer tagOrNot = new StringBuffer();
        int isTag = 0;
        int isTitleTag=0;
        int isScriptStart=0;
        boolean isLink=false;
        char currentChar;
        int charsRead=0;
        char nextChar;
        
        // read chunk of bytes
        byte[] line = new byte[ServerConfig.getFileSizeHighlight()];
        try {
            // Chunks are read at the configured highlight size limit until read returns 0 or -1.
            while ((charsRead = input.read(line, 0, line.length)) > 0){
                for (int i=0; i < charsRead; i++){
                    
                    // Each byte is taken as one char, with no charset decoding.
                    currentChar=(char)line[i];
                    // Inside a tag every character goes to tagOrNot until '>', after which the
                    // whole tag is checked and written out unchanged.
                    if (isTag != 0){
                        if (currentChar=='>'){
                            tagOrNot.append(currentChar);
                            
                            // Only an exact <TITLE> in any case marks title text, so a title tag
                            // with attributes does not; the run after it is later written without
                            // accents.
                            if (tagOrNot.toString().equalsIgnoreCase("<TITLE>"))
                                isTitleTag=1;
                            
                            // Script state stays set from an opening script tag until a closing
                            // one, so every text run in between goes out unhighlighted.
                            if (tagOrNot.toString().toLowerCase().startsWith("<script"))
                                isScriptStart=1;
                            
                            if (tagOrNot.toString().toLowerCase().startsWith("</script"))
                                isScriptStart=0;
                            
                            // A tag starting with <a href= marks the next text run as link text;
                            // writeHighlighted still adds accent tags there but no prev/next
                            // anchors.
                            if (tagOrNot.toString().toLowerCase().startsWith("<a href="))
                                isLink=true;
                            
                            // Any write failure ends the method at once without logging, and the
                            // rest of the input is not read.
                            try{
                                writeText(tagOrNot, buf, out);
                            }catch (IOException e){
                                return;
                            }
                            // A new buffer is made for the next tag rather than clearing this one.
                            isTag=0;
                            tagOrNot=new StringBuffer();
                        }
                        else
                            tagOrNot.append(currentChar);
                    }
                    else
                        if (currentChar=='<'){
                            // Peeks at the byte after '<' in the same chunk to decide whether it
                            // opens markup: "<p", "</p" and "<!--" start a tag, while "a < b"
                            // keeps "< " as text.
                            nextChar=(char)line[i + 1];
                            
                            if (nextChar=='!' || nextChar=='/' || Character.isLetter(nextChar)) {
                                
                                // Skips the peeked character, which has already been added to
                                // tagOrNot. The text gathered before this tag is then flushed by
                                // one of three routes: verbatim for title or script text,
                                // highlighted otherwise.
                                i++;
                                
                                isTag=1;
                                tagOrNot.append(currentChar);//the '<' char
                                tagOrNot.append(nextChar);//the next char
                                
                                // Title text goes out verbatim and clears the title flag; it is
                                // tested before script, so title wins if both flags are set.
                                if (isTitleTag != 0){
                                    try{
                                        writeText(word, buf, out);
                                    }catch (IOException e){
                                        return;
                                    }
                                    isTitleTag=0;
                                    word=new StringBuffer();
                                }
                                else
                                    if (isScriptStart != 0){
                                        try{
                                            writeText(word,buf,out);
                                        }catch (IOException e){
                                            return;
                                        }
                                        word=new StringBuffer();
                                    }
                                    else{
                                        try{
                                            // isLink is cleared after one run, so only the run
                                            // right after an <a href=...> tag counts as link text.
                                            writeHighlighted(word,keywords,buf,openTag,closeTag,out,isLink);
                                            isLink=false;
                                        }catch (IOException e){
                                            return;
                                        }
                                        word=new StringBuffer();
                                    }
                            }
                            else{
                                // '<' followed by anything else, such as a space or a digit, is
                                // ordinary text; both characters go to word and the peeked one is
                                // skipped.
                                i++;
                                isTag=0;
                                word.append(currentChar);//append the '<' char
                                word.append(nextChar);//append the other char
                            }
                        }
                        else
                            word.append(currentChar);
                    
                }
            }
            
        } catch (IOException e) {
            // Read errors are printed to standard error and end the method.
            e.printStackTrace();
        }
    }
    
    /**
     * Streams a page from a FileReader to out like highlightStream, but each text run goes to
     * writeHighlightedKeywords, which also finds multi-word phrases, and leftover text is flushed
     * at the end. fileSize caps the read buffer; run passes the file's available() byte count. The
     * tag mapping and open/close strings below match those of highlightStream.
     */
    public void highlightReader(FileReader input, String keywords, byte [] buf, OutputStream out, int fileSize) {
        int tag =0;
        if (ServerConfig.getAccentTag().equals("FONT"))
            tag=0;
        else if (ServerConfig.getAccentTag().equals("BOLD"))
            tag=1;
        else if (ServerConfig.getAccentTag().equals("BOLD-BIGGER"))
            tag=2;
        else if (ServerConfig.getAccentTag().equals("BOLD-RED"))
            tag=3;
        else if (ServerConfig.getAccentTag().equals("BLINK"))
            tag=4;
        else if (ServerConfig.getAccentTag().equals("BOLD-BIGGER-RED"))
            tag=5;
        
        String openTag="";
        String closeTag="";
        
        switch(tag) {
            case 0:
                //base_size
                openTag="<FONT SIZE=\""+SearchHandler.escapeHtml(ServerConfig.getFontSizeRel())+"\" "+"COLOR="+"\""+SearchHandler.escapeHtml(ServerConfig.getFontColor())+"\"" + " FACE=\""+SearchHandler.escapeHtml(ServerConfig.getFontFace())+","+"HELVETICA"+"\">";
                closeTag="</FONT>";
                break;
            case 1:
                openTag = "<B>";
                closeTag = "</B>";
                break;
            case 2:
                openTag = "<B><FONT SIZE=+2>";
                closeTag = "</FONT></B>";
                break;
            case 3:
                openTag = "<B><FONT COLOR=RED>";
                closeTag = "</FONT></B>";
                break;
            case 4:
                openTag = "<BLINK>";
                closeTag = "</BLINK>";
                break;
            case 5:
                openTag = "<B><FONT SIZE=+2 COLOR=RED>";
                closeTag = "</FONT></B>";
                break;
            default:
                openTag="<FONT SIZE=\""+SearchHandler.escapeHtml(ServerConfig.getFontSizeRel())+"\" "+"COLOR="+"\""+SearchHandler.escapeHtml(ServerConfig.getFontColor())+"\"" + " FACE=\""+SearchHandler.escapeHtml(ServerConfig.getFontFace())+","+"HELVETICA"+"\">";
                closeTag="</FONT>";
                
        }
        
        // Same parser state as in highlightStream, kept outside the loop so tags and runs may span
        // chunks.
        StringBuffer word=new StringBuffer();
        StringBuffer tagOrNot = new StringBuffer();
        int isTag = 0;
        int isTitleTag=0;
        int isScriptStart=0;
        boolean isLink=false;
        char currentChar;
        int charsRead=0;
        char nextChar;
        
        // read chunk of bytes
        char [] line = new char[Math.max(1, Math.min(ServerConfig.getFileSizeHighlight(), fileSize))];
        // The buffer length is at least 1 and at most the smaller of the highlight limit and
        // fileSize; with limit 20480 a 300-byte file gets a 300-char buffer, and a 0-byte file
        // still gets 1.
        try {
            while ((charsRead = input.read(line, 0, line.length)) > 0){
                for (int i=0; i < charsRead; i++){
                    
                    currentChar=(char)line[i];
                    if (isTag != 0){
                        if (currentChar=='>'){
                            tagOrNot.append(currentChar);
                            
                            if (tagOrNot.toString().equalsIgnoreCase("<TITLE>"))
                                isTitleTag=1;
                            
                            if (tagOrNot.toString().toLowerCase().startsWith("<script"))
                                isScriptStart=1;
                            
                            if (tagOrNot.toString().toLowerCase().startsWith("</script"))
                                isScriptStart=0;
                            
                            if (tagOrNot.toString().toLowerCase().startsWith("<a href="))
                                isLink=true;
                            
                            try{
                                writeText(tagOrNot, buf, out);
                            }catch (IOException e){
                                return;
                            }
                            isTag=0;
                            tagOrNot=new StringBuffer();
                        }
                        else
                            tagOrNot.append(currentChar);
                    }
                    else
                        if (currentChar=='<'){
                            // When '<' is the last char of the chunk, the next char is read
                            // straight from the reader; it then exists only in nc, and the i++
                            // below moves past the chunk end so the loop goes on to the next read.
                            int nc = (i + 1 < charsRead) ? line[i + 1] : input.read();
                            // -1 means the file ended right after '<', so the '<' stays as plain
                            // text and the final flush writes it.
                            if (nc < 0) {
                                word.append(currentChar);
                                continue;
                            }
                            nextChar=(char)nc;
                            
                            if (nextChar=='!' || nextChar=='/' || Character.isLetter(nextChar)) {
                                
                                // Skips the peeked char, already placed in tagOrNot; the run
                                // gathered before this tag is flushed by one of the routes below.
                                i++;
                                
                                isTag=1;
                                tagOrNot.append(currentChar);//the '<' char
                                tagOrNot.append(nextChar);//the next char
                                
                                if (isTitleTag != 0){
                                    try{
                                        writeText(word, buf, out);
                                    }catch (IOException e){
                                        return;
                                    }
                                    isTitleTag=0;
                                    word=new StringBuffer();
                                }
                                else
                                    if (isScriptStart != 0){
                                        try{
                                            writeText(word,buf,out);
                                        }catch (IOException e){
                                            return;
                                        }
                                        word=new StringBuffer();
                                    }
                                    else{
                                        try{
                                            Vector singleWordsV = new Vector();
                                            Vector nPhrasesV = new Vector();
                                            // Splits the query value on '+': tokens holding '='
                                            // past their first char are phrases whose words are
                                            // joined by '=', the rest are single words; a value
                                            // with no '+' after position 0 is taken whole as one
                                            // phrase. "red+big=dog" gives the single word "red"
                                            // and the phrase "big=dog", while "cat" alone becomes
                                            // a one-word phrase. This split is redone for each
                                            // text run.
                                            if (keywords.indexOf("+") > 0){
                                                StringTokenizer st = new StringTokenizer(keywords,"+");
                                                while (st.hasMoreTokens()){
                                                    String token = new String(st.nextToken());
                                                    if (token.indexOf("=")>0)
                                                        nPhrasesV.addElement(token);
                                                    else
                                                        singleWordsV.addElement(token);
                                                }
                                                
                                            }
                                            else
                                                nPhrasesV.addElement(keywords);
                                            
                                            String [] keywordArr = null;
                                            // With no phrases the array holds a single " ", which
                                            // writeHighlightedKeywords reads as the marker for no
                                            // phrases.
                                            if (nPhrasesV.size() > 0){
                                                keywordArr=new String[nPhrasesV.size()];
                                                for (int q = 0; q < nPhrasesV.size();q++)
                                                    keywordArr[q] = (String)nPhrasesV.elementAt(q);
                                            }
                                            else{
                                                keywordArr = new String[1];
                                                keywordArr[0] = " ";
                                            }
                                            // Single words are joined back with '+', so "red" and
                                            // "blue" give "red+blue"; the trailing '+' is cut, and
                                            // an empty string means no single words.
                                            String singleTokens = "";
                                            for (int q = 0; q < singleWordsV.size(); q++)
                                                singleTokens = singleTokens + (String)singleWordsV.elementAt(q) + "+";
                                            
                                            if (singleTokens.length() > 0)
                                                singleTokens = singleTokens.substring(0,singleTokens.length()-1);
                                            writeHighlightedKeywords(word,singleTokens,keywordArr,buf,openTag,closeTag,out,isLink);
                                            isLink=false;
                                        }catch (IOException e){
                                            return;
                                        }
                                        word=new StringBuffer();
                                    }
                            }
                            else{
                                // '<' followed by a char that cannot start a tag is kept as text
                                // together with that char.
                                i++;
                                isTag=0;
                                word.append(currentChar);//append the '<' char
                                word.append(nextChar);//append the other char
                            }
                        }
                        else
                            word.append(currentChar);
                    
                }
            }
            
            // At end of input the last text run and any unclosed tag text are written verbatim,
            // with no highlighting.
            writeText(word, buf, out);
            writeText(tagOrNot, buf, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    
    
    /**
     * Finds the first occurrence of any of the keywords in a given phrase(type StringBuffer).
     *
     * Param  word      phrase to search.
     * Param  st        keywords to look for.
     * Return          the earliest match, null if none was found.
     */
    public IntPair findMatch(StringBuffer word, StringTokenizer st) {
        // Returns the earliest-starting hit among the keywords in st, as an IntPair of start,
        // length and a flag; a flagged hit lies inside a longer word and is not to be accented. st
        // is used up, so every call needs a fresh tokenizer. Only the first occurrence of each
        // keyword is tried, and a keyword not found adds no entry. The source is lowercased but
        // keywords are not, so keywords must already be lower case to match.
        Vector matchesV = new Vector();
        int index = 0;
        boolean isFlag = false;
        StringTokenizer token = st;
        String source = word.toString();
        
        while(token.hasMoreTokens()){
            isFlag=false;
            index=0;
            String next = token.nextToken();
            // A trailing '*' makes the keyword a prefix; the hit is widened to the whole word and
            // that word's length is reported.
            if (next.endsWith("*")){
                try{
                    String realWord = "";
                    realWord = next.substring(0,next.length()-1);// now take off the '*'
                    
                    index = source.toLowerCase().indexOf(realWord);
                    if (index == -1) {
                       continue;
                    }
                    else{
                        // Hit not at the start: realWord grows one source char at a time until the
                        // next char is whitespace, one of . , ? ! : or the end of source. For
                        // source "a forest." and "for*", index is 2, realWord grows to "forest"
                        // and stops before '.', giving length 6; the space before index 2 leaves
                        // the flag clear.
                        if (index!=0){
                            String extra = "";
                            char c = 0;
                            do{
                                realWord=realWord + extra;
                                if ((index+realWord.length()) < source.length()){
                                    c = source.charAt(index+realWord.length()) ;
                                    char [] tempString1 = new char [] {c};
                                    extra=new String(tempString1);
                                }
                                else{
                                    break;
                                }
                                
                            }while (!(Character.isWhitespace(c) ||
                            extra.equals(".") ||
                            extra.equals(",") ||
                            extra.equals("?") ||
                            extra.equals("!") ||
                            extra.equals(":")));
                            next = new String(realWord);
                            // A non-space char just before the hit means the prefix begins
                            // mid-word, so "for*" found inside "unforeseen" is flagged.
                            if (!Character.isWhitespace(source.charAt(index-1)))
                                isFlag=true;
                        }
                        else if(!source.toLowerCase().trim().equals(realWord)){
                            // At position 0 the same widening runs from the start of source; a hit
                            // at position 0 is never flagged.
                            String extra = "";
                            char c = 0;
                            do{
                                realWord=realWord+extra;
                                
                                if (realWord.length()<source.length()){
                                    c=source.charAt(realWord.length()) ;
                                    char [] tempString1 = new char [] {c};
                                    extra=new String(tempString1);
                                }
                                else
                                    break;
                            }while (!(Character.isWhitespace(c) ||
                            extra.equals(".") ||
                            extra.equals(",") ||
                            extra.equals("?") ||
                            extra.equals("!") ||
                            extra.equals(":")));
                            next=new String(realWord);
                        }
                        else{
                            // The whole trimmed source equals the prefix, so no widening is
                            // needed.
                            isFlag=false;
                            next = new String(realWord);
                        }
                    }
                    
                } catch(Exception e){
                    // Errors are printed and fall through, so an entry is still added with
                    // whatever index and next held at the failure.
                    System.out.println("Exception-wildcard");
                    e.printStackTrace();
                }
            }//end of if-ends with asterisk
            else{
                try{
                    // Plain keyword: the hit counts as a whole word only when bounded by
                    // whitespace or punctuation on both sides.
                    index = source.toLowerCase().indexOf(next);
                    char currentChar1=0;
                    String currentChar=null;
                    boolean isSingleLetter=false;
                    if (index == -1) {
                        continue;
                    }
                    else{
                        // At position 0 an exact match is clean; otherwise the char after the
                        // keyword decides. A letter there means the front of a longer word, so
                        // "cat" in "cats" is flagged; whitespace or . , ? ! ; : is accepted,
                        // except that a one-letter keyword at the start is flagged even then, as
                        // "a" in "a cat".
                        if (index==0){
                            if (source.toLowerCase().equals(next)){
                                isFlag=false;
                            }
                            else{//there are characters after the keyword
                                currentChar1=source.charAt(next.length());
                                char [] tempString1 = new char [] {currentChar1};
                                currentChar=new String(tempString1);
                                
                                if (next.length()==1)
                                    isSingleLetter=true;
                                
                                if (Character.isWhitespace(currentChar1) ||
                                currentChar.equals(".") ||
                                currentChar.equals(",") ||
                                currentChar.equals("?") ||
                                currentChar.equals("!") ||
                                currentChar.equals(";") ||
                                currentChar.equals(":")) {
                                    //ignore this one unless is a single letter
                                    if (isSingleLetter)
                                        isFlag=true;
                                }
                                else
                                    isFlag=true;
                            }
                        }
                        else{
                            // Inside the source a non-space char before the hit flags it;
                            // otherwise it is accepted when the char after is whitespace or . , ?
                            // ! : ; or when the trimmed source ends with the keyword. lastChar
                            // stays 0 when the keyword runs to the end. In " cats" the 's' after
                            // "cat" flags the hit, while " cat." is accepted.
                            int tag = 0;
                            char lastChar=0;
                            if ((index+next.length())<source.length()){
                                lastChar =  source.charAt(index+next.length());
                            }
                            
                            char [] otherChar = new char[] {lastChar};
                            String curChar = new String(otherChar);
                            String lastWord = source.trim().toLowerCase();
                            tag=0;
                            boolean endWord = false;
                            // endWord covers a keyword that ends the text, including when trailing
                            // spaces were trimmed off.
                            endWord=lastWord.endsWith(next);
                            if (!Character.isWhitespace(source.charAt(index-1))){
                                isFlag=true; //beginning word, not correct matching
                            }
                            else{
                                //beginning of word is correct!
                                if (endWord || Character.isWhitespace(lastChar)||
                                curChar.equals(".") || curChar.equals(",") ||
                                curChar.equals("?") || curChar.equals("!") ||
                                curChar.equals(":") || curChar.equals(";")){
                                    isFlag=false;
                                    
                                }
                                else
                                    isFlag=true; //ending of word not correct, not a match
                            }
                        }
                    }
                    
                    
                }catch(Exception e){
                    System.out.println("Exception - nowildcard");
                    e.printStackTrace();
                }
                
            }//end else - does not have wildcard
            // One entry per keyword found; for a wildcard the length is that of the widened word.
            matchesV.addElement(new IntPair(index, next.length(),isFlag));
            
        }// while tokens
        // null tells writeHighlighted that no keyword occurs in what is left of the text.
        if (matchesV.isEmpty())
            return null;
        
        if (matchesV.size()==1)
            return (IntPair)matchesV.elementAt(0);
        
        // Selection sort by start; with equal starts the keyword listed first in st stays ahead,
        // and only element 0 is used.
        for (int i = 0; i < matchesV.size();i++){
            int position=i;
            for (int j=i; j < matchesV.size();j++){
                if (((IntPair)matchesV.elementAt(j)).getFirst() < ((IntPair)matchesV.elementAt(position)).getFirst())
                    position=j;
            }
            IntPair tempIPair = (IntPair)matchesV.elementAt(i);
            matchesV.setElementAt((IntPair)matchesV.elementAt(position),i);
            matchesV.setElementAt(tempIPair, position);
        }
        return (IntPair)matchesV.elementAt(0);
    } //end of findMatch
    
    
    
    
    
    /**
     * Returns a directory listing.
     *
     * Param  file    File to list.
     * Param  path    Path to list.
     * Return        a directory listing.
     */
    private byte [] directoryListing(File file, String path) {
        
        // Builds an HTML ordered list of the directory's entries; anything that is not a directory
        // gives null.
        if (!file.isDirectory())
            return null;
        
        String [] list = file.list();
        StringBuffer sb = new StringBuffer();
        
        sb.append("<html>");
        sb.append(new StringBuffer("<title> Contents of directory ")
        .append(path)
        .append("</title>")
        .toString());
        sb.append("<body bgcolor=white leftmargin=30 topmargin=10>");
        sb.append(new StringBuffer("<H3 align=center> Contents of directory ")
        .append(path)
        .append("</h3>")
        .toString());
        sb.append("<hr>");
        sb.append("<ol>");
        // The link base comes from the raw request target in requestLine, so run must have set
        // requestLine first; any query is stripped.
        int sp = requestLine.indexOf(' ');
        String url = requestLine.substring(sp + 1, requestLine.indexOf(' ', sp + 1));
        if (url.indexOf('?') >= 0)
            url = url.substring(0, url.indexOf('?'));
        // Links are relative to the requested URL. For "/docs/" they are bare names that resolve
        // inside the directory; for "/docs" the browser resolves against "/", so each name gets
        // the prefix "docs/", giving "/docs/a.html".
        String base = url.endsWith("/") ? "" : url.substring(url.lastIndexOf('/') + 1) + "/";
        
        for (int i = 0; i < list.length; i++) {
            
            sb.append(new StringBuffer("<li><a href=\"")
                  .append(base)
                  .append(list[i])
                  .append("\" style=\"text-decoration:none\">")
                  .toString());
            sb.append(new StringBuffer()
            .append(list[i])
            .append("</a>")
            .toString());
            
        }
        
        sb.append("</ol>");
        sb.append("</body>");
        sb.append("</html>");
        
        // Encoded with the platform default charset, as String.getBytes with no argument does.
        return sb.toString().getBytes();
    }
    
    /**
     * Returns parameter of query string.
     *
     * Param  param    Parameter whose value to get.
     * Param  query    Query string.
     * Return         Parameter of query string.
     */
    private String queryParam(String param, String query) {
        
        // Splits the query on '&' and returns the text after "name=" in the first piece that
        // contains the name anywhere; it assumes the piece begins with the name followed by one
        // separator char. For "font_size=3&font_color=RED" and "font_color" the result is "RED".
        // An absent name gives "", which resolveRequest treats as use the default.
        int idx;
        String value;
        StringTokenizer st = new StringTokenizer(new String(query), "&");
        
        while (st.hasMoreTokens()) {
            
            value = st.nextToken();
            
            if ((idx = value.indexOf(param, 0)) >= 0) {
                
                value = value.substring(param.length() + 1);
                
                if (value != null)
                    return value;
            }
        }
        
        return "";
    }
    
    /**
     * Resolves the request.  Gets references to files linked via forward
     * slashes, i.e. /dir1/dir2/xyz.html.
     *
     * Return    The canonical path of the requested file and the query
     *           remainder, or null if an error page was sent instead.
     */
    private NameValue resolveRequest() throws IOException {
        
        // The target is the text between the first and second spaces of the request line, so "GET
        // /a/b.html?cat HTTP/1.0" yields "/a/b.html?cat". A line with only one space makes end -1,
        // and substring throws, which run catches and logs.
        int begin = requestLine.indexOf(' ');
        int end = requestLine.indexOf(' ', begin + 1);
        
        String temp = requestLine.substring(begin + 1, end);
        String remainder = null;
        String path = null;
        
        //in case the user hits enter without selecting a page
        if (temp.endsWith("?"))
            temp = temp.substring(0, temp.length() -1);
        
        // Three cases follow: a query without '&' carries keywords and becomes the remainder; a
        // query with '&' carries accent options; no query means a plain path. Only one trailing
        // '?' was stripped above, so a target ending in "??" also falls to the plain-path case.
        int idx = temp.indexOf('?');
        
        if (idx >= 0 && !temp.endsWith("?") && !(temp.indexOf('&')>0)){
            // "/page.html?red+car" gives the path "/page.html" and the remainder "red+car", later
            // used as the highlight keywords.
            remainder = temp.substring(idx + 1);
            path = temp.substring(0, idx);
        }
        else if(idx >= 0 && !temp.endsWith("?") && (temp.indexOf('&')>0)){//accent options is specified
            // Each option falls back to a default when absent, and the setters store it in
            // ServerConfig through class-level calls, so it applies to every later request this
            // process serves, not only this one.
            String options = temp.substring(idx+1);
            String fontSize =null;
            String fontColor=null;
            String fontFace = null;
            String [] optionsArr = null;
            if ((fontSize = queryParam("font_size",options)).length()==0)//if string is empty, set defaults
                fontSize = "0";
            ServerConfig.setFontSizeRel(fontSize);
            
            if ((fontColor=queryParam("font_color",options)).length()==0)
                fontColor="RED";
            ServerConfig.setFontColor(fontColor);
            
            if ((fontFace=queryParam("font_face",options)).length()==0)
                fontFace="HELVETICA";
            ServerConfig.setFontFace(fontFace);
            
            // A non-numeric file_size throws NumberFormatException, which run catches and logs;
            // absent, zero or negative sizes become 20480.
            int fSize = 0;
            if (queryParam("file_size",options).equals(""))
                fSize = 0;
            else
                fSize = Integer.parseInt(queryParam("file_size",options));
            if (fSize <= 0)
                fSize = 20480;
            ServerConfig.setFileSizeHighlight(fSize);
            
            String accentingTag = "";
            if ((accentingTag=queryParam("accenting_tag",options)).length()==0)
                accentingTag="FONT";
            ServerConfig.setAccentTag(accentingTag);
            
            String highlighting = "";
            if ((highlighting=queryParam("highlighting",options)).length()==0)
                highlighting="F";
            // TRUE and FALSE are shortened to T and F; other values are stored as given.
            if (highlighting.equals("TRUE"))
                highlighting = "T";
            if (highlighting.equals("FALSE"))
                highlighting = "F";
            ServerConfig.setHighlight(highlighting);
            
            String anchoring = "";
            if ((anchoring=queryParam("anchoring",options)).length()==0)
                anchoring="F";
            if (anchoring.equals("TRUE"))
                anchoring = "T";
            if (anchoring.equals("FALSE"))
                anchoring = "F";
            ServerConfig.setAnchor(anchoring);
            
            //now take off the question mark from temp
            if (temp.startsWith("/?")){
                // Options sent to the root ("/?...") are also saved with ServerConfig.save and the
                // page /accentconfig.html is served; for other paths the named page is served. No
                // remainder is set, so this response is never highlighted.
                ServerConfig.save();
                path="/accentconfig.html";
            }
            else
                path = temp.substring(0,idx);
            //no remainder here, just want display accent configuration file
        }
        else
            path = temp;
        
        // The URL path is turned into a file path by UrlUtil.toPath and appended directly to
        // docRoot.
        String result = UrlUtil.toPath(path);
        
        File file = new File(docRoot + result);
        
        // A missing file gets a response here and null is returned, so run sends nothing else.
        if (!file.exists()) {
            
            //First see if there's a page with that name in a different location.
            if (ServerConfig.enabled){
                // Recomputes the target bounds: begin is the first space at index 1 or later, end
                // the first space at index 5 or later. For "GET /x HTTP/1.0" begin is 3 and end 6,
                // giving "/x", which is appended to the configured new-URL prefix.
                begin = requestLine.indexOf(' ', 1);
                end = requestLine.indexOf(' ', 5);
                writeBytes(
                HttpUtil.cdPromptResponse( 
                result,
                ServerConfig.getNewUrlPrefix() +
                requestLine.substring(begin + 1, end)
                )
                );
            }
            else //Error less informative.
                writeBytes(HttpUtil.errorPage(404,
                "Not Found",
                file.toString()));
        }
        else if (!isWithinDocRoot(file)) {
            // An existing file whose canonical path falls outside the doc root, for example when
            // '..' segments canonicalize above it, gets the same 404 as a missing file, naming
            // only the resolved path.
            writeBytes(HttpUtil.errorPage(404,
            "Not Found",
            result));
        }
        else{
            // The canonical path is returned, so run opens the same file that was checked against
            // the doc root.
            String name = file.getCanonicalPath();
            return new NameValue(name, remainder);
        }
        
        // Reached only after an error response was written above.
        return null;
    }
    
    /**
     * Tells whether the canonical form of a file lies inside the doc root.
     *
     * Param  file    File to check.
     * Return        true if the file is the doc root or lies below it.
     */
    private boolean isWithinDocRoot(File file) throws IOException {
        // An empty docRoot stands for the file-system root. Both sides are canonicalized so '.',
        // '..' and doubled separators cannot hide the real location.
        String base = new File(docRoot.length() == 0 ? File.separator : docRoot).getCanonicalPath();
        String name = file.getCanonicalPath();
        // Adding the separator keeps sibling names out: with base "/srv/www", "/srv/www2/x" fails
        // while "/srv/www/x" and "/srv/www" itself pass.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return name.equals(base) || name.startsWith(prefix);
    }
    
    /**
     * Write text to stream using the given buffer.
     *
     * @param word buffer of text data to write.
     * @param line buffer to read into.
     * @param out output stream.
     */
    public void writeText(StringBuffer word, byte [] line, OutputStream out) throws IOException {
        // Converts the text with HttpUtil.toBytes and copies it to out in buffer-sized chunks,
        // flushing after each. line must have a non-zero length, since a zero-length read returns
        // 0 rather than -1 and the loop would not end; an empty word writes nothing.
        int numChars=0;
        ByteArrayInputStream bais = new
        ByteArrayInputStream(HttpUtil.toBytes(word.toString()));
        
        while( (numChars=bais.read(line,0,line.length)) >= 0){
            out.write(line,0,numChars);
            out.flush();
            Thread.yield();
        }
    }
    
    /**
     * Writes one text run with each unflagged keyword hit wrapped in openTag and closeTag. It asks
     * findMatch for the earliest hit in the unprocessed tail curWord2, moves everything up to the
     * end of that hit, tags included, into buff, and goes on with the rest. For "a cat sat",
     * keyword "cat" and tags <B> and </B>, the hit (2,3) becomes "a <B>cat</B>", cut at j =
     * 2+3+3+4 = 12, and findMatch finds nothing in the tail " sat".
     */
    public void writeHighlighted(StringBuffer curWord, String keywords, byte [] line, String openTag, String closeTag, OutputStream out, boolean isLink) throws IOException{
        int i = 0;
        // Inside link text no anchors are added; the accent tags still are.
        boolean isFlag2=isLink;
        int numChars=0;
        int dotIndex=0;
        // curWord2 starts as the caller's own buffer, so the first insert changes it;
        // highlightStream replaces word with a new buffer right after the call.
        StringBuffer curWord2 = curWord;
        StringBuffer buff = new StringBuffer();
        StringTokenizer st = new StringTokenizer(keywords,"+");
        IntPair firstPair = null;
        
        while((firstPair=findMatch(curWord2,st))!=null){
            
            // findMatch used up the tokenizer, so a fresh one is built before the next call.
            st = new StringTokenizer(keywords,"+");
            
            // A flagged hit is copied through unaccented, and the tail restarts just past it so
            // the same spot is not found again.
            if (firstPair.isFlag()){//if the beginning or ending word is not correct,not a match
                int j = firstPair.getFirst() + firstPair.getSecond();
                String tempStr =curWord2.toString();
                buff.append(tempStr.substring(0,j));
                tempStr = tempStr.substring(j);
                curWord2 = new StringBuffer(tempStr);
                continue;
            }
            
            // With anchoring on and outside link text, anchorEnd (a named anchor numbered
            // anchorCount plus a link to the previous number) goes after openTag, and anchorNext
            // (a link to the next number, then the </a> closing the named anchor) goes before
            // closeTag. Image links are used when both prev_anchor.gif and next_anchor.gif exist
            // in the temp HTML dir, text "prev" and "next" links otherwise.
            if (ServerConfig.isAnchor() && !isFlag2){
                String tempAnchorEnd = Integer.toString(anchorCount);
                String tempAnchorMarker= Integer.toString(anchorCount-1);
                String tempAnchorNext= Integer.toString(anchorCount+1);
                String anchorEnd = "";
                String anchorNext = "";
                //Check if the anchoring triangle images are present
                File previousMarker = new File(ServerConfig.getTempHtmlDir() + System.getProperty("file.separator") + "prev_anchor.gif");
                File nextMarker = new File(ServerConfig.getTempHtmlDir() + System.getProperty("file.separator") + "next_anchor.gif");
                
                if (previousMarker.exists() && nextMarker.exists()){
                    anchorEnd = "<a name=" + "\"" + tempAnchorEnd + "\"" + ">" + "<a href="+"\""+"#"+tempAnchorMarker+"\"" + "><img src="+"\""+"http://" + "localhost" + ":" + ServerConfig.getSearchResultsPort() + "/"+"prev_anchor.gif" +"\""+" border=0></a>"+" ";
                    anchorNext= " " + "<a href=" + "\"" +"#"+tempAnchorNext+"\"" + "><img src="+"\""+"http://" + "localhost" + ":" + ServerConfig.getSearchResultsPort() + "/"+"next_anchor.gif" +"\""+" border=0></a></a>";
                }
                else{
                    anchorEnd = "<a name=" + "\"" + tempAnchorEnd + "\"" + ">" + "<a href="+"\""+"#"+tempAnchorMarker+"\"" + ">" + "prev" +"</a>";
                    anchorNext = "<a href=" + "\"" +"#"+tempAnchorNext+"\"" + ">" + "next" +"</a></a>";
                }
                
                curWord2.insert(firstPair.getFirst(),openTag+anchorEnd);
                // The close insert point skips the inserted openTag and anchorEnd; a hit (2,3)
                // with openTag "<B>" and a 20-char anchorEnd puts it at 2+3+3+20 = 28.
                int firstIndex = firstPair.getFirst() + firstPair.getSecond() + openTag.length() + anchorEnd.length();
                curWord2.insert(firstIndex,anchorNext+closeTag);
                
                //here we want to delete the string buffer up to the correct index
                String tempStr =curWord2.toString();
                // j marks the end of everything inserted for this hit, so the next search starts
                // after the closing markup.
                int j = firstPair.getFirst() + firstPair.getSecond() + openTag.length() + anchorEnd.length() + anchorNext.length() + closeTag.length();
                buff.append(tempStr.substring(0,j));
                tempStr = tempStr.substring(j);
                curWord2 = new StringBuffer(tempStr);
                
                // Each anchored hit takes the next number, so a page's first anchored hit through
                // this method is named 0 and links back to -1.
                anchorCount++;
            }
            else{//do this when we do not need anchoring
                // Without anchors only the accent tags go around the hit; the close tag lands at
                // hit end plus the inserted openTag length.
                curWord2.insert(firstPair.getFirst(),openTag);
                curWord2.insert(firstPair.getFirst() + firstPair.getSecond() + openTag.length(),closeTag);
                //here we want to delete the string buffer up to the correct index
                String tempStr =curWord2.toString();
                int j = firstPair.getFirst() + firstPair.getSecond() + openTag.length() + closeTag.length();
                buff.append(tempStr.substring(0,j));
                tempStr = tempStr.substring(j);
                curWord2 = new StringBuffer(tempStr);
            }
        }//end of while findMatch
        
        // The tail after the last hit is appended and the whole run is written in buffer-sized,
        // flushed chunks, as writeText does.
        buff.append(curWord2.toString());
        ByteArrayInputStream bais = new ByteArrayInputStream(HttpUtil.toBytes(buff.toString()));
        while( (numChars=bais.read(line,0,line.length)) >= 0){
            out.write(line,0,numChars);
            out.flush();
            Thread.yield();
        }
        
    }
    
    
    //Phrases are scanned in reverse order of length, if necessary
    public void writeHighlightedKeywords(StringBuffer word, String wordNoBlanks, String [] nPhrases, byte [] line, String openTag, String closeTag, OutputStream out, boolean isFlag2) throws IOException{
        // Writes one text run with phrase and single-word hits accented, working with offsets
        // rather than repeated cuts. It records each word's position, searches a space-collapsed
        // lowercase copy for every phrase (most words first, then single words longest first),
        // maps each hit back to its first and last word, and inserts tags into word itself from
        // the end backwards. wordNoBlanks holds '+'-joined single words; nPhrases holds '='-joined
        // phrases, or just " " for none; isFlag2 suppresses anchors, as for link text.
        int i = 0;
        int pos = 0;
        int length = 0;
        int numChars=0;
        int tokenCount = 0;
        boolean found = false;
        boolean closeLabel = false;
        int additional = 0;
        StringBuffer buff = word;
        // Lowercase working copy; sorted is cut down as tokens are consumed, while original keeps
        // the full lowercase text.
        String sorted = new String(buff).toLowerCase();
        String original = new String(sorted);
        StringTokenizer st = new StringTokenizer(sorted);
        Vector tokens = new Vector();
        Vector tokenCount2 = new Vector();
        
        // The " " marker from highlightReader means no phrases, so no phrase tokenizers are built.
        if (nPhrases.length!=0 && !nPhrases[0].equals(" ")){
            for (int k = 0; k < nPhrases.length;k++)
                tokenCount2.addElement(new StringTokenizer(nPhrases[k],"="));
        }
        
        Vector tempTokens = new Vector();
        // Records each whitespace-separated token with its absolute start, its length and its
        // text; pos is found in the remaining tail, and additional holds the absolute offset where
        // that tail begins. For "the red  car." the tokens start at 0, 4 and 9.
        while (st.hasMoreTokens()){
            String token = new String(st.nextToken());
            pos = sorted.indexOf(token);
            length = token.length();
            int startToken = pos+length+additional;
            int endToken = startToken + token.length();
            tokens.addElement(new SearchTerm(startToken-token.length(),token.length(),token));
            
            if (st.hasMoreTokens()){
                // Cutting the text through the current token makes indexOf find the next token
                // rather than an earlier copy of the same word; in "go go" the second "go" is
                // found at 1 in " go", giving 1+2 = 3.
                sorted = sorted.substring(pos+length);
                additional = startToken;
            }
        }
        
        
        
        StringTokenizer nPh_st = null;
        if (wordNoBlanks.length() > 0)
            nPh_st = new StringTokenizer(wordNoBlanks,"+");
        Vector vcc = new Vector();//vector of phrases to look for
        // Each phrase becomes a PhraseInfo holding its word count, its words joined by single
        // spaces, and the raw '=' form; a word ending in '.' gets a second '.' appended. "red=car"
        // gives count 2 and "red car".
        for (int k = 0; k < tokenCount2.size(); k++){
            StringBuffer pieces = new StringBuffer();
            String strg = "";
            String strg_n = nPhrases[k];
            int count = 0;
            while (((StringTokenizer)tokenCount2.elementAt(k)).hasMoreTokens()){
                count++;
                String piece = new String(((StringTokenizer)tokenCount2.elementAt(k)).nextToken());
                if (piece.endsWith(".")){
                    piece=piece + ".";
                }
                
                if (piece.length() > 0)
                    pieces.append(piece + " ");
            }
            strg = new String(pieces);
            if (strg.length()>0)
                strg = strg.substring(0,strg.length()-1);
            vcc.addElement(new PhraseInfo(count,strg,strg_n));
        }
        Vector sorted2 =new Vector();
        
        // The empty check guards nPh_st, which is only built for a non-empty wordNoBlanks; each
        // single word becomes a one-word PhraseInfo with the same '.' doubling.
        if (wordNoBlanks.equals("")){
        }
        else
            while (nPh_st.hasMoreTokens()){
                String next = nPh_st.nextToken();
                if (next.endsWith("."))
                    next=next+".";
                sorted2.addElement(new PhraseInfo(1,next, next));
            }
        
        // Single words are put longest first, so a longer word claims its text before a shorter
        // word inside it can match there.
        if (!sorted2.isEmpty() && sorted2.size()>1){
            //sort them in descending order
            for (int ii = 0; ii < sorted2.size();ii++){
                int pos2=ii;
                for (int jj=ii; jj<sorted2.size();jj++){
                    if ((((PhraseInfo)sorted2.elementAt(jj)).getPhrase().length() >
                        (((PhraseInfo)sorted2.elementAt(pos2)).getPhrase().length())
                    ))
                        pos2=jj;
                }
                PhraseInfo tempToken = (PhraseInfo)sorted2.elementAt(ii);
                sorted2.setElementAt((PhraseInfo)sorted2.elementAt(pos2),ii);
                sorted2.setElementAt(tempToken, pos2);
            }
        }
        
        // Phrases are ordered by word count, most first, and the single words are then appended
        // after them, so "big red car" is tried before "red car" and both before "red".
        if (!vcc.isEmpty() && vcc.size()>1){
            
            //Sorted the phrases in order of reverse length -- by number of tokens (words)
            for (int ii = 0; ii < vcc.size();ii++){
                int pos2=ii;
                for (int jj=ii; jj<vcc.size();jj++){
                    if ((((PhraseInfo)vcc.elementAt(jj)).getTokenCount() >
                        (((PhraseInfo)vcc.elementAt(pos2)).getTokenCount())
                    ))
                        pos2=jj;
                }
                PhraseInfo tempToken = (PhraseInfo)vcc.elementAt(ii);
                vcc.setElementAt((PhraseInfo)vcc.elementAt(pos2),ii);
                vcc.setElementAt(tempToken, pos2);
            }
        }
        
        if (!sorted2.isEmpty())
            for (int y=0; y< sorted2.size(); y++)
                vcc.addElement((PhraseInfo)sorted2.elementAt(y));
        
        // nokeywords is the lowercase text with runs of whitespace collapsed to one space and no
        // leading or trailing space, so "the red  car." becomes "the red car."; all phrase
        // searches run on this copy.
        StringBuffer wordNoSpace = new StringBuffer();
        st = new StringTokenizer(original);
        while (st.hasMoreTokens()){
            String nos = new String(st.nextToken());
            String nos2 = nos + " ";
            if (nos2.length() > 0)
                wordNoSpace.append(nos2);
        }
        String nokeywords = new String(wordNoSpace);
        if (nokeywords.length() > 0)
            nokeywords = nokeywords.substring(0,nokeywords.length()-1);
        
        //Look for all possible combinations of words by going through vcc...
        Vector keyword_start_end_idxs = new Vector();
        // For each phrase every occurrence is found in turn and blanked out with spaces of equal
        // length, so the next indexOf finds the following occurrence, later shorter phrases cannot
        // match those characters again, and offsets in nokeywords stay unchanged.
        if (vcc.size() > 0){
            int idx = 0;
            for (int ll = 0; ll < vcc.size(); ll++){
                boolean notFound = false;
                int idx_1=0, idx_2=0, idx_3=0;
                // no_tokens is the character length of the searched string, not a word count;
                // countt is the word count.
                int no_tokens = ((PhraseInfo)vcc.elementAt(ll)).getCollapsedPhrase().length();
                
                int count = 0;
                
                int countt = ((PhraseInfo)vcc.elementAt(ll)).getTokenCount();
                boolean comesFirst=false;
                int cc = 0;
                
                while (true){
                    boolean isAfter = false;
                    String keywordString = "";
                    // The loop ends only when indexOf fails, which blanking each hit brings about.
                    idx_1 = nokeywords.indexOf(((PhraseInfo)vcc.elementAt(ll)).getCollapsedPhrase());
                    if (idx_1 < 0) break;// no keyword[s] found
                    char lookAtChar = 0;
                    
                    // index_1 could be the character position wherein the current keyword string is found
                    // That said, we need to remove it from nokeywords (parse it) and equalize keywords with those
                    // spaces
                    
                    // look for the character after index_1+length, if it is one of '.',',','?',';',':','!', then
                    // isAfter must be set to true.
                    if (idx_1 + no_tokens < nokeywords.length()){
                        lookAtChar = nokeywords.charAt(idx_1+no_tokens);
                        if (lookAtChar =='.' || lookAtChar==',' || lookAtChar=='?' ||
                        lookAtChar==';' || lookAtChar == ':'|| lookAtChar=='!')
                            isAfter=true;
                    }
                    for (int p=0; p < no_tokens; p++)
                        keywordString = keywordString + " ";
                    // Spaces replace the hit char for char, so "red car" becomes seven spaces and
                    // nokeywords keeps its length.
                    nokeywords = nokeywords.substring(0,idx_1) + keywordString + nokeywords.substring((idx_1+no_tokens));
                    
                    // cc is the offset just past the hit in nokeywords.
                    cc = idx_1 + no_tokens; //the index after idx_1+length, also index of next character after keyword
                    idx=0;
                    // Walks the tokens, adding each token's length plus one space to idx, so after
                    // token k idx-1 is that token's end offset in nokeywords. A hit counts only
                    // when it ends exactly at a token end, and its first word is then countt-1
                    // tokens back. For "the red car is" and phrase "red car", the hit is at 4 with
                    // length 7 and cc is 11; after "car" idx is 12, so tokens "red" and "car" are
                    // recorded.
                    for (int iiy =0; iiy < tokens.size(); iiy++){
                        boolean tempNext=false;
                        String current_token = ((SearchTerm)tokens.elementAt(iiy)).getText();
                        if (current_token.endsWith(".") || current_token.endsWith(",") ||
                        current_token.endsWith("?") || current_token.endsWith(";") ||
                        current_token.endsWith(":")) {
                            tempNext = true;
                        }
                        
                        //special case, this is the case when we scan 'word.' and accent 'word'
                        boolean isSpecialCase=false;
                        // A one-word phrase lying inside a longer token, such as "cat" in "cats",
                        // is skipped; the one kept case is the token being the word plus one
                        // trailing . , ? ; or :, such as "cat.", which then goes through the
                        // normal check.
                        if (countt==1 && current_token.indexOf(((PhraseInfo)vcc.elementAt(ll)).getPhrase()) >= 0
                        && !(current_token.equals(((PhraseInfo)vcc.elementAt(ll)).getPhrase())))
                            isSpecialCase=true;
                        
                        if (isSpecialCase && (tempNext != true)){
                            idx += (((SearchTerm)tokens.elementAt(iiy)).getText()).length()+1;
                        }
                        else if (isSpecialCase && (tempNext == true)
                        && ((((SearchTerm)tokens.elementAt(iiy)).getText()).length()-1 != ((PhraseInfo)vcc.elementAt(ll)).getPhrase().length())){
                            idx += (((SearchTerm)tokens.elementAt(iiy)).getText()).length()+1;
                        }
                        else {
                            idx += (((SearchTerm)tokens.elementAt(iiy)).getText()).length()+1;
                            // When punctuation follows the hit, the token holds it too and ends
                            // one char later, so idx-2 must equal cc instead.
                            if (isAfter){
                                if (idx-2 == cc){ //exact match with a currenct token!
                                    // Records the SearchTerms of the phrase's first and last word
                                    // as a pair; the break ends the walk because this hit has been
                                    // placed.
                                    keyword_start_end_idxs.addElement((SearchTerm)tokens.elementAt(iiy-countt+1)); //the starting word
                                    keyword_start_end_idxs.addElement((SearchTerm)tokens.elementAt(iiy)); //the ending word
                                    break;
                                }
                            }
                            else if (idx-1 == cc){ //exact match with a currenct token!
                                keyword_start_end_idxs.addElement((SearchTerm)tokens.elementAt(iiy-countt+1)); //the starting word
                                keyword_start_end_idxs.addElement((SearchTerm)tokens.elementAt(iiy)); //the ending word
                                break;
                            }
                            
                        }
                        
                    }
                    
                } //end of while
            }//end of for
        }
        
        
        StringBuffer buff2 = new StringBuffer();
        // Pairs are sorted by start so they run in document order; a first word never starts after
        // its own last word, so pairs of non-overlapping hits stay adjacent.
        if (!keyword_start_end_idxs.isEmpty()){
            
            //sort the vector to know what comes first...
            if (keyword_start_end_idxs.size() > 1){
                for (int k = 0; k < keyword_start_end_idxs.size(); k++){
                    int pos2=k;
                    for (int j=k; j<keyword_start_end_idxs.size();j++)
                        if (((SearchTerm)keyword_start_end_idxs.elementAt(j)).getStart() <
                        ((SearchTerm)keyword_start_end_idxs.elementAt(pos2)).getStart())
                            pos2=j;
                    SearchTerm tempToken = (SearchTerm)keyword_start_end_idxs.elementAt(k);
                    keyword_start_end_idxs.setElementAt((SearchTerm)keyword_start_end_idxs.elementAt(pos2),k);
                    keyword_start_end_idxs.setElementAt(tempToken, pos2);
                }
            }
            
            
            String wordNoKeywords = new String(original);
            for (int ki = 0; ki < keyword_start_end_idxs.size(); ki++){
                int keyword_start = ((SearchTerm)keyword_start_end_idxs.elementAt(ki)).getStart();
                int keyword_end = ((SearchTerm)keyword_start_end_idxs.elementAt(ki+1)).getStart();
                ki++;
                buff2.append(wordNoKeywords.substring(0,keyword_start));
                String fill="";
                for (int p=0; p < (keyword_end-keyword_start)+((SearchTerm)keyword_start_end_idxs.elementAt(ki)).getEnd(); p++)
                    fill=fill + " ";
                buff2.append(fill);
                wordNoKeywords = buff2.toString() +
                wordNoKeywords.substring(keyword_end+((SearchTerm)keyword_start_end_idxs.elementAt(ki)).getEnd());
                buff2=new StringBuffer();
            }
        }
        // Turns each pair into two offsets into the text: the first word's start and, past the
        // phrase, the last word's start plus its getEnd() value.
        if (keyword_start_end_idxs.size() > 0){ //collect start and end positions
            for (int ki = 0; ki < keyword_start_end_idxs.size(); ki++,ki++){
                tempTokens.addElement(new Integer(((SearchTerm)keyword_start_end_idxs.elementAt(ki)).getStart()));
                tempTokens.addElement(new Integer(((SearchTerm)keyword_start_end_idxs.elementAt(ki+1)).getStart() +
                ((SearchTerm)keyword_start_end_idxs.elementAt(ki+1)).getEnd()));
            }
        }
        
        
        // Offsets are sorted largest first so tags are inserted from the end backwards, leaving
        // every earlier offset still pointing at the right character; the list then runs end,
        // start for each hit, last hit first.
        if (!tempTokens.isEmpty() && tempTokens.size()>1){
            //sort them in descending order
            for (int ii = 0; ii < tempTokens.size();ii++){
                int pos2=ii;
                for (int jj=ii; jj<tempTokens.size();jj++){
                    if (((Integer)tempTokens.elementAt(jj)).intValue() >
                    ((Integer)tempTokens.elementAt(pos2)).intValue())
                        pos2=jj;
                }
                Integer tempToken = (Integer)tempTokens.elementAt(ii);
                tempTokens.setElementAt((Integer)tempTokens.elementAt(pos2),ii);
                tempTokens.setElementAt(tempToken, pos2);
            }
        }
        
        // The arrow images are used only when both files exist in the temp HTML dir; their URLs
        // use ServerConfig.getHostName2 and the search-results port, and text prev/next links are
        // written otherwise.
        String path1 = ServerConfig.getTempHtmlDir() + System.getProperty("file.separator") + "prev_anchor.gif";
        File previousMarker = new File(path1);
        String path2 = ServerConfig.getTempHtmlDir() + System.getProperty("file.separator") + "next_anchor.gif";
        File nextMarker = new File(path2);
        
        
        String tempAnchorEnd = "";
        String tempAnchorMarker="";
        String tempAnchorNext="";
        String anchorEnd = "";
        String anchorNext = "";
        
        // anchorCount is raised by the number of hits first, and count walks down from the new
        // value because hits are handled last to first; with anchorCount 0 and two hits, the later
        // hit is named 2 and the earlier 1, so numbers rise in document order, each linking to the
        // numbers on either side.
        anchorCount += tempTokens.size()/2;
        int count = anchorCount;
        //this is where we write the words into the html file directly...
        for (int ll = 0; ll < tempTokens.size(); ll++){
            
            if (ServerConfig.isAnchor() && !(isFlag2)){
                tempAnchorEnd = Integer.toString(count);
                tempAnchorMarker= Integer.toString(count-1);
                tempAnchorNext= Integer.toString(count+1);
                
                if (previousMarker.exists() && nextMarker.exists()){
                    anchorEnd = "<a name=" + "\"" + tempAnchorEnd + "\"" + ">" + "<a href="+"\""+"#"+tempAnchorMarker+"\"" + "><img src="+"\""+"http://" + ServerConfig.getHostName2() + ":" + ServerConfig.getSearchResultsPort() + "/"+"prev_anchor.gif" +"\""+" border=0></a>"+" ";
                    anchorNext= " " + "<a href=" + "\"" +"#"+tempAnchorNext+"\"" + "><img src="+"\""+"http://" + ServerConfig.getHostName2() + ":" + ServerConfig.getSearchResultsPort() + "/"+"next_anchor.gif" +"\""+" border=0></a></a>";
                }
                else{
                    anchorEnd= "<a name=" + "\"" + tempAnchorEnd + "\"" + ">" + "<a href="+"\""+"#"+tempAnchorMarker+"\"" + ">" + "prev" +"</a>";
                    anchorNext = "<a href=" + "\"" +"#"+tempAnchorNext+"\"" + ">" + "next" +"</a></a>";
                }
                
                // closeTag plus anchorNext goes at the hit end first, then anchorEnd plus openTag
                // at its start, so the end insert cannot move the start offset; count drops once
                // per anchored hit.
                buff.insert(((Integer)tempTokens.elementAt(ll)).intValue(),closeTag+anchorNext);
                buff.insert(((Integer)tempTokens.elementAt(ll+1)).intValue(),anchorEnd+openTag);
                count--;
                ll++;
            }
            else{
                // For "the red car is" with <B> and </B>, offsets 11 then 4 give "the <B>red
                // car</B> is".
                buff.insert(((Integer)tempTokens.elementAt(ll)).intValue(),closeTag);
                buff.insert(((Integer)tempTokens.elementAt(ll+1)).intValue(),openTag);
                ll++;
            }
        }
        
        // buff is the caller's word buffer, changed in place, and its final text is written out in
        // buffer-sized, flushed chunks.
        ByteArrayInputStream bais = new ByteArrayInputStream(HttpUtil.toBytes(buff.toString()));
        while( (numChars=bais.read(line,0,line.length)) >= 0){
            out.write(line,0,numChars);
            out.flush();
            Thread.yield();
        }
    }
    
    
    
    /**
     * This is the actual code that we need to run as a thread,
     * which does the fetch.
     */
    public void run() {
        // Handles the connection from reading the request to closing the socket; every path,
        // including early returns, ends in finally, which closes output, file stream, input and
        // socket in that order and ignores close errors.
        InputStream input = null;
        
        try { //Trap unexpected errors.  Otherwise service gets HTTP error.
            
            setPriority(Thread.NORM_PRIORITY);
            // A read that waits over 15 seconds throws an InterruptedIOException subclass, logged
            // as a timeout below.
            socket.setSoTimeout(15 * 1000);
            input = new LineDataInput(socket.getInputStream());
            // requestLine is kept in a field because resolveRequest, directoryListing and the log
            // calls all read it.
            requestLine = HttpUtil.readRequestLine(input);
            
            // Anything not starting with "GET " is only logged; no response is written and the
            // socket is closed in finally.
            if (!requestLine.startsWith("GET ")) {//Hack against spam.
                Log.log(
                logName(),
                new StringBuffer("Garbage on port: ")
                .append(requestLine)
                .toString(),
                0);
            }
            else {
                
                Log.log(logName(),
                new StringBuffer(requestLine).append('\n').toString(),
                0);
                
                // output must be set before resolveRequest, which writes error pages through
                // writeBytes.
                output = socket.getOutputStream();
                NameValue nVal = resolveRequest();
                
                // null means resolveRequest already sent an error page; returning here still runs
                // finally.
                if (nVal == null)
                    return;
                
                String path =  nVal.getName();
                
                File file = new File(path);//Requested file.
                
                if (!file.exists()) {
                    writeBytes(HttpUtil.errorPage(404, "Not Found", path));
                }
                else {
                    
                    // An unreadable file gets 403; readable directories get an HTML listing, and
                    // readable files are sent.
                    if (file.canRead()) {

                        if (file.isDirectory()) {//List files in directory.
                            // The listing header gets 0 as its length argument, with the listing
                            // bytes written right after.
                            writeBytes(HttpUtil.httpHeader(mimeHtml, 0, ""));
                            writeBytes(directoryListing(file, path));
                        }
                        else {//Send the file.
                            fileStream = new FileInputStream(file);
                            
                            // available() on the freshly opened stream is taken as the file size,
                            // both for the highlight limit and for the raw header.
                            int bytes = fileStream.available();
                            String type = HttpUtil.mimeType(path).trim();
                            
                            // The 2048-byte buffer is shared by the highlight writers and the raw
                            // copy.
                            byte[] bBuffer = new byte[2048];
                            
                            String wordNoBlanks = nVal.getValue();
                            
                            // Highlighting needs all three: a query remainder with keywords, a
                            // size within the configured limit, and a MIME type of exactly
                            // text/html; a 30000-byte page with limit 20480 is sent raw.
                            if ((wordNoBlanks != null) &&
                            (bytes <= ServerConfig.getFileSizeHighlight()) &&
                            (type.equals("text/html"))){
                                
                                // The page is read again as characters through a FileReader,
                                // closed in this finally; fileStream stays open until run's own
                                // finally.
                                FileReader input1 = new FileReader(file);
                                try {
                                    // The header takes 0 rather than the file size, since the
                                    // tagged output's length differs from the file's.
                                    writeBytes(HttpUtil.httpHeader(type,0,""));
                                    
                                    highlightReader(input1,wordNoBlanks, bBuffer,output,bytes);
                                } finally {
                                    input1.close();
                                }
                            }
                            else{
                                // Raw files get a header carrying the byte count and are copied in
                                // 2048-byte chunks until read returns -1.
                                writeBytes(HttpUtil.httpHeader(type, bytes, ""));
                                int read = 0;
                                while ((read = fileStream.read(bBuffer)) >= 0)
                                    writeBytesRange(bBuffer, 0, read);
                            }
                            
                        }
                    }
                    else
                        //Error less informative.
                        writeBytes(HttpUtil.errorPage(403, "Permission Denied", path));
                }//Was file there?
                
            }
            
        }
        catch (InterruptedIOException iioe) {
            
            // Timeouts log the request line, then the exception.
            Log.log(
                    logName(),
                    new StringBuffer("Timedout on: ")
                            .append(requestLine)
                            .append('\n')
                            .toString(),
                    0);
            Log.log(logName(), iioe, "Unable to handle GET request");
            
        } catch (Exception e) {
            // String.valueOf covers a null requestLine when the failure came before the request
            // line was read.
            Log.log(logName(),
                    new StringBuffer(String.valueOf(requestLine)).append('\n').toString(),
                    0);

            Log.log(logName(), e, "Unable to handle GET request");
            
        } finally {
            
            // Output is flushed before closing so buffered bytes are sent first.
            if (output != null) {
                try { output.flush();
                output.close(); }
                catch (IOException ioe) {}
            }
            
            if (fileStream != null) {
                try {fileStream.close();}
                catch (IOException ioe) {}
            }
            
            if (input != null) {
                try { input.close();}
                catch (IOException ioe) {}
            }
            
            if (socket != null) {
                try {socket.close();}
                catch (IOException ioe){}
            }
        }
    }
    
    
    /**
     * Writes a whole array, flushes and yields, so each piece is sent at once; IOExceptions go to
     * the caller.
     */
    private void writeBytes(byte [] data) throws IOException {//Write and flush.
        output.write(data);
        output.flush();
        Thread.yield();
    }
    
    
    /**
     * The third argument is passed to OutputStream.write as a byte count; run always starts at 0,
     * so that count equals the end position there.
     */
    private void writeBytesRange(byte [] data, int start, int end)throws IOException{//Write and flush.
        output.write(data, start, end);
        output.flush();
        Thread.yield();
    }
    
    
}
