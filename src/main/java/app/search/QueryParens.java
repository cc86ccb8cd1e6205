/*
 * Static helpers that match parentheses in query strings, passing the positions of double quotes
 * to MiscUtil.findLastDelimiter. Those positions live in the static quotePositions, which all
 * callers share. setQuotes must be called for the string being examined before findMatchingOpen,
 * isOutsideQuotes or indexOfOutside is used.
 */
package app.search;

import file.net.util.MiscUtil;

import java.util.Vector;

public class QueryParens {
   static Vector quotePositions = null;

   /**
    * Strips only space characters; an empty or all-space string gives "".
    */
   public static String trim(String in) {
      int length = in.length();
      int i = 0;
      while (i < length && in.charAt(i) == ' ') {
         i++;
      }
      if (i == length) {
         return "";
      }
      int l = i;

      int r = length - 1;
      while (r >= 0 && in.charAt(r) == ' ') {
         r--;
      }
      return in.substring(l, r + 1);
   }

   /**
    * Wrapping the input in a pair of parentheses means the input is balanced exactly when the
    * final ')' matches the added '(' at index 0.
    */
   public static boolean isBalanced(String in) {
      String inx = '(' + in + ')';
      setQuotes(inx);
      if (findMatchingOpen(inx, inx.length() - 1) == 0) {
         return true;
      }
      else {
         return false;
      }
   }

   /**
    * Scans left from pos for the nearest delimiter. A '(' is the match. A ')' starts a nested
    * group, whose opener is found recursively, and the scan then resumes left of that opener.
    * Returns -1 when no opener is found.
    */
   public static int findMatchingOpen(String str, int pos) {
      int ix = MiscUtil.findLastDelimiter(str.substring(0, pos), ")(", quotePositions);

      if (ix == -1) {
         return -1;
      }
      else if (str.charAt(ix) == '(') {
         return ix;
      }
      else {
         do {
            int iy = findMatchingOpen(str, ix);
            if (iy == -1) {
               return -1;
            }
            ix = MiscUtil.findLastDelimiter(str.substring(0, iy), ")(", quotePositions);
            if (ix == -1) {
               return -1;
            }
         } while (str.charAt(ix) == ')');
         return ix;
      }
   }

   public static Vector findQuotes(String in) {
      int start = 0;
      Vector quotes = new Vector();
      int where;
      // '\042' is the double-quote character; every occurrence's index is recorded in order.
      while ( (where = in.indexOf('\042', start)) >= 0) {
         quotes.addElement(new Integer(where));
         start = where + 1;
      }
      return quotes;
   }

   /**
    * Returns the last occurrence of del for which isOutsideQuotes holds, or -1 if none.
    */
   public static int indexOfOutside(String str, String del) {
      int ix = MiscUtil.findLastDelimiter(str, del, quotePositions);

      while (ix != -1 && !isOutsideQuotes(str, ix)) {
         ix = MiscUtil.findLastDelimiter(str.substring(0, ix), del, quotePositions);
      }
      return ix;
   }

   /**
    * True when every parenthesis group to the left of pos is closed, i.e. pos is at the top
    * nesting level. The first unmatched '(' found gives false.
    */
   public static boolean isOutsideQuotes(String str, int pos) {
      int ix = MiscUtil.findLastDelimiter(str.substring(0, pos), ")(", quotePositions);

      while (ix != -1) {
         if (str.charAt(ix) == '(') {
            return false;
         }
         else {
            int iy = findMatchingOpen(str, ix);
            if (iy == -1) {
               return true;
            }
            ix = MiscUtil.findLastDelimiter(str.substring(0, iy), ")(", quotePositions);
         }
      }
      return true;
   }

   /**
    * Repeatedly removes parentheses enclosing the whole string, trimming and refreshing the quote
    * positions each time. For example, "((a))" becomes a, while "(a)(b)" is unchanged because its
    * last ')' matches at 3, not 0. Quote positions for the initial string must already be set.
    */
   public static String stripOuterParens(String in) {
      if (in == null || in.length() == 0) {
         return "";
      }

      int xlen = in.length();
      while( xlen > 0 && in.charAt(xlen - 1) == ')' && findMatchingOpen(in, xlen - 1) == 0 ){
         in = trim(in.substring(1, xlen - 1));
         setQuotes(in);
         xlen = in.length();
      }
      return in;
   }

   public static void setQuotes(String in) {
      quotePositions = findQuotes(in);
   }

   public static void setQuotePositions(Vector xquotePositions) {
      quotePositions = xquotePositions;
   }
}
