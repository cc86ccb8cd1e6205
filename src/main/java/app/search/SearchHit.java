/*
 * One result document: its URL, rank, size, a PageText holding title, contents and user fields,
 * and a list of positions. dump writes a URL line and then the document, printResult writes one
 * line per field, and writeHtml delegates to the document. rewriteUrl replaces a configured URL
 * prefix and, when highlighting is on, rebuilds the URL with the documents port.
 */
package app.search;

import itm.nr.urlhandler.BaseUrl;
import file.net.util.PageText;
import file.net.util.ServerConfig;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.util.Vector;

public class SearchHit {
   private BaseUrl url;
   private int rank;
   private int contentsLength;
   private PageText document;
   /**
    * Filled through addPosition in insertion order.
    */
   private Vector positions = new Vector();

   public SearchHit(int mrank, BaseUrl myUrl, int myContentsLength, PageText myDoc) {
      rank = mrank;
      url = myUrl;
      contentsLength = myContentsLength;
      document = myDoc;
   }

   public void addPosition(int pos) {
      positions.add(new Integer(pos));
   }

   public String getContents() {
      return document.getContent().toString();
   }

   public int getSize() {
      return contentsLength;
   }

   public int getRank() {
      return rank;
   }

   /**
    * Returns the document's user field count.
    */
   public int getTitleLength() {
      return document.getUserFieldCount();
   }

   public String getTitle() {
      return document.getTitle().toString();
   }

   public String getSnippet(int fieldNo) {
      return document.getUserField(fieldNo).toString();
   }

   public BaseUrl getUrl() {
      return url;
   }

   public void writeHtml(PrintWriter out, boolean ignoreFirstSegment) {
      // Writes nothing when the document has no user fields.
      if (document.getUserFieldCount() > 0) {
         document.writeHtml(out, ignoreFirstSegment);
      }
   }

   public void addContent(String content) {
      document.setContent(content);
   }

   public void addTitle(String title) {
      document.setPrimaryTitle(title);
   }

   public void setUrl(BaseUrl myUrl) {
      url = myUrl;
   }

   public void setUrl(String myUrl) throws MalformedURLException {
      url = new BaseUrl(myUrl);
   }

   public void dump(PrintStream out, boolean ignoreFirstSegment) {
      out.println("URL " + getRank() + "  " + getUrl() + "  " + getSize());
      document.dump(out, ignoreFirstSegment);
   }

   public void printResult(PrintStream out) {
      out.println(getUrl());
      out.println(getRank());
      out.println("SIZE:" + getSize());
      // A blank title prints as Untitled and blank contents as "...", so neither line is ever left
      // empty.
      if (getTitle().trim().length() == 0)
         out.println("TITLE:Untitled");
      else
         out.println("TITLE:" + getTitle());
      if (getContents().trim().length() == 0)
         out.println("CONTENTS:...");
      else
         out.println("CONTENTS:" + getContents());
   }

   public void rewriteUrl(String oldPrefix, String newPrefix) throws MalformedURLException {
      boolean urlHasPrefix = false;
      String tmpUrl, plainUrl;

      plainUrl = toString();
      if (oldPrefix.length() > 0 && plainUrl.startsWith(oldPrefix)) {
         urlHasPrefix = true;
         tmpUrl = newPrefix + plainUrl.substring(oldPrefix.length());
      }
      else {
         tmpUrl = plainUrl;
      }

      // With highlighting on, the URL is always rebuilt with the documents port. Otherwise it
      // changes only when the prefix matched.
      if (ServerConfig.isHighlight()) {
         this.url = new BaseUrl(tmpUrl, ServerConfig.getDocumentsPort());
      }
      else {
         if (urlHasPrefix) {
            this.url = new BaseUrl(tmpUrl);
         }
      }
   }

   public int[] getPositions() {
      // Returns null rather than an empty array when no positions were added.
      if (positions.size() == 0)
         return null;
      int[] iret = new int[positions.size()];
      for (int i = 0; i < iret.length; i++)
         iret[i] = ( (Integer) positions.elementAt(i)).intValue();
      return iret;
   }

   public String toString() {
      String myProt;
      String myUrl = url.toString();
      myProt = url.getProtocol();
      if (myUrl.startsWith(myProt + "://")) {
         return myUrl;
      }
      else {
         int pathBegin = myProt.length() + 1;
         int pathEnd = myUrl.length();
         return myProt + "://" + myUrl.substring(pathBegin, pathEnd);
      }
   }
}
