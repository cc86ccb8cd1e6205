package app.htmlreader;

import file.net.util.MiscUtil;

import java.util.Hashtable;

/**
 * Decodes HTML character references and produces the corresponding single
 * {@code char} for HTML-to-text conversion.
 *
 * <h3>Supported forms</h3>
 * <ul>
 *   <li><b>Numeric decimal</b>: {@code &#65;} → {@code 'A'}; may include
 *       up to 3 digits; optional trailing {@code ;} is consumed</li>
 *   <li><b>Named</b>: {@code &amp;}, {@code &lt;}, {@code &gt;}, {@code &quot;}
 *       and the Latin-1 entities from {@code &nbsp;} to {@code &yuml;};
 *       optional trailing {@code ;} is consumed</li>
 * </ul>
 *
 * <h3>Usage (two-step)</h3>
 * <pre>{@code
 *   HtmlEntity he = new HtmlEntity(pageText, i);
 *   if (he.getConsumed() > 0) {
 *       char c = he.getDecodedChar();
 *       i += he.getConsumed();
 *   }
 * }</pre>
 */
public class HtmlEntity {

  // -----------------------------------------------------------------------
  //  Static entity lookup table
  // -----------------------------------------------------------------------

  /** Map of HTML entity names to their decoded characters. */
  private static Hashtable entityTable = new Hashtable(203);

  static {
    // The keys are case-sensitive, so "Agrave" and "agrave" decode to different characters. A name
    // in any other case fails the lookup.
    entityTable.put("quot", new Character('"')); // U+0022
    entityTable.put("amp", new Character('&')); // U+0026
    entityTable.put("lt", new Character('<')); // U+003C
    entityTable.put("gt", new Character('>')); // U+003E
    entityTable.put("nbsp", new Character((char) 160)); // U+00A0
    entityTable.put("iexcl", new Character((char) 161)); // U+00A1
    entityTable.put("cent", new Character((char) 162)); // U+00A2
    entityTable.put("pound", new Character((char) 163)); // U+00A3
    entityTable.put("curren", new Character((char) 164)); // U+00A4
    entityTable.put("yen", new Character((char) 165)); // U+00A5
    entityTable.put("brvbar", new Character((char) 166)); // U+00A6
    entityTable.put("sect", new Character((char) 167)); // U+00A7
    entityTable.put("uml", new Character((char) 168)); // U+00A8
    entityTable.put("copy", new Character((char) 169)); // U+00A9
    entityTable.put("ordf", new Character((char) 170)); // U+00AA
    entityTable.put("laquo", new Character((char) 171)); // U+00AB
    entityTable.put("not", new Character((char) 172)); // U+00AC
    entityTable.put("shy", new Character((char) 173)); // U+00AD (soft hyphen)
    entityTable.put("reg", new Character((char) 174)); // U+00AE
    entityTable.put("macr", new Character((char) 175)); // U+00AF
    entityTable.put("deg", new Character((char) 176)); // U+00B0
    entityTable.put("plusmn", new Character((char) 177)); // U+00B1
    entityTable.put("sup2", new Character((char) 178)); // U+00B2
    entityTable.put("sup3", new Character((char) 179)); // U+00B3
    entityTable.put("acute", new Character((char) 180)); // U+00B4
    entityTable.put("micro", new Character((char) 181)); // U+00B5
    entityTable.put("para", new Character((char) 182)); // U+00B6
    entityTable.put("middot", new Character((char) 183)); // U+00B7
    entityTable.put("cedil", new Character((char) 184)); // U+00B8
    entityTable.put("sup1", new Character((char) 185)); // U+00B9
    entityTable.put("ordm", new Character((char) 186)); // U+00BA
    entityTable.put("raquo", new Character((char) 187)); // U+00BB
    entityTable.put("frac14", new Character((char) 188)); // U+00BC
    entityTable.put("frac12", new Character((char) 189)); // U+00BD
    entityTable.put("frac34", new Character((char) 190)); // U+00BE
    entityTable.put("iquest", new Character((char) 191)); // U+00BF
    entityTable.put("Agrave", new Character((char) 192)); // U+00C0 À
    entityTable.put("Aacute", new Character((char) 193)); // U+00C1 Á
    entityTable.put("Acirc", new Character((char) 194)); // U+00C2 Â
    entityTable.put("Atilde", new Character((char) 195)); // U+00C3
    entityTable.put("Auml", new Character((char) 196)); // U+00C4
    entityTable.put("Aring", new Character((char) 197)); // U+00C5
    entityTable.put("AElig", new Character((char) 198)); // U+00C6 Æ
    entityTable.put("Ccedil", new Character((char) 199)); // U+00C7
    entityTable.put("Egrave", new Character((char) 200)); // U+00C8
    entityTable.put("Eacute", new Character((char) 201)); // U+00C9
    entityTable.put("Ecirc", new Character((char) 202)); // U+00CA
    entityTable.put("Euml", new Character((char) 203)); // U+00CB
    entityTable.put("Igrave", new Character((char) 204)); // U+00CC
    entityTable.put("Iacute", new Character((char) 205)); // U+00CD
    entityTable.put("Icirc", new Character((char) 206)); // U+00CE
    entityTable.put("Iuml", new Character((char) 207)); // U+00CF
    entityTable.put("ETH", new Character((char) 208)); // U+00D0
    entityTable.put("Ntilde", new Character((char) 209)); // U+00D1
    entityTable.put("Ograve", new Character((char) 210)); // U+00D2
    entityTable.put("Oacute", new Character((char) 211)); // U+00D3
    entityTable.put("Ocirc", new Character((char) 212)); // U+00D4
    entityTable.put("Otilde", new Character((char) 213)); // U+00D5
    entityTable.put("Ouml", new Character((char) 214)); // U+00D6
    entityTable.put("times", new Character((char) 215)); // U+00D7 ×
    entityTable.put("Oslash", new Character((char) 216)); // U+00D8
    entityTable.put("Ugrave", new Character((char) 217)); // U+00D9
    entityTable.put("Uacute", new Character((char) 218)); // U+00DA Ú
    entityTable.put("Ucirc", new Character((char) 219)); // U+00DB
    entityTable.put("Uuml", new Character((char) 220)); // U+00DC
    entityTable.put("Yacute", new Character((char) 221)); // U+00DD
    entityTable.put("THORN", new Character((char) 222)); // U+00DE
    entityTable.put("szlig", new Character((char) 223)); // U+00DF
    entityTable.put("agrave", new Character((char) 224)); // U+00E0
    entityTable.put("aacute", new Character((char) 225)); // U+00E1 á
    entityTable.put("acirc", new Character((char) 226)); // U+00E2
    entityTable.put("atilde", new Character((char) 227)); // U+00E3
    entityTable.put("auml", new Character((char) 228)); // U+00E4
    entityTable.put("aring", new Character((char) 229)); // U+00E5
    entityTable.put("aelig", new Character((char) 230)); // U+00E6
    entityTable.put("ccedil", new Character((char) 231)); // U+00E7
    entityTable.put("egrave", new Character((char) 232)); // U+00E8
    entityTable.put("eacute", new Character((char) 233)); // U+00E9
    entityTable.put("ecirc", new Character((char) 234)); // U+00EA
    entityTable.put("euml", new Character((char) 235)); // U+00EB
    entityTable.put("igrave", new Character((char) 236)); // U+00EC
    entityTable.put("iacute", new Character((char) 237)); // U+00ED
    entityTable.put("icirc", new Character((char) 238)); // U+00EE
    entityTable.put("iuml", new Character((char) 239)); // U+00EF
    entityTable.put("eth", new Character((char) 240)); // U+00F0
    entityTable.put("ntilde", new Character((char) 241)); // U+00F1
    entityTable.put("ograve", new Character((char) 242)); // U+00F2
    entityTable.put("oacute", new Character((char) 243)); // U+00F3
    entityTable.put("ocirc", new Character((char) 244)); // U+00F4
    entityTable.put("otilde", new Character((char) 245)); // U+00F5
    entityTable.put("ouml", new Character((char) 246)); // U+00F6
    entityTable.put("divide", new Character((char) 247)); // U+00F7
    entityTable.put("oslash", new Character((char) 248)); // U+00F8
    entityTable.put("ugrave", new Character((char) 249)); // U+00F9
    entityTable.put("uacute", new Character((char) 250)); // U+00FA ú
    entityTable.put("ucirc", new Character((char) 251)); // U+00FB
    entityTable.put("uuml", new Character((char) 252)); // U+00FC
    entityTable.put("yacute", new Character((char) 253)); // U+00FD
    entityTable.put("thorn", new Character((char) 254)); // U+00FE
    entityTable.put("yuml", new Character((char) 255)); // U+00FF
  }

  // -----------------------------------------------------------------------
  //  Instance state (reset on each construction)
  // -----------------------------------------------------------------------

  /** Code point of the successfully decoded character (valid only when {@code consumed > 0}). */
  private char decodedChar;
  /** Number of chars consumed from the buffer after the {@code &};
   *  {@code <= 0} if the position did not start a valid entity. */
  private int consumed;

  // -----------------------------------------------------------------------
  //  Construction
  // -----------------------------------------------------------------------

  /**
   * Attempt to decode the HTML entity beginning at position {@code i} in
   * {@code pText}.
   *
   * <p>This constructor is intentionally a single-pass inspector:
   * callers use {@link #getConsumed()} and {@link #getDecodedChar()}
   * to read the result and then advance their own pointer.
   *
   * @param pText the full page text being converted
   * @param i     the buffer position to start reading (one past the {@code &})
   */
  public HtmlEntity(StringBuffer pText, int i) {
    // charAt and substring throw StringIndexOutOfBoundsException when i is at or past the end. The
    // catch below turns that into -1.
    try {
      if (pText.charAt(i) == '#') {
        // Numeric decimal entity:  &#NNN  or  &#NNN;
        consumed = parseNumericEntity(pText, i + 1) + 1; // +1 for '#'
      } else {
        // Named entity:  &NAME  or  &NAME;
        consumed = parseNamedEntity(pText, i);
      }
    } catch (StringIndexOutOfBoundsException e) {
      // &# or & at very end of buffer
      consumed = -1;
    }
  }

  // -----------------------------------------------------------------------
  //  Internal parsers
  // -----------------------------------------------------------------------

  /**
   * Parse a named HTML entity beginning at position {@code start} and
   * look up the character in {@link #entityTable}.
   *
   * <p>Reads alphanumeric latin characters up to the first other character.
   *
   * @param pText the page text
   * @param start buffer position of the entity name's first char
   * @return number of chars consumed (name + optional {@code ;}), or -1
   *         if the entity is not recognised
   */
  private int parseNamedEntity(StringBuffer pText, int start) {
    int count = 0;
    int consumed = 0;
    char c;

    // Stops at the first non-Latin alphanumeric character or at the end of the buffer. An empty
    // name gives count 0 and no match.
    for (int p = start; p < pText.length(); p++) {
      c = pText.charAt(p);
      if (!MiscUtil.isAlphaNumericLatin(c)) break;
      count++;
    }

    // The whole run is looked up, so "&ampx" reads "ampx" and fails instead of matching "amp".
    decodedChar = lookupEntity(pText.toString().substring(start, start + count));

    // This test works because no entry maps to '\0'. Mapping a name to '\0' would make it look
    // unknown.
    if (decodedChar == 0) return -1; // not a known entity

    // Consume optional trailing ';'
    if (start + count < pText.length() && pText.charAt(start + count) == ';') {
      count++;
    }
    return count;
  }

  /**
   * Parse a decimal numeric entity beginning at position {@code start}.
   *
   * <p>Reads up to 3 digits, converts to a char code, and consumes an
   * optional trailing {@code ;}.
   *
   * @param pText the page text
   * @param start buffer position of the first digit
   * @return number of chars consumed (digits + optional {@code ;}),
   *         or -1 if the number is not valid or above 255
   */
  private int parseNumericEntity(StringBuffer pText, int start) {
    int count = 0;
    char c;

    for (int p = start; p < pText.length(); p++) {
      c = pText.charAt(p);
      // isAlphaNumeric lets letters into the run, so "&#6a;" reads "6a". parseInt then rejects it,
      // and the entity is not decoded.
      if (!MiscUtil.isAlphaNumeric(c)) break;
      count++;
    }

    // The length is checked before parseInt. "&#1234" is rejected outright, and "&#0065" fails at
    // four characters even though its value is 65.
    if (count > 3) return -1; // at most 3 digits
    // If count is 0, num is empty and parseInt throws, so "&#;" gives -1.
    String num = pText.toString().substring(start, start + count);

    int charNum;
    try {
      charNum = Integer.parseInt(num);
    } catch (NumberFormatException e) {
      return -1;
    }

    // Three digits allow up to 999, so this keeps the result to one byte. "&#300;" is rejected,
    // and "&#255;" gives U+00FF.
    if (charNum > 255) return -1;

    // Consume optional trailing ';'
    if (start + count < pText.length() && pText.charAt(start + count) == ';') {
      // With "&#65;x" and start at '6', count goes from 2 to 3. The constructor then adds 1 for
      // '#' and reports 4.
      count++;
    }

    // decodedChar is set only on success. After a failure it keeps its default of '\0'.
    decodedChar = (char) charNum;
    return count;
  }

  // -----------------------------------------------------------------------
  //  Query interface
  // -----------------------------------------------------------------------

  /** The character this entity decodes to, e.g. '"' for &quot;. */
  public char getDecodedChar() {
    // Meaningful only when isValid is true. Otherwise it is '\0' or an earlier value.
    return decodedChar;
  }

  /**
   * Number of characters after the {@code &} char consumed
   * during entity parsing, so the caller can advance its own pointer.
   */
  public int getConsumed() {
    // Counts characters after the '&', including '#' and any ';'. For "&amp;" it is 4. A value of
    // 0 or -1 means the text is not an entity.
    return consumed;
  }

  // -----------------------------------------------------------------------
  //  Hashtable lookup
  // -----------------------------------------------------------------------

  /**
   * Look up an entity name (without the leading {@code &}) in the static
   * {@link #entityTable}.
   *
   * @return the decoded character, or {@code '\0'} if not found
   */
  private char lookupEntity(String key) {
    Character c = (Character) entityTable.get(key);
    // Gives '\0' for unknown names and for a null key. Hashtable.get throws on null, but substring
    // never returns null.
    return c == null ? 0 : c.charValue();
  }

  /**
   * True if the entity was successfully decoded (i.e. {@code consumed > 0}).
   * Callers can use this to decide whether to substitute the entity char
   * or treat it as plain text.
   */
  public boolean isValid() {
    return consumed > 0;
  }
}
