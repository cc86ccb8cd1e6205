package app.htmlreader;

import app.catalog.DatabaseCatalog;
import file.net.util.FieldProperties;
import file.net.util.FileExtent;
import file.net.util.MiscUtil;
import file.net.util.PageText;
import file.net.util.ServerConfig;

/**
 * File-backed HTML/text parser that streams search terms and builds document metadata.
 */
public class HtmlParser2 extends PageReader implements ConnectionConstants {

  private boolean textMode = true;

  private boolean wordMode = false;

  private boolean tagOpen = false;

  private boolean inTag = false;

  private boolean inNumericEntity = false;

  private boolean inEntity = false;

  private boolean skipWhitespace = true;

  private char previousChar = '\u0000';

  private static Token[] entityTable = new Token[100];

  private static int entityCount = 0;

  static {
    entityTable[entityCount++] = new Token("quot", '"');
    entityTable[entityCount++] = new Token("amp", '&');
    entityTable[entityCount++] = new Token("gt", '>');

    entityTable[entityCount++] = new Token("copy", (char) 169);
    entityTable[entityCount++] = new Token("reg", (char) 174);

    entityTable[entityCount++] = new Token("auml", (char) 196);
    entityTable[entityCount++] = new Token("szlig", (char) 223);

    entityTable[entityCount++] = new Token("agrave", (char) 224);
    entityTable[entityCount++] = new Token("aacute", (char) 225);
    entityTable[entityCount++] = new Token("acirc", (char) 226);
    entityTable[entityCount++] = new Token("atilde", (char) 227);
    entityTable[entityCount++] = new Token("aauml", (char) 228);
    entityTable[entityCount++] = new Token("aring", (char) 229);
    entityTable[entityCount++] = new Token("aelig", (char) 230);
    entityTable[entityCount++] = new Token("ccedil", (char) 231);
    entityTable[entityCount++] = new Token("egrave", (char) 232);
    entityTable[entityCount++] = new Token("eacute", (char) 233);
    entityTable[entityCount++] = new Token("ecirc", (char) 234);
    entityTable[entityCount++] = new Token("euml", (char) 235);
    entityTable[entityCount++] = new Token("igrave", (char) 236);
    entityTable[entityCount++] = new Token("iacute", (char) 237);
    entityTable[entityCount++] = new Token("icirc", (char) 238);
    entityTable[entityCount++] = new Token("iuml", (char) 239);
    entityTable[entityCount++] = new Token("eth", (char) 240);
    entityTable[entityCount++] = new Token("ntilde", (char) 241);
    entityTable[entityCount++] = new Token("oacute", (char) 243);
    entityTable[entityCount++] = new Token("ograve", (char) 242);
    entityTable[entityCount++] = new Token("ocirc", (char) 244);
    entityTable[entityCount++] = new Token("otilde", (char) 245);
    entityTable[entityCount++] = new Token("ouml", (char) 246);
    entityTable[entityCount++] = new Token("oslash", (char) 248);
    entityTable[entityCount++] = new Token("uacute", (char) 250);
    entityTable[entityCount++] = new Token("ucirc", (char) 251);
    entityTable[entityCount++] = new Token("ugrave", (char) 249);
    entityTable[entityCount++] = new Token("uuml", (char) 252);
    entityTable[entityCount++] = new Token("yacute", (char) 253);
    entityTable[entityCount++] = new Token("thorn", (char) 254);
    entityTable[entityCount++] = new Token("yuml", (char) 255);

  }

  private static UserEntryList entityLookup = null;

  private static boolean entityLookupLoaded = true;

  private static java.lang.StringBuffer entityBuffer = new java.lang.StringBuffer();

  private static char outputChar,
                      nextChar,
                      currentChar;

  // CONSTRUCTORS

  public HtmlParser2() {
    this(null);
  }

  public HtmlParser2(FieldProperties entityFilter) {

    super(entityFilter);

    // the meta field list is loaded once for all parsers
    if(entityLookupLoaded == true) {
      try {
        entityLookupLoaded = false;
        entityLookup = new UserEntryList(DatabaseCatalog.getDirectory(DatabaseCatalog.getIndexingName()), "HTML");
      } catch(java.io.FileNotFoundException err) {
        entityLookup = null;
      } catch(java.io.IOException err) {
        entityLookup = null;
      }
    }
  }

  // ***************************************************************************
  // *** CLASS UTILITES ***
  // ***************************************************************************

  private int appendEntityChar(int currentLen,
      char value) {

    if(currentLen >= 6) {
      inNumericEntity = false;
      entityBuffer.setLength(0);
      currentLen = 0;
    } else {
      entityBuffer.append(value);
      currentLen++;
    }

    return currentLen;
  }

  public void readPage(int responseType,
      ExtractionResult output) throws java.io.IOException,
                                      java.io.EOFException {

    FileExtent temp = new FileExtent();

    switch(responseType) {
    case 1: {

      // split the page into extents at each <P> that follows visible text
      char addChar;

      boolean keepChars = false;

      int position = 0;

      try {
        addChar = readTagAwareChar();
      } catch(java.io.IOException err) {
        break;
      }

      temp.offset = stream.available() - 1;
      temp.size = 0;

      int lastPosition = position;
      position++;

      if(MiscUtil.isAlphaNumeric(addChar) == true) {
        keepChars = true;
      }

      readLoop: while(true) {
        if(addChar == '<') {

          try {
            addChar = readTagAwareChar();
          } catch(java.io.IOException err) {
            break readLoop;
          }
          position++;

          if(MiscUtil.isAlphaNumeric(addChar) == true) {
            keepChars = true;
          }

          if(addChar == 'p' || addChar == 'P') {

            try {
              addChar = readTagAwareChar();
            } catch(java.io.IOException err) {
              break readLoop;
            }
            position++;

            if(MiscUtil.isAlphaNumeric(addChar) == true) {
              keepChars = true;
            }

            if(addChar == '>') {

              if(keepChars == true) {
                temp.size = position - lastPosition;
                output.addRecord(temp);

                // start the next extent here
                lastPosition = position;
                temp.offset = stream.available();
                keepChars = false;
              }

              try {
                addChar = readTagAwareChar();
              } catch(java.io.IOException err) {
                break readLoop;
              }
              position++;

              if(MiscUtil.isAlphaNumeric(addChar) == true) {
                keepChars = true;
              }
              continue;
            }
          }
        }

        try {
          addChar = readTagAwareChar();
        } catch(java.io.IOException err) {
          break readLoop;
        }
        position++;

        if(MiscUtil.isAlphaNumeric(addChar) == true) {
          keepChars = true;
        }
      }

      // the text after the last <P> is the final extent
      if(keepChars == true) {
        temp.size = position - lastPosition;
        output.addRecord(temp);
      }
      return;
    }

    case 2:
        // fall through
    case 3: {

      // always return an extent covering the whole file
      temp.offset = 0;
      temp.size = stream.readByte();

      output.addRecord(temp);

      return;
    }
    default:
      break;
    }

  }

  // ###########################################################################
  // ### FETCH CALL ###
  // ###########################################################################

  // convert a character to ASCII if possable

  private static char toAsciiLetter(char in) {

    char out = 0;

    switch(in) {
    case 199:
        // fall through
    case 231:
      return 'c';
    case 208:
        // fall through
    case 240:
      return 'e';
    case 209:
        // fall through
    case 241:
      return 'n';
    case 216:
        // fall through
    case 248:
      return 'o';
    case 221:
        // fall through
    case 253:
        // fall through
    case 255:
      return 'y';
    case 222:
        // fall through
    case 254:
      return 'p';
    case 223:
      return 's';
    default:
      if(in < 221) {
        if((in > 47) && (in < 58)) {
          out = in;
        } else if((in > 64) && (in < 91)) {
          out = (char)(in + 32); // (make lower)
        } else if((in > 96) && (in < 123)) {
          out = in;
        } else if((in > 191) && (in < 199)) {
          out = 'a';
        } else if((in > 199) && (in < 204)) {
          out = 'e';
        } else if((in > 203) && (in < 208)) {
          out = 'i';
        } else if((in > 209) && (in < 215)) {
          out = 'o';
        } else if((in > 216) && (in < 221)) {
          out = 'u';
        }
      } else {
        if((in > 223) && (in < 231)) {
          out = 'a';
        } else if((in > 231) && (in < 236)) {
          out = 'e';
        } else if((in > 235) && (in < 240)) {
          out = 'i';
        } else if((in > 241) && (in < 247)) {
          out = 'o';
        } else if((in > 248) && (in < 253)) {
          out = 'u';
        }
      }
    }

    return out;
  }

  private void scanDocumentTags() throws java.io.IOException {

    char currentChar;

    char[] tagChars = new char[2];

    char previousChar = 32; // (space)

    inTag = false;

    // <TITLE> search
    char[] titleTags = new char[10];

    int titleName = 0;

    boolean titleDone = false;

    boolean inTitleTag = false;

    // <H1> search
    char[] headTags = new char[4];

    // <META> search
    char[] pOn = new char[5];

    int headName = 0;

    int metaParse = 0;

    boolean inHeading = false;

    boolean metaEntered = false;

    boolean headDone = false;

    int metaFieldId = 0;

    int metaState = 0;

    int metaLen = 0;

    // counts the visible characters taken
    int i = 0;

    // retrieve the characters from the file
    while(i < (bufferSize - 1)) {

      try {
        currentChar = stream.readChar();
      } catch(java.io.EOFException io) {
        return;
      }

      // **********************************
      // *** CONTEXTUAL VECTOR TOPICING ***
      // **********************************

      // inside a META tag: collect the quoted name and content

      if((inHeading == false)
            && (inTitleTag == false)
            && (metaEntered == true)) {

        // get the field info
        switch(currentChar) {
        case '"': {
          switch(metaState) {
          case 0: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            metaEntered = false;
            break;
          }
          case 1: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            metaEntered = false;
            break;
          }
          case 2: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            break;
          }
          case 3: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            break;
          }
          case 4: {
            if(metaLen < 50) {
              metaState = 0;
              metaLen++;
              metaEntered = false;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            break;
          }
          default: {
            metaState = 0;
            metaLen = 0;
            metaEntered = false;
            continue;
          }
          }
        }
        }

        java.lang.StringBuffer fieldName = new java.lang.StringBuffer();

        metaField: {
          switch(metaState) {
          case 0: {
            continue;
          }
          case 1: {

            if(metaLen >= 50) {
              metaState = 0;
              metaLen = 0;
              metaEntered = false;
              break metaField;
            }

            fieldName.append(currentChar);

            while(currentChar != 34) {
              try {
                currentChar = Character.toLowerCase(stream.readChar());
              } catch(java.io.EOFException io) {
                break;
              }
              if(currentChar == '"') {
                break;
              }
              fieldName.append(currentChar);
            }

            metaState++;

            // lookup the field to see if its a content determiner

            if(entityLookup != null) {
              String tempName = fieldName.toString();
              metaFieldId = entityLookup.indexOf(tempName);
            }
          }
            // fall through
          case 2: {

            if(metaLen >= 50) {
              metaState = 0;
              metaLen = 0;
              metaEntered = false;
              break metaField;
            }

            // skip to the quote that opens the content
            do {
              try {
                currentChar = Character.toLowerCase(stream.readChar());
              } catch(java.io.EOFException io) {
                break;
              }
            } while(currentChar != '"');

            metaState++;
          }
            // fall through
          case 3: {

            if(metaLen >= 50) {
              metaState = 0;
              metaLen = 0;
              break metaField;
            }

            int tabSize = 0;

            fieldName.setLength(0);
            if(currentChar != '"') {
              fieldName.append(currentChar);
            }

            char contentChar;
            do {
              try {
                contentChar = Character.toLowerCase(stream.readChar());
              } catch(java.io.EOFException io) {
                break;
              }
              if(contentChar == '"') {
                break;
              }
              fieldName.append(contentChar);
              tabSize++;
            } while(contentChar != '"' && ServerConfig.getUdmveLength() > tabSize);

            if(metaFieldId >= 0 && entityLookup != null) {
              output.setUserField(metaFieldId, fieldName.toString());
            }

            metaState++;
          }
          }

          // field finished
          metaState = 0;
          metaLen = 0;
          metaEntered = false;
          continue;
        }
      }

      // *****************************
      // *** META DETECTION ***
      // *****************************

      if((inHeading == false)
            && (inTitleTag == false)
            && (metaEntered == false)) {

        if(currentChar == '<'
              || MiscUtil.isAlphaNumeric(currentChar) == true) {
          switch(metaParse) {
          case 0: {

            if(currentChar != '<'
                  && (previousChar != '<' || currentChar != 'm' && currentChar != 'M')) {
              for(int clear = 0; clear <= metaParse; clear++) {
                pOn[clear] = (char)0;
              }
              metaParse = 0;
              break;
            }

            if(currentChar == '<') {
              pOn[metaParse] = currentChar;
              metaParse++;
            }

            if(previousChar == '<' && (currentChar == 'm' || currentChar == 'M')) {
              pOn[metaParse] = previousChar;
              previousChar = 0;
              metaParse++;
              pOn[metaParse] = currentChar;
              metaParse++;
              tagOpen = false;
              inTag = true;
              textMode = false;
              wordMode = false;
              continue;
            }
            break;
          }
          case 1: {

            if(pOn[0] == '<' && (currentChar == 'm' || currentChar == 'M')) {
              pOn[metaParse] = currentChar;
              metaParse++;
              tagOpen = false;
              inTag = true;
              textMode = false;
              wordMode = false;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          case 2: {

            if((pOn[0] == '<' && pOn[1] == 'm' && currentChar == 'e')
                  || (pOn[0] == '<' && pOn[1] == 'M' && currentChar == 'E')) {
              pOn[metaParse] = currentChar;
              metaParse++;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          case 3: {

            if((pOn[0] == '<' && pOn[1] == 'm' && pOn[2] == 'e' && currentChar == 't')
                  || (pOn[0] == '<' && pOn[1] == 'M' && pOn[2] == 'E' && currentChar == 'T')) {
              pOn[metaParse] = currentChar;
              metaParse++;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          case 4: {

            if((pOn[0] == '<' && pOn[1] == 'm' && pOn[2] == 'e' && pOn[3] == 't' && currentChar == 'a')
                  || (pOn[0] == '<' && pOn[1] == 'M' && pOn[2] == 'E' && pOn[3] == 'T' && currentChar == 'A')) {
              for(int clear = 0; clear <= metaParse; clear++) {
                pOn[clear] = (char)0;
              }
              metaParse = 0;
              metaEntered = true;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          default: {
            break;
          }
          }
        }
      }

      if((inHeading == false)
            && (inTitleTag == false)
            && (metaEntered == true)) {
        int hop = 0;

        while(i < (bufferSize - 1) && hop < 50) {
          try {
            currentChar = Character.toLowerCase(stream.readChar());
          } catch(java.io.EOFException io) {
            break;
          }

        }

      }

      // looking for </H1>
      if(headDone == false
            && inHeading == true
            && inTitleTag == false) {

        switch(headName) {
        case 0: {
          if(currentChar == '<') {
            headTags[headName] = currentChar;
            headName++;
          }
          if(previousChar == '<' && currentChar == '/') {
            headTags[headName] = previousChar;
            headName++;
            headTags[headName] = currentChar;
            headName++;
          }
          break;
        }
        case 1: {
          if(headTags[0] == '<' && currentChar == '/') {
            headTags[headName] = currentChar;
            headName++;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        case 2: {
          if((headTags[0] == '<' && headTags[1] == '/' && currentChar == 'h')
                || (headTags[0] == '<' && headTags[1] == '/' && currentChar == 'H')) {
            headTags[headName] = currentChar;
            headName++;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        case 3: {
          if((headTags[0] == '<' && headTags[1] == '/' && headTags[2] == 'h' && MiscUtil.isDigit(currentChar))
                || (headTags[0] == '<' && headTags[1] == '/' && headTags[2] == 'H' && MiscUtil.isDigit(currentChar))) {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;

            // turn off collecting the heading
            inHeading = false;
            headDone = true;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        default: {
          break;
        }
        }
      }

      // looking for <h1>
      if(headDone == false
            && inHeading == false
            && inTitleTag == false) {
        switch(headName) {
        case 0: {
          if(currentChar == '<') {
            headTags[headName] = currentChar;
            headName++;
          }
          if(previousChar == '<' && currentChar == 'h'
                || previousChar == '<' && currentChar == 'H') {
            headTags[headName] = previousChar;
            headName++;
            headTags[headName] = currentChar;
            headName++;
          }
          break;
        }
        case 1: {
          if(headTags[0] == '<' && currentChar == 'h'
                || headTags[0] == '<' && currentChar == 'H') {
            headTags[headName] = currentChar;
            headName++;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        case 2: {
          if((headTags[0] == '<' && headTags[1] == 'h' && MiscUtil.isDigit(currentChar))
                || (headTags[0] == '<' && headTags[1] == 'H' && MiscUtil.isDigit(currentChar))) {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;

            inHeading = true;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        default: {
          break;
        }
        }
      }

      // **************
      // *** TITLE ***
      // **************

      if(inTitleTag == true && titleDone == false) {

        // search for </TITLE>

        switch(titleName) {
        case 0: {
          if(currentChar == '<') {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          if(previousChar == '<' && currentChar == '/') {
            titleTags[titleName] = previousChar;
            titleName++;
            titleTags[titleName] = currentChar;
            previousChar = 0;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 1: {
          if(titleTags[0] == '<' && currentChar == '/') {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 2: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && currentChar == 't' && inTitleTag == true)
                || (titleTags[0] == '<' && titleTags[1] == '/' && currentChar == 'T' && inTitleTag == true)) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 3: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && currentChar == 'i')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && currentChar == 'I')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 4: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && currentChar == 't')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && currentChar == 'T')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 5: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && titleTags[4] == 't' && currentChar == 'l')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && titleTags[4] == 'T' && currentChar == 'L')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 6: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && titleTags[4] == 't' && titleTags[5] == 'l' && currentChar == 'e')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && titleTags[4] == 'T' && titleTags[5] == 'L' && currentChar == 'E')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 7: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && titleTags[4] == 't' && titleTags[5] == 'l' && titleTags[6] == 'e' && currentChar == '>')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && titleTags[4] == 'T' && titleTags[5] == 'L' && titleTags[6] == 'E' && currentChar == '>')) {
            for(int clear = 0; clear <= titleName; clear++) {
              titleTags[clear] = (char)0;
            }
            titleName = 0;
            // turn off collecting the title
            inTitleTag = false;
            titleDone = true;
            tagChars[1] = (char)0;
          }
          break;
        }
        default: {
          break;
        }
        }
      }

      // search for <TITLE
      if(inTitleTag == false && titleDone == false) {

        switch(titleName) {
        case 0: {
          if(currentChar == '<') {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          if(previousChar == '<' && currentChar == 't'
                || previousChar == '<' && currentChar == 'T') {
            titleTags[titleName] = previousChar;
            titleName++;
            titleTags[titleName] = currentChar;
            previousChar = 0;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 1: {
          if(titleTags[0] == '<' && currentChar == 't'
                || titleTags[0] == '<' && currentChar == 'T') {
            titleTags[titleName] = currentChar;
            titleName++;
          }
          break;
        }
        case 2: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && currentChar == 'i')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && currentChar == 'I')) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 3: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && titleTags[2] == 'i' && currentChar == 't')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && titleTags[2] == 'I' && currentChar == 'T')) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 4: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && titleTags[2] == 'i' && titleTags[3] == 't' && currentChar == 'l')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && titleTags[2] == 'I' && titleTags[3] == 'T' && currentChar == 'L')) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 5: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && titleTags[2] == 'i' && titleTags[3] == 't' && titleTags[4] == 'l' && currentChar == 'e')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && titleTags[2] == 'I' && titleTags[3] == 'T' && titleTags[4] == 'L' && currentChar == 'E')) {
            tagChars[1] = (char)0;
            tagChars[0] = (char)0;
            previousChar = (char)0;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 6: {
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          // start collecting the title
          inTitleTag = true;

          titleName = 0;
          break;
        }
        default: {
          break;
        }
        }
      }

      // ****************
      // *** TEXT MODE ***
      // ****************

      // previous start <
      if(currentChar == '<' && previousChar == '<') {
        tagOpen = true;
        inTag = false;
        tagChars[1] = currentChar;
        textMode = true;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // previous NOT start <
      if(currentChar == '<' && tagChars[0] == (char)0 || currentChar == '<' && tagOpen) {
        tagOpen = true;
        inTag = false;
        tagChars[0] = currentChar;
        textMode = true;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // ******************************************
      // **** COLLECT AND LOOK AHEAD = CONTENT ****
      // ******************************************

      // attr retrieve
      if(isTagBoundary(tagChars[0], currentChar) == true) {
        tagOpen = false;
        inTag = true;
        tagChars[0] = (char)0;
        tagChars[1] = (char)0;
        textMode = false;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // in tag
      if(isTagBoundary(previousChar, currentChar) == true) {
        tagOpen = false;
        inTag = true;
        tagChars[0] = (char)0;
        tagChars[1] = (char)0;
        textMode = false;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // is end of current tag
      if(currentChar == '>' && inTag == true) {
        tagOpen = true;
        inTag = false;
        tagChars[0] = (char)0;
        textMode = true;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // *** passing thru ***
      if(inTag == true) {
        previousChar = (char)0;
        continue;
      }

      if(Character.isSpace(currentChar) == true && textMode == true) {
        tagOpen = false;
        textMode = false;
        wordMode = true;
      }

      // allows non tag following numerics to match
      if(MiscUtil.isAlphaNumeric(currentChar) == true && textMode == true
            || MiscUtil.isAlphaNumeric(currentChar) == true && wordMode == true) {
        inTag = false;
        tagOpen = false;
        textMode = false;
        wordMode = true;

        tagChars[0] = currentChar;
      }

      // allows non tag following entity to match
      if(currentChar == '&' && textMode == true
            || currentChar == '&' && wordMode == true) {
        int idx = 1;
        inNumericEntity = false;
        inTag = false;
        tagOpen = false;
        textMode = false;
        wordMode = true;
        tagChars[0] = currentChar;
      }

      // this character is visable, start collecting on it
      if(MiscUtil.isAlphaNumeric(currentChar) == true) {
        inTag = false;
        tagOpen = false;
        textMode = false;
        wordMode = true;

        tagChars[0] = currentChar;
      }

      // fall thru and collect words

      tagOpen = false;
      inTag = false;
      textMode = false;
      wordMode = true;
      previousChar = (char)0;
      tagChars[0] = currentChar;

      // *****************
      // *** WORD MODE ***
      // *****************

      loop:
      while((bufferSize - 1) > i && wordMode == true) {
        char nextChar;
        try {
          nextChar = stream.readChar();
        } catch(java.io.EOFException io) {
          return;
        }

        if(nextChar != 32 && inTitleTag == false) {
          i++;
        }

        if(headName > 0) {
          for(int clear = 0; clear <= headName; clear++) {
            headTags[clear] = 0;
          }
          headName = 0;
        }

        if(titleName > 0) {
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = 0;
          }
          titleName = 0;
        }

        tagChars[1] = nextChar;

        if(tagChars[1] == '<') {
          tagOpen = true;
          textMode = true;
          wordMode = false;

          previousChar = tagChars[1];

          if(titleDone == false && inTitleTag == true) {
            output.appendPrimaryTitle(tagChars[0]);
            tagChars[0] = tagChars[1];
            break loop;
          }

          if(headDone == false && inHeading == true) {
            output.appendFallbackTitle(tagChars[0]);
          }

          output.appendChar(tagChars[0]);
          tagChars[0] = tagChars[1];

          break loop;
        }

        if((tagChars[0] != (char)0)) {

          if(titleDone == false && inTitleTag == true) {
            output.appendPrimaryTitle(tagChars[0]);
            tagChars[0] = tagChars[1];
            continue;
          }

          if(headDone == false && inHeading == true) {
            output.appendFallbackTitle(tagChars[0]);
          }

          output.appendChar(tagChars[0]);
          tagChars[0] = tagChars[1];
          continue;
        }

        tagChars[0] = tagChars[1];

        continue;
      }
    }

    return;
  }

  // read from the buffer

  private void scanDocumentText(FieldProperties entityFilter) throws java.io.IOException {

    char currentChar;

    char[] tagChars = new char[2];

    char previousChar = 32; // (space)

    inTag = false;

    // <TITLE> search
    char[] titleTags = new char[10];

    int titleName = 0;

    boolean titleDone = false;

    boolean inTitleTag = false;

    // <H1> search
    char[] headTags = new char[4];

    // <META> search
    char[] pOn = new char[5];

    int headName = 0;

    int metaParse = 0;

    boolean inHeading = false;

    boolean metaEntered = false;

    boolean headDone = false;

    int metaFieldId = 0;

    int metaState = 0;

    int metaLen = 0;

    // counts the visible characters taken
    int i = 0;

    // retrieve the characters from the file
    while(i < (bufferSize - 1)) {

      try {
        currentChar = stream.readChar();
      } catch(java.io.EOFException io) {
        return;
      }

      // ****************************************
      // *** CONTENT PARSE FOR META DATA TAGS ***
      // ****************************************

      if((inHeading == false)
            && (inTitleTag == false)
            && (metaEntered == true)) {

        // get the field info
        switch(currentChar) {
        case '"': {
          switch(metaState) {
          case 0: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            metaEntered = false;
            break;
          }
          case 1: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            metaEntered = false;
            break;
          }
          case 2: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            break;
          }
          case 3: {
            if(metaLen < 50) {
              metaState++;
              metaLen++;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            break;
          }
          case 4: {
            if(metaLen < 50) {
              metaState = 0;
              metaLen++;
              metaEntered = false;
              continue;
            }
            metaState = 0;
            metaLen = 0;
            break;
          }
          default: {
            metaState = 0;
            metaLen = 0;
            metaEntered = false;
            continue;
          }
          }
        }
        }

        java.lang.StringBuffer fieldName = new java.lang.StringBuffer();
        java.lang.StringBuffer tempMeta = new java.lang.StringBuffer();

        metaField: {
          switch(metaState) {
          case 0: {
            continue;
          }
          case 1: {

            if(metaLen >= 50) {
              metaState = 0;
              metaLen = 0;
              metaEntered = false;
              break metaField;
            }

            fieldName.append(currentChar);

            while(currentChar != 34) {
              try {
                currentChar = Character.toLowerCase(stream.readChar());
              } catch(java.io.EOFException io) {
                break;
              }
              if(currentChar == '"') {
                break;
              }
              fieldName.append(currentChar);
            }

            metaState++;

            // lookup the field to see if its a content determiner

            if(entityLookup != null) {
              String tempName = fieldName.toString();
              metaFieldId = entityLookup.indexOf(tempName);
            }
          }
            // fall through
          case 2: {

            if(metaLen >= 50) {
              metaState = 0;
              metaLen = 0;
              metaEntered = false;
              break metaField;
            }

            // skip to the quote that opens the content
            do {
              try {
                currentChar = Character.toLowerCase(stream.readChar());
              } catch(java.io.EOFException io) {
                break;
              }
            } while(currentChar != '"');

            metaState++;
          }
            // fall through
          case 3: {

            if(metaLen >= 50) {
              metaState = 0;
              metaLen = 0;
              break metaField;
            }

            int tabSize = 0;

            tempMeta.setLength(0);

            if(MiscUtil.isAlphaNumeric(currentChar)) {
              tempMeta.append(currentChar);
            }

            for(; tabSize < 1000; tabSize++) {
              try {
                currentChar = Character.toLowerCase(stream.readChar());
              } catch(java.io.EOFException io) {
                break;
              }
              if(currentChar == '"') {
                break;
              }
              tempMeta.append(currentChar);
            }

            java.lang.StringBuffer tempField = new java.lang.StringBuffer(tempMeta.toString());
            if(tempMeta.length() > ServerConfig.getUdmveLength()) {
              tempField.setLength(ServerConfig.getUdmveLength());
            }
            if(metaFieldId >= 0 && entityLookup != null) {
              output.setUserField(metaFieldId, tempField.toString());
            }

            // nothing to store for an empty field
            if(tempMeta.length() == 0) {
              metaState = 0;
              metaLen = 0;
              metaEntered = false;
              break metaField;
            }

            if(ServerConfig.isFieldsAreContent() == true) {
              tempField = new StringBuffer(tempMeta.toString());
              tempField.insert(0, '\u0001');
              results.addElement(new TextSegment(tempField, tempField.charAt(0)));
            }

            // prefix the content with its field number
            tempMeta.insert(0, (char)entityFilter.allocateFieldNumber(fieldName.toString()));

            results.addElement(new TextSegment(tempMeta, tempMeta.charAt(0)));

            metaState++;
          }
          }

          // field finished
          metaState = 0;
          metaLen = 0;
          metaEntered = false;
          continue;
        }

        // trim excess capacity
        results.trimToSize();

      }

      // *****************************
      // *** META DETECTION ***
      // *****************************

      if((inHeading == false)
            && (inTitleTag == false)
            && (metaEntered == false)) {

        if(currentChar == '<'
              || MiscUtil.isAlphaNumeric(currentChar) == true) {
          switch(metaParse) {
          case 0: {

            if(currentChar != '<'
                  && (previousChar != '<' || currentChar != 'm' && currentChar != 'M')) {
              for(int clear = 0; clear <= metaParse; clear++) {
                pOn[clear] = (char)0;
              }
              metaParse = 0;
              break;
            }

            if(currentChar == '<') {
              pOn[metaParse] = currentChar;
              metaParse++;
            }

            if(previousChar == '<' && (currentChar == 'm' || currentChar == 'M')) {
              pOn[metaParse] = previousChar;
              previousChar = 0;
              metaParse++;
              pOn[metaParse] = currentChar;
              metaParse++;
              tagOpen = false;
              inTag = true;
              textMode = false;
              wordMode = false;
              continue;
            }
            break;
          }
          case 1: {

            if(pOn[0] == '<' && (currentChar == 'm' || currentChar == 'M')) {
              pOn[metaParse] = currentChar;
              metaParse++;
              tagOpen = false;
              inTag = true;
              textMode = false;
              wordMode = false;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          case 2: {

            if((pOn[0] == '<' && pOn[1] == 'm' && currentChar == 'e')
                  || (pOn[0] == '<' && pOn[1] == 'M' && currentChar == 'E')) {
              pOn[metaParse] = currentChar;
              metaParse++;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          case 3: {

            if((pOn[0] == '<' && pOn[1] == 'm' && pOn[2] == 'e' && currentChar == 't')
                  || (pOn[0] == '<' && pOn[1] == 'M' && pOn[2] == 'E' && currentChar == 'T')) {
              pOn[metaParse] = currentChar;
              metaParse++;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          case 4: {

            if((pOn[0] == '<' && pOn[1] == 'm' && pOn[2] == 'e' && pOn[3] == 't' && currentChar == 'a')
                  || (pOn[0] == '<' && pOn[1] == 'M' && pOn[2] == 'E' && pOn[3] == 'T' && currentChar == 'A')) {
              for(int clear = 0; clear <= metaParse; clear++) {
                pOn[clear] = (char)0;
              }
              metaParse = 0;
              metaEntered = true;
              continue;
            }
            for(int clear = 0; clear <= metaParse; clear++) {
              pOn[clear] = (char)0;
            }
            metaParse = 0;
            break;
          }
          default: {
            break;
          }
          }
        }
      }

      if((inHeading == false)
            && (inTitleTag == false)
            && (metaEntered == true)) {
        int hop = 0;

        while(i < (bufferSize - 1) && hop < 50) {
          try {
            currentChar = Character.toLowerCase(stream.readChar());
          } catch(java.io.EOFException io) {
            break;
          }

        }

      }

      // looking for </H1>
      if(headDone == false
            && inHeading == true
            && inTitleTag == false) {

        switch(headName) {
        case 0: {
          if(currentChar == '<') {
            headTags[headName] = currentChar;
            headName++;
          }
          if(previousChar == '<' && currentChar == '/') {
            headTags[headName] = previousChar;
            headName++;
            headTags[headName] = currentChar;
            headName++;
          }
          break;
        }
        case 1: {
          if(headTags[0] == '<' && currentChar == '/') {
            headTags[headName] = currentChar;
            headName++;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        case 2: {
          if((headTags[0] == '<' && headTags[1] == '/' && currentChar == 'h')
                || (headTags[0] == '<' && headTags[1] == '/' && currentChar == 'H')) {
            headTags[headName] = currentChar;
            headName++;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        case 3: {
          if((headTags[0] == '<' && headTags[1] == '/' && headTags[2] == 'h' && MiscUtil.isDigit(currentChar))
                || (headTags[0] == '<' && headTags[1] == '/' && headTags[2] == 'H' && MiscUtil.isDigit(currentChar))) {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;

            // turn off collecting the heading
            inHeading = false;
            headDone = true;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        default: {
          break;
        }
        }
      }

      // looking for <h1>
      if(headDone == false
            && inHeading == false
            && inTitleTag == false) {
        switch(headName) {
        case 0: {
          if(currentChar == '<') {
            headTags[headName] = currentChar;
            headName++;
          }
          if(previousChar == '<' && currentChar == 'h'
                || previousChar == '<' && currentChar == 'H') {
            headTags[headName] = previousChar;
            headName++;
            headTags[headName] = currentChar;
            headName++;
          }
          break;
        }
        case 1: {
          if(headTags[0] == '<' && currentChar == 'h'
                || headTags[0] == '<' && currentChar == 'H') {
            headTags[headName] = currentChar;
            headName++;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        case 2: {
          if((headTags[0] == '<' && headTags[1] == 'h' && MiscUtil.isDigit(currentChar))
                || (headTags[0] == '<' && headTags[1] == 'H' && MiscUtil.isDigit(currentChar))) {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;

            inHeading = true;
          } else {
            for(int clear = 0; clear <= headName; clear++) {
              headTags[clear] = (char)0;
            }
            headName = 0;
          }
          break;
        }
        default: {
          break;
        }
        }
      }

      // **************
      // *** TITLE ***
      // **************

      if(inTitleTag == true && titleDone == false) {

        // search for </TITLE>

        switch(titleName) {
        case 0: {
          if(currentChar == '<') {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          if(previousChar == '<' && currentChar == '/') {
            titleTags[titleName] = previousChar;
            titleName++;
            titleTags[titleName] = currentChar;
            previousChar = 0;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 1: {
          if(titleTags[0] == '<' && currentChar == '/') {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 2: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && currentChar == 't' && inTitleTag == true)
                || (titleTags[0] == '<' && titleTags[1] == '/' && currentChar == 'T' && inTitleTag == true)) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 3: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && currentChar == 'i')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && currentChar == 'I')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 4: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && currentChar == 't')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && currentChar == 'T')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 5: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && titleTags[4] == 't' && currentChar == 'l')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && titleTags[4] == 'T' && currentChar == 'L')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 6: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && titleTags[4] == 't' && titleTags[5] == 'l' && currentChar == 'e')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && titleTags[4] == 'T' && titleTags[5] == 'L' && currentChar == 'E')) {
            titleTags[titleName] = currentChar;
            titleName++;
            continue;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 7: {
          if((titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 't' && titleTags[3] == 'i' && titleTags[4] == 't' && titleTags[5] == 'l' && titleTags[6] == 'e' && currentChar == '>')
                || (titleTags[0] == '<' && titleTags[1] == '/' && titleTags[2] == 'T' && titleTags[3] == 'I' && titleTags[4] == 'T' && titleTags[5] == 'L' && titleTags[6] == 'E' && currentChar == '>')) {
            for(int clear = 0; clear <= titleName; clear++) {
              titleTags[clear] = (char)0;
            }
            titleName = 0;
            // turn off collecting the title
            inTitleTag = false;
            titleDone = true;
            tagChars[1] = (char)0;
          }
          break;
        }
        default: {
          break;
        }
        }
      }

      // search for <TITLE
      if(inTitleTag == false && titleDone == false) {

        switch(titleName) {
        case 0: {
          if(currentChar == '<') {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          if(previousChar == '<' && currentChar == 't'
                || previousChar == '<' && currentChar == 'T') {
            titleTags[titleName] = previousChar;
            titleName++;
            titleTags[titleName] = currentChar;
            previousChar = 0;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 1: {
          if(titleTags[0] == '<' && currentChar == 't'
                || titleTags[0] == '<' && currentChar == 'T') {
            titleTags[titleName] = currentChar;
            titleName++;
          }
          break;
        }
        case 2: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && currentChar == 'i')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && currentChar == 'I')) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 3: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && titleTags[2] == 'i' && currentChar == 't')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && titleTags[2] == 'I' && currentChar == 'T')) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 4: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && titleTags[2] == 'i' && titleTags[3] == 't' && currentChar == 'l')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && titleTags[2] == 'I' && titleTags[3] == 'T' && currentChar == 'L')) {
            titleTags[titleName] = currentChar;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 5: {
          if((titleTags[0] == '<' && titleTags[1] == 't' && titleTags[2] == 'i' && titleTags[3] == 't' && titleTags[4] == 'l' && currentChar == 'e')
                || (titleTags[0] == '<' && titleTags[1] == 'T' && titleTags[2] == 'I' && titleTags[3] == 'T' && titleTags[4] == 'L' && currentChar == 'E')) {
            tagChars[1] = (char)0;
            tagChars[0] = (char)0;
            previousChar = (char)0;
            titleName++;
            break;
          }
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          titleName = 0;
          break;
        }
        case 6: {
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = (char)0;
          }
          // start collecting the title
          inTitleTag = true;
          titleName = 0;
          break;
        }
        default: {
          break;
        }
        }
      }

      // ****************
      // *** TEXT MODE ***
      // ****************

      // previous start <
      if(currentChar == '<' && previousChar == '<') {
        tagOpen = true;
        inTag = false;
        tagChars[1] = currentChar;
        textMode = true;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // previous NOT start <
      if(currentChar == '<' && tagChars[0] == (char)0 || currentChar == '<' && tagOpen) {
        tagOpen = true;
        inTag = false;
        tagChars[0] = currentChar;
        textMode = true;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // ******************************************
      // **** COLLECT AND LOOK AHEAD = CONTENT ****
      // ******************************************

      // attr retrieve
      if(isTagBoundary(tagChars[0], currentChar) == true) {
        tagOpen = false;
        inTag = true;
        tagChars[0] = (char)0;
        tagChars[1] = (char)0;
        textMode = false;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // in tag
      if(isTagBoundary(previousChar, currentChar) == true) {
        tagOpen = false;
        inTag = true;
        tagChars[0] = (char)0;
        tagChars[1] = (char)0;
        textMode = false;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // is end of current tag
      if(currentChar == '>' && inTag == true) {
        tagOpen = true;
        inTag = false;
        tagChars[0] = (char)0;
        textMode = true;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      // *** passing thru ***
      if(inTag == true) {
        previousChar = (char)0;
        continue;
      }

      if(Character.isSpace(currentChar) == true && textMode == true) {
        tagOpen = false;
        textMode = false;
        wordMode = true;
      }

      // allows non tag following numerics to match
      if(MiscUtil.isAlphaNumeric(currentChar) == true && textMode == true
            || MiscUtil.isAlphaNumeric(currentChar) == true && wordMode == true) {
        inTag = false;
        tagOpen = false;
        textMode = false;
        wordMode = true;

        tagChars[0] = currentChar;
      }

      // allows non tag following entity to match
      if(currentChar == '&' && textMode == true
            || currentChar == '&' && wordMode == true) {
        int idx = 1;
        inNumericEntity = false;
        inTag = false;
        tagOpen = false;
        textMode = false;
        wordMode = true;
        tagChars[0] = currentChar;
      }

      // this character is visable, start collecting on it
      if(MiscUtil.isAlphaNumeric(currentChar) == true) {
        inTag = false;
        tagOpen = false;
        textMode = false;
        wordMode = true;

        tagChars[0] = currentChar;
      }

      // fall thru and collect words

      tagOpen = false;
      inTag = false;
      textMode = false;
      wordMode = true;
      previousChar = (char)0;
      tagChars[0] = currentChar;

      // *****************
      // *** WORD MODE ***
      // *****************

      loop:
      while((bufferSize - 1) > i && wordMode == true) {
        char nextChar;
        try {
          nextChar = stream.readChar();
        } catch(java.io.EOFException io) {
          return;
        }

        if(nextChar != 32 && inTitleTag == false) {
          i++;
        }

        if(headName > 0) {
          for(int clear = 0; clear <= headName; clear++) {
            headTags[clear] = 0;
          }
          headName = 0;
        }

        if(titleName > 0) {
          for(int clear = 0; clear <= titleName; clear++) {
            titleTags[clear] = 0;
          }
          titleName = 0;
        }

        tagChars[1] = nextChar;

        if(tagChars[1] == '<') {
          tagOpen = true;
          textMode = true;
          wordMode = false;

          previousChar = tagChars[1];

          if(titleDone == false && inTitleTag == true) {
            output.appendPrimaryTitle(tagChars[0]);
            tagChars[0] = tagChars[1];
            break loop;
          }

          if(headDone == false && inHeading == true) {
            output.appendFallbackTitle(tagChars[0]);
          }

          output.appendChar(tagChars[0]);
          tagChars[0] = tagChars[1];

          break loop;
        }

        if((tagChars[0] != (char)0)) {

          if(titleDone == false && inTitleTag == true) {
            output.appendPrimaryTitle(tagChars[0]);
            tagChars[0] = tagChars[1];
            continue;
          }

          if(headDone == false && inHeading == true) {
            output.appendFallbackTitle(tagChars[0]);
          }

          output.appendChar(tagChars[0]);
          tagChars[0] = tagChars[1];
          continue;
        }

        tagChars[0] = tagChars[1];

        continue;
      }
    }

    return;
  }

  public PageText parseDocument() throws java.io.IOException, java.io.EOFException {
    output.clear();
    if(entityFilter == null) {
      scanDocumentTags();
    } else {
      results.removeAllElements();
      scanDocumentText(entityFilter);
    }
    return output;
  }

  public java.lang.StringBuffer nextText() throws java.io.IOException,
                                                  java.io.EOFException {

    java.lang.StringBuffer result = textBuffer;
    result.setLength(0);
    boolean inEntityRef;
    int symbolLen;
    inNumericEntity = false;

    if(bytesRead >= streamLength) return result;
    symbolLen = 0;

    outputChar = ' ';
    nextChar = ' ';
    inEntityRef = false;
    entityBuffer.setLength(0);

    while(bytesRead < streamLength) {

      currentChar = Character.toLowerCase(stream.readChar());
      bytesRead++;

      // end of a character reference: decode it
      if(inNumericEntity == true && currentChar == ';') {
        inNumericEntity = false;
        inEntityRef = false;
        outputChar = ' ';

        if(entityBuffer.length() > 0 && MiscUtil.isAlphaNumericLatin(entityBuffer.charAt(0)) == true) {
          currentChar = decodeEntityName(entityBuffer);
        } else if(entityBuffer.length() > 0) {
          currentChar = (char)Integer.parseInt(entityBuffer.toString());

          if(currentChar != ' ') {
            if(currentChar > 191 && currentChar < 223) {
              currentChar += 32;
            } else if(currentChar > 64 && currentChar < 91) {
              currentChar += 32;
            }

            currentChar = toAsciiLetter(currentChar);

            if(currentChar != 0) outputChar = currentChar;
          }
        }

        entityBuffer.setLength(0);
        symbolLen = 0;
      }

      if(currentChar == '&') {
        inEntityRef = true;
        inNumericEntity = false;
        continue;
      }

      if(inEntityRef == true && currentChar == '#') {
        inEntityRef = false;
        inNumericEntity = true;
        continue;
      }

      if(inNumericEntity == true && MiscUtil.isDigit(currentChar) == true) {
        if(symbolLen >= 3) {
          inNumericEntity = false;
          inEntityRef = false;
          entityBuffer.setLength(0);
          symbolLen = 0;
        } else {
          entityBuffer.append(currentChar);
          symbolLen++;
        }
        continue;
      }

      if(MiscUtil.isAlphaNumericLatin(currentChar)) {
        if(inNumericEntity == true || inEntityRef == true) {
          inEntityRef = false;
          symbolLen = appendEntityChar(symbolLen, currentChar);
          if(symbolLen != 0) inNumericEntity = true;
          continue;
        }
      } else if(inEntityRef == true) {
        inEntityRef = false;
        inNumericEntity = false;
      }

      if(currentChar == '<') {
        if(previousChar == '<') {
          tagOpen = true;
          inTag = false;
          outputChar = currentChar;
          textMode = true;
          wordMode = false;
          previousChar = (char)0;
          continue;
        } else if(tagOpen == true || outputChar == ' ') {
          tagOpen = true;
          inTag = false;
          outputChar = currentChar;
          textMode = true;
          wordMode = false;
          continue;
        }
      }

      if(inTag == true) {
        if(currentChar == '>') {
          tagOpen = true;
          inTag = false;
          outputChar = (char)0;
          textMode = true;
          wordMode = false;
        }
        continue;
      }

      if(isTagBoundary(outputChar, currentChar) == true) {
        tagOpen = false;
        inTag = true;
        textMode = false;
        wordMode = false;
        continue;
      }

      if(isTagBoundary(previousChar, currentChar) == true) {
        tagOpen = false;
        inTag = true;
        textMode = false;
        wordMode = false;
        previousChar = (char)0;
        continue;
      }

      if(MiscUtil.isAlphaNumeric(currentChar) == true) {
        outputChar = currentChar;
      }

      if(currentChar == '&') {
        inEntityRef = true;
        inNumericEntity = false;
        if(textMode == true || wordMode == true) outputChar = currentChar;
      }

      tagOpen = false;

      textMode = false;
      wordMode = true;
      previousChar = (char)0;

      // we parsed the start character
      // its not a tag, not an entity and should be stored
      // get the next characters

      while(wordMode == true
            && bytesRead < streamLength) {

        currentChar = Character.toLowerCase(stream.readChar());
        bytesRead++;

        if(inNumericEntity == true && currentChar == ';') {
          inNumericEntity = false;
          inEntityRef = false;

          if(entityBuffer.length() > 0 && MiscUtil.isAlphaNumericLatin(entityBuffer.charAt(0)) == true) {
            currentChar = decodeEntityName(entityBuffer);
            entityBuffer.setLength(0);
            symbolLen = 0;
            if(MiscUtil.isAlphaNumericLatin(currentChar) == true) {
              if(outputChar == '&') outputChar = currentChar;
              else nextChar = currentChar;
            }
          } else if(entityBuffer.length() > 0) {
            currentChar = (char)Integer.parseInt(entityBuffer.toString());
            entityBuffer.setLength(0);
            symbolLen = 0;

            if(currentChar != ' ') {
              if(currentChar > 191 && currentChar < 223) {
                currentChar += 32;
              } else if(currentChar > 64 && currentChar < 91) {
                currentChar += 32;
              }

              currentChar = toAsciiLetter(currentChar);

              if(currentChar == 0) continue;

              else nextChar = currentChar;
            }
          }

        }

        if(currentChar == '&') {
          inEntityRef = true;
          inNumericEntity = false;
          continue;
        }

        if(wordMode == true && inEntityRef == true && currentChar == '#') {
          inEntityRef = false;
          inNumericEntity = true;
          continue;
        }

        if(inNumericEntity == true) {
          if(MiscUtil.isDigit(currentChar) == true) {
            if(symbolLen >= 3) {
              inNumericEntity = false;
              inEntityRef = false;
              entityBuffer.setLength(0);
              symbolLen = 0;
            } else {
              entityBuffer.append(currentChar);
              symbolLen++;
            }
            continue;
          } else if(MiscUtil.isAlphaNumericLatin(currentChar)) {
            inEntityRef = false;
            symbolLen = appendEntityChar(symbolLen, currentChar);
            continue;
          }
        }

        if(inEntityRef == true && MiscUtil.isAlphaNumericLatin(currentChar)) {
          inEntityRef = false;
          symbolLen = appendEntityChar(symbolLen, currentChar);
          if(symbolLen != 0) inNumericEntity = true;
          continue;
        }

        nextChar = currentChar;

        if(currentChar == '<') {
          tagOpen = true;
          textMode = true;
          wordMode = false;
          previousChar = currentChar;

          if(MiscUtil.isAlphaNumeric(outputChar)) {
            // term too long: skip the rest of it
            if(textBuffer.length() > 59) {
              while(stream.readChar() != ' ') {
                bytesRead++;
              }
              bytesRead++;
              return result;
            }

            textBuffer.append(outputChar);
            return result;
          }

          if(textBuffer.length() > 0) {
            return result;
          } else {
            continue;
          }
        }

        if(nextChar != ' ') {
          if(textBuffer.length() <= 59) {
            textBuffer.append(outputChar);
            outputChar = nextChar;
          }
          continue;
        } else {
          if(textBuffer.length() <= 59) {
            textBuffer.append(outputChar);
          }
          return result;
        }
      }
    }

    if(textBuffer.length() > 59) {
      return textBuffer;
    }

    if(MiscUtil.isAlphaNumeric(nextChar)) {
      textBuffer.append(nextChar);
    }
    return textBuffer;
  }

  // maps a named entity to its ASCII letter, '=' when unknown
  private static char decodeEntityName(java.lang.StringBuffer buffer) {
    Token entry = null;
    for(int i = 0; i < entityCount; i++) {
      entry = entityTable[i];

      if(buffer.toString().equals(entry.text)) {

        switch(entry.kind) {
        case (char)223: {
          return 's';
        }
        case (char)231: {
          return 'c';
        }
        case (char)240: {
          return 'e';
        }
        case (char)241: {
          return 'n';
        }
        case (char)248: {
          return 'o';
        }
        case (char)253:
          // fall through
        case (char)255: {
          return 'y';
        }
        case (char)254: {
          return 'p';
        }
        }

        if(entry.kind < 204) {
          if(entry.kind < 48 || (entry.kind > 57 && entry.kind < 65)) {
            return '=';
          }

          if(entry.kind > 191 && entry.kind < 199) {
            return 'a';
          }
        } else {
          if(entry.kind > 223 && entry.kind < 231) {
            return 'a';
          }

          if(entry.kind > 231 && entry.kind < 236) {
            return 'e';
          }

          if(entry.kind > 235 && entry.kind < 240) {
            return 'i';
          }

          if(entry.kind > 241 && entry.kind < 247) {
            return 'o';
          }

          if(entry.kind > 248 && entry.kind < 253) {
            return 'u';
          }
        }
      }
    }

    return '=';
  }

  // ***************************************************************************
  // *** EOF FUNCTIONS ***
  // ***************************************************************************

  private char readTagAwareChar() throws java.io.IOException {
    char current = stream.readChar();
    if( current == '<' ) {
       inTag = true;
    } else if( current == '>' ) {
       inTag = false;
    }
    return current;
  }

  private boolean isTagBoundary(char priorChar,
      char currentChar) {
    return (currentChar == '/' || currentChar == '!' || MiscUtil.isAlphaNumericLatin(currentChar))
        && ((textMode == false && tagOpen == true) || priorChar == '<');
  }

}
