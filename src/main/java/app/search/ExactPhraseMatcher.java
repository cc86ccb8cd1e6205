/*
 * Decides whether a document contains a phrase as consecutive tokens within a bounded number of
 * scanned tokens. The constructor splits the phrase into tokens. When the database reports field
 * status, it also loads Fields.lst and prefixes each later token with the first token's leading
 * character. matches opens a DocumentParser over the document, breaks it into records and streams
 * their tokens through an incremental matcher that falls back on mismatch. tokenCount keeps how
 * many tokens were scanned, and getTokenCount exposes it afterwards.
 */
package app.search;

import app.catalog.IndexDatabase;
import app.htmlreader.ConnectionConstants;
import app.htmlreader.DocumentParser;
import app.htmlreader.ExtractionResult;
import itm.nr.index.DocumentEntry;
import file.net.util.DataException;
import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.FileNames;
import file.net.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.Arrays;
import java.util.StringTokenizer;

public class ExactPhraseMatcher implements ConnectionConstants, FileNames {
   private String[] phraseTokens;
   private int phraseLength = 0;
   private int matchIndex = 0;
   private boolean stemmed;
   private FieldProperties fields;
   private boolean hasFields;
   private int maxDistance;
   private int tokenCount;

   public ExactPhraseMatcher(String phrase, int nTokens, IndexDatabase sub,
                             int xmaxDistance) throws IOException {

      // Sized from nTokens, so the phrase may hold at most nTokens space-separated tokens.
      phraseTokens = new String[nTokens];
      fields = null;
      stemmed = false;
      if (sub.isFieldStatusTrue()) {
         stemmed = true;
         String fieldPath = sub.getDirectory();
         fields = new FieldProperties(fieldPath + File.separator + "Fields.lst");
         hasFields = fields.isExclusive();
      }
      tokenize(phrase, stemmed);
      maxDistance = xmaxDistance;
   }

   private String getPhraseName() {
      return "ExactPhrase";
   }

   /**
    * The phrase needs at least one token. With fields, the first token keeps its field character
    * and later tokens get it prepended, e.g. "ta b c" becomes ta, tb, tc.
    */
   private void tokenize(String phrase, boolean hasFields) {
      char fieldChar = ' ';
      StringTokenizer phrasePieces = new StringTokenizer(phrase, " ");
      phraseLength = 0;
      phraseTokens[phraseLength++] = phrasePieces.nextToken();
      if (hasFields) {
         fieldChar = phraseTokens[phraseLength - 1].charAt(0);
      }
      while (phrasePieces.hasMoreTokens()) {
         if (hasFields) {
            phraseTokens[phraseLength++] = fieldChar + phrasePieces.nextToken();
         }
         else {
            phraseTokens[phraseLength++] = phrasePieces.nextToken();
         }
      }
   }

   public boolean matches(ExtractionResult doc) {
      DocumentParser parser = new DocumentParser(fields);
      // Reset so that progress from a previous document does not carry over.
      matchIndex = 0;
      try {
         parser.open( (DocumentEntry) doc);
      }
      catch (DataException ex) {
         Log.log(getPhraseName(), ex, "during exact phrase match, opening parser");
         return false;
      }
      catch (ProtocolException ex) {
         Log.log(getPhraseName(), ex, "during exact phrase match, opening parser");
         return false;
      }
      catch (IOException ex) {
         Log.log(getPhraseName(), ex, "during exact phrase match, opening parser");
         return false;
      }
      catch (NullPointerException ex) {
         Log.log(getPhraseName(), ex, "during exact phrase match, opening parser");
         return false;
      }
      parser.setPosition(2);
      try {
         parser.parse(doc);
      }
      catch (IOException ex2) {
         Log.log(getPhraseName(), ex2, "during exact phrase match, breaking into records");
         return false;
      }
      // Rewinds so that nextRecord starts from the first record produced by parse.
      doc.rewind();
      tokenCount = 0;

      for (int i = 0; i < doc.getRecordCount(); i++) {
         FileExtent nextExtent = doc.nextRecord();
         try {
            parser.seek(nextExtent.offset, nextExtent.size);
            String token = "";
            // An empty token ends the current record.
            while ( (token = parser.nextText().toString()).length() != 0) {
               // On a mismatch the match falls back to the longest phrase start that ends with the
               // current token.
               if (token.equals(phraseTokens[matchIndex])) {
                  matchIndex++;
                  if (matchIndex == phraseLength)
                     return true;
               }
               else {
                  // Example: with phrase a a b and input a a a, the third a fails at index 2; k=2
                  // passes because token equals a and prefix [a] equals suffix [a], so matchIndex
                  // stays 2 and a following b completes the match.
                  int k = matchIndex;
                  while (k > 0 && !(token.equals(phraseTokens[k - 1]) && Arrays.equals(phraseTokens,
                        0, k - 1, phraseTokens, matchIndex - k + 1, matchIndex)))
                     k--;
                  matchIndex = k;
               }
               // Counting comes after the match test, so at most maxDistance + 1 tokens across all
               // records are examined.
               tokenCount++;
               if (tokenCount > maxDistance)
                  return false;
            }
         }
         catch (IOException ex3) {
            Log.log(getPhraseName(), ex3, "during getToken()");
            return false;
         }
      }
      return false;
   }

   /**
    * Number of tokens scanned by the most recent matches call.
    */
   public int getTokenCount() {
      return tokenCount;
   }
}
