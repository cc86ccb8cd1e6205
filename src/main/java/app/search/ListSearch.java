/*
 * Holds the term list of a LIST request. It is filled either by a local SearchIndex through
 * handleRequest and addTerm or by parsing a remote server's reply, and it is printed back as
 * SERVER and TERM lines. A cursor walks the list through nextTerm, and clearState rewinds it.
 */
package app.search;

import java.io.DataInput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class ListSearch extends ServerInfo {
   private Vector terms;
   private int cursor;

   /**
    * Skips lines up to the first TERM or END, parsing any SERVER lines, then collects TERM lines
    * until END. A stream that ends early keeps the terms read so far.
    */
   public ListSearch(DataInput inStream) throws IOException {
      super(inStream);
      terms = new Vector();
      cursor = 0;
      String inLine = "";
      while (!inLine.startsWith("TERM") && !inLine.equals("END")) {
         inLine = inStream.readLine();
         if (inLine == null) {
            return;
         }
         if (inLine.startsWith("SERVER")) {
            parseServerName(inLine);
         }
      }

      while (!inLine.equals("END")) {
         if (inLine.startsWith("TERM")) {
            parseTerm(inLine);
         }
         inLine = inStream.readLine();
         if (inLine == null) {
            return;
         }
      }
   }

   public ListSearch(String qString, String serverString) {
      super(qString, serverString);
      terms = new Vector();
      cursor = 0;
   }

   /**
    * Keeps the second whitespace token, e.g. "TERM apple" gives apple.
    */
   private void parseTerm(String term) {
      StringTokenizer tokenString = new StringTokenizer(term);
      String word = tokenString.nextToken();
      word = tokenString.nextToken();
      addTerm(word);
   }

   public void addTerm(String name) {
      terms.addElement(name);
   }

   protected void handleRequest(QueryRequest request, SearchIndex mySearcher)
         throws IOException {
      setName(request.getQuery());
      mySearcher.search(request, this);
   }

   /**
    * Past the end, elementAt throws; the exception is caught, the cursor stays put and null is
    * returned.
    */
   public String nextTerm() {
      try {
         String word = (String) terms.elementAt(cursor);
         cursor++;
         return word;
      }
      catch (ArrayIndexOutOfBoundsException ex) {}
      return null;
   }

   public int getTermCount() {
      return terms.size();
   }

   protected void clearState() {
      cursor = 0;
   }

   /**
    * Rewinds the cursor first so every call prints the full list.
    */
   public void printStatus(PrintStream out) {
      out.println("SERVER " + server);
      clearState();
      for (int i = 0; i < getTermCount(); i++) {
         String term = nextTerm();
         if (term == null) {
            break;
         }
         out.println("TERM " + term);
      }
   }
}
