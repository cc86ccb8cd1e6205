/*
 * Holds built-in metrics for the 14 standard PDF fonts: per-font glyph-width tables, plus the
 * glyph-name tables that give each width slot its meaning. Five name tables are wrapped in
 * FontEncoding objects. A static block then fills fourteen short arrays, groups twelve of them
 * into allWidths, and pairs every array with a name and an encoding in standardFonts. Everything
 * is built once, in textual order, during class initialization. Lookups go through findByName,
 * which compares interned names by reference, so callers must pass interned strings such as
 * literals.
 */
package itm.nr.pdfparse;

// This specific class represents the properties of one of the fonts
// built into PostScript (i.e., one of the 14 fonts built into PDF
// that need not be embedded).

class StandardFontMetrics {
  // Exact name of this font
  String fontName;
  // Glyph widths, indexed like the glyph names of the encoding
  short[] widths;
  // The built-in encoding for this font
  FontEncoding encoding;

  /**
   * Glyph names by position, 335 entries in all. Positions 0..255 are character codes and null
   * marks a code with no glyph, for example 0..31, 127..160 and 176. Positions 256..334 sit past
   * the byte range and list further glyphs, from "/Aacute" to "/zcaron", so that each has a fixed
   * index of its own. The Courier, Helvetica and Times width arrays are 335 long to match, so a
   * width index and a name index always line up. For example, position 65 is "/A" and position 256
   * is "/Aacute".
   */
  private static final String[] standardEncodingNames = new String[]
      { null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        "/space", "/exclam", "/quotedbl", "/numbersign",
            "/dollar", "/percent", "/ampersand", "/quoteright",
        "/parenleft", "/parenright", "/asterisk", "/plus",
            "/comma", "/hyphen", "/period", "/slash",
        "/zero", "/one", "/two", "/three",
            "/four", "/five", "/six", "/seven",
        "/eight", "/nine", "/colon", "/semicolon",
            "/less", "/equal", "/greater", "/question",
        "/at", "/A", "/B", "/C",
            "/D", "/E", "/F", "/G",
        "/H", "/I", "/J", "/K",
            "/L", "/M", "/N", "/O",
        "/P", "/Q", "/R", "/S",
            "/T", "/U", "/V", "/W",
        "/X", "/Y", "/Z", "/bracketleft",
            "/backslash", "/bracketright", "/asciicircum", "/underscore",
        "/quoteleft", "/a", "/b", "/c",
            "/d", "/e", "/f", "/g",
        "/h", "/i", "/j", "/k",
            "/l", "/m", "/n", "/o",
        "/p", "/q", "/r", "/s",
            "/t", "/u", "/v", "/w",
        "/x", "/y", "/z", "/braceleft",
            "/bar", "/braceright", "/asciitilde", null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, "/exclamdown", "/cent", "/sterling",
            "/fraction", "/yen", "/florin", "/section",
        "/currency", "/quotesingle", "/quotedblleft", "/guillemotleft",
            "/guilsinglleft", "/guilsinglright", "/fi", "/fl",
        null, "/endash", "/dagger", "/daggerdbl",
            "/periodcentered", null, "/paragraph", "/bullet",
        "/quotesinglbase", "/quotedblbase", "/quotedblright", "/guillemotright",
            "/ellipsis", "/perthousand", null, "/questiondown",
        null, "/grave", "/acute", "/circumflex",
            "/tilde", "/macron", "/breve", "/dotaccent",
        "/dieresis", null, "/ring", "/cedilla",
            null, "/hungarumlaut", "/ogonek", "/caron",
        "/emdash", null, null, null,
            null, null, null, null,
            null, null, null, null,
            null, null, null, null,
        null, "/AE", null, "/ordfeminine",
            null, null, null, null,
        "/Lslash", "/Oslash", "/OE", "/ordmasculine",
            null, null, null, null,
        null, "/ae", null, null,
            null, "/dotlessi", null, null,
        "/lslash", "/oslash", "/oe", "/germandbls",
            null, null, null, null,
        "/Aacute", "/Acircumflex", "/Adieresis", "/Agrave",
            "/Aring", "/Atilde", "/Ccedilla", "/Eacute",
        "/Ecircumflex", "/Edieresis", "/Egrave", "/Eth",
            "/Iacute", "/Icircumflex", "/Idieresis", "/Igrave",
        "/Ntilde", "/Oacute", "/Ocircumflex", "/Odieresis",
            "/Ograve", "/Otilde", "/Scaron", "/Thorn",
        "/Uacute", "/Ucircumflex", "/Udieresis", "/Ugrave",
            "/Yacute", "/Ydieresis", "/Zcaron", "/aacute",
        "/acircumflex", "/adieresis", "/agrave", "/aring",
            "/atilde", "/brokenbar", "/ccedilla", "/copyright",
        "/degree", "/divide", "/eacute", "/ecircumflex",
            "/edieresis", "/egrave", "/eth", "/iacute",
        "/icircumflex", "/idieresis", "/igrave", "/logicalnot",
            "/minus", "/mu", "/multiply", "/ntilde",
        "/oacute", "/ocircumflex", "/odieresis", "/ograve",
            "/onehalf", "/onequarter", "/onesuperior", "/otilde",
        "/plusminus", "/registered", "/scaron", "/thorn",
            "/threequarters", "/threesuperior", "/trademark", "/twosuperior",
        "/uacute", "/ucircumflex", "/udieresis", "/ugrave",
            "/yacute", "/ydieresis", "/zcaron"
      };
  /**
   * Built from the full 335-name table, including the positions past 255. Twelve of the fourteen
   * entries in standardFonts share this one object. It must be declared above the static block,
   * because static initializers run in textual order and standardFonts reads it there. If it were
   * moved below the block, it would still be null when the fonts are built.
   */
  static final FontEncoding standardEncoding = new FontEncoding(standardEncodingNames);

  /**
   * Glyph names for the symbol font, 257 entries. Codes 0..31 and 127..160 are null. The upper
   * half starts with "/Upsilon1" at 161 and ends with a null at 255. One extra name, "/apple",
   * sits at 256 beyond the byte range. symbolWidths has 257 slots for that reason, and its index
   * 256 carries that glyph's width.
   */
  private static final String[] symbolEncodingNames = new String[]
      { null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        "/space", "/exclam", "/universal", "/numbersign",
            "/existential", "/percent", "/ampersand", "/suchthat",
        "/parenleft", "/parenright", "/asteriskmath", "/plus",
            "/comma", "/minus", "/period", "/slash",
        "/zero", "/one", "/two", "/three",
            "/four", "/five", "/six", "/seven",
        "/eight", "/nine", "/colon", "/semicolon",
            "/less", "/equal", "/greater", "/question",
        "/congruent", "/Alpha", "/Beta", "/Chi",
            "/Delta", "/Epsilon", "/Phi", "/Gamma",
        "/Eta", "/Iota", "/theta1", "/Kappa",
            "/Lambda", "/Mu", "/Nu", "/Omicron",
        "/Pi", "/Theta", "/Rho", "/Sigma",
            "/Tau", "/Upsilon", "/sigma1", "/Omega",
        "/Xi", "/Psi", "/Zeta", "/bracketleft",
            "/therefore", "/bracketright", "/perpendicular", "/underscore",
        "/radicalex", "/alpha", "/beta", "/chi",
            "/delta", "/epsilon", "/phi", "/gamma",
        "/eta", "/iota", "/phi1", "/kappa",
            "/lambda", "/mu", "/nu", "/omicron",
        "/pi", "/theta", "/rho", "/sigma",
            "/tau", "/upsilon", "/omega1", "/omega",
        "/xi", "/psi", "/zeta", "/braceleft",
            "/bar", "/braceright", "/similar", null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, "/Upsilon1", "/minute",
            "/lessequal", "/fraction", "/infinity", "/florin",
        "/club", "/diamond", "/heart", "/spade",
            "/arrowboth", "/arrowleft", "/arrowup", "/arrowright",
        "/arrowdown", "/degree", "/plusminus", "/second",
            "/greaterequal", "/multiply", "/proportional", "/partialdiff",
        "/bullet", "/divide", "/notequal", "/equivalence",
            "/approxequal", "/ellipsis", "/arrowvertex", "/arrowhorizex",
        "/carriagereturn", "/aleph", "/Ifraktur", "/Rfraktur",
            "/weierstrass", "/circlemultiply", "/circleplus", "/emptyset",
        "/intersection", "/union", "/propersuperset", "/reflexsuperset",
            "/notsubset", "/propersubset", "/reflexsubset", "/element",
        "/notelement", "/angle", "/gradient", "/registerserif",
            "/copyrightserif", "/trademarkserif", "/product", "/radical",
        "/dotmath", "/logicalnot", "/logicaland", "/logicalor",
            "/arrowdblboth", "/arrowdblleft", "/arrowdblup", "/arrowdblright",
        "/arrowdbldown", "/lozenge", "/angleleft", "/registersans",
            "/copyrightsans", "/trademarksans", "/summation", "/parenlefttp",
        "/parenleftex", "/parenleftbt", "/bracketlefttp", "/bracketleftex",
            "/bracketleftbt", "/bracelefttp", "/braceleftmid", "/braceleftbt",
        "/braceex", null, "/angleright", "/integral",
            "/integraltp", "/integralex", "/integralbt", "/parenrighttp",
        "/parenrightex", "/parenrightbt", "/bracketrighttp", "/bracketrightex",
            "/bracketrightbt", "/bracerighttp", "/bracerightmid", "/bracerightbt",
        null, "/apple"
      };
  /**
   * Only the "/Symbol" entry of standardFonts takes this encoding. Its widths must therefore be
   * read by position in symbolEncodingNames, not in standardEncodingNames.
   */
  static final FontEncoding symbolEncoding = new FontEncoding(symbolEncodingNames);

  /**
   * Glyph names for the dingbat font, 270 entries, mostly of the form "/aN". Positions 240 and 255
   * are null. Positions 256..269 hold "/a85" through "/a96" past the byte range, which is why
   * zapfDingbatsWidths is 270 long. The numbers in these names do not follow the positions: "/a1"
   * is at 33 but "/a105" is at 48.
   */
  private static final String[] zapfDingbatsNames = new String[]
      { null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        "/space", "/a1", "/a2", "/a202",
            "/a3", "/a4", "/a5", "/a119",
        "/a118", "/a117", "/a11", "/a12",
            "/a13", "/a14", "/a15", "/a16",
        "/a105", "/a17", "/a18", "/a19",
            "/a20", "/a21", "/a22", "/a23",
        "/a24", "/a25", "/a26", "/a27",
            "/a28", "/a6", "/a7", "/a8",
        "/a9", "/a10", "/a29", "/a30",
            "/a31", "/a32", "/a33", "/a34",
        "/a35", "/a36", "/a37", "/a38",
            "/a39", "/a40", "/a41", "/a42",
        "/a43", "/a44", "/a45", "/a46",
            "/a47", "/a48", "/a49", "/a50",
        "/a51", "/a52", "/a53", "/a54",
            "/a55", "/a56", "/a57", "/a58",
        "/a59", "/a60", "/a61", "/a62",
            "/a63", "/a64", "/a65", "/a66",
        "/a67", "/a68", "/a69", "/a70",
            "/a71", "/a72", "/a73", "/a74",
        "/a203", "/a75", "/a204", "/a76",
            "/a77", "/a78", "/a79", "/a81",
        "/a82", "/a83", "/a84", "/a97",
            "/a98", "/a99", "/a100", null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, null, null, null,
            null, null, null, null,
        null, "/a101",
            "/a102", "/a103", "/a104", "/a106",
        "/a107", "/a108", "/a112", "/a111",
            "/a110", "/a109", "/a120", "/a121",
        "/a122", "/a123", "/a124", "/a125",
            "/a126", "/a127", "/a128", "/a129",
        "/a130", "/a131", "/a132", "/a133",
            "/a134", "/a135", "/a136", "/a137",
        "/a138", "/a139", "/a140", "/a141",
            "/a142", "/a143", "/a144", "/a145",
        "/a146", "/a147", "/a148", "/a149",
            "/a150", "/a151", "/a152", "/a153",
        "/a154", "/a155", "/a156", "/a157",
            "/a158", "/a159", "/a160", "/a161",
        "/a163", "/a164", "/a196", "/a165",
            "/a192", "/a166", "/a167", "/a168",
        "/a169", "/a170", "/a171", "/a172",
            "/a173", "/a162", "/a174", "/a175",
        "/a176", "/a177", "/a178", "/a179",
            "/a193", "/a180", "/a199", "/a181",
        "/a200", "/a182", null, "/a201",
            "/a183", "/a184", "/a197", "/a185",
        "/a194", "/a198", "/a186", "/a195",
            "/a187", "/a188", "/a189", "/a190",
        "/a191", null, "/a205", "/a206",
            "/a85", "/a86", "/a87", "/a88",
        "/a89", "/a90", "/a91", "/a92",
            "/a93", "/a94", "/a95", "/a96"
      };
  /**
   * Used by the "/ZapfDingbats" entry of standardFonts alone, which pairs it with the 270-slot
   * width array.
   */
  static final FontEncoding zapfDingbatsEncoding = new FontEncoding(zapfDingbatsNames);

  /**
   * Exactly 256 names, one per byte code, with no positions past 255. Several codes in the upper
   * half are null, for example 173 and 176. "/space" appears twice, at 32 and at 202, so two codes
   * resolve to the same glyph name. No entry in standardFonts is built with this encoding. It is
   * reachable only through the package-visible field below.
   */
  private static final String[] winAnsiEncodingNames = new String[]
      { null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        "/space", "/exclam", "/quotedbl", "/numbersign",
            "/dollar", "/percent", "/ampersand", "/quotesingle",
        "/parenleft", "/parenright", "/asterisk", "/plus",
            "/comma", "/hyphen", "/period", "/slash",
        "/zero", "/one", "/two", "/three",
            "/four", "/five", "/six", "/seven",
        "/eight", "/nine", "/colon", "/semicolon",
            "/less", "/equal", "/greater", "/question",
        "/at", "/A", "/B", "/C",
            "/D", "/E", "/F", "/G",
        "/H", "/I", "/J", "/K",
            "/L", "/M", "/N", "/O",
        "/P", "/Q", "/R", "/S",
            "/T", "/U", "/V", "/W",
        "/X", "/Y", "/Z", "/bracketleft",
            "/backslash", "/bracketright", "/asciicircum", "/underscore",
        "/grave", "/a", "/b", "/c",
            "/d", "/e", "/f", "/g",
        "/h", "/i", "/j", "/k",
            "/l", "/m", "/n", "/o",
        "/p", "/q", "/r", "/s",
            "/t", "/u", "/v", "/w",
        "/x", "/y", "/z", "/braceleft",
            "/bar", "/braceright", "/asciitilde", null,
        "/Adieresis", "/Aring", "/Ccedilla", "/Eacute",
            "/Ntilde", "/Odieresis", "/Udieresis", "/aacute",
        "/agrave", "/acircumflex", "/adieresis", "/atilde",
            "/aring", "/ccedilla", "/eacute", "/egrave",
        "/ecircumflex", "/edieresis", "/iacute", "/igrave",
            "/icircumflex", "/idieresis", "/ntilde", "/oacute",
        "/ograve", "/ocircumflex", "/odieresis", "/otilde",
            "/uacute", "/ugrave", "/ucircumflex", "/udieresis",
        "/dagger", "/degree", "/cent", "/sterling",
            "/section", "/bullet", "/paragraph", "/germandbls",
        "/registered", "/copyright", "/trademark", "/acute",
            "/dieresis", null, "/AE", "/Oslash",
        null, "/plusminus", null, null,
            "/yen", "/mu", null, null,
        null, null, null, "/ordfeminine",
            "/ordmasculine", null, "/ae", "/oslash",
        "/questiondown", "/exclamdown", "/logicalnot", null,
            "/florin", null, null, "/guillemotleft",
        "/guillemotright", "/ellipsis", "/space", "/Agrave",
            "/Atilde", "/Otilde", "/OE", "/oe",
        "/endash", "/emdash", "/quotedblleft", "/quotedblright",
            "/quoteleft", "/quoteright", "/divide", null,
        "/ydieresis", "/Ydieresis", "/fraction", "/currency",
            "/guilsinglleft", "/guilsinglright", "/fi", "/fl",
        "/daggerdbl", "/periodcentered", "/quotesinglbase", "/quotedblbase",
            "/perthousand", "/Acircumflex", "/Ecircumflex", "/Aacute",
        "/Edieresis", "/Egrave", "/Iacute", "/Icircumflex",
            "/Idieresis", "/Igrave", "/Oacute", "/Ocircumflex",
        null, "/Ograve", "/Uacute", "/Ucircumflex",
            "/Ugrave", "/dotlessi", "/circumflex", "/tilde",
        "/macron", "/breve", "/dotaccent", "/ring",
            "/cedilla", "/hungarumlaut", "/ogonek", "/caron"
      };
  /**
   * Built from the 256-name table above. Any width array read through it needs at least 256 slots.
   */
  static final FontEncoding winAnsiEncoding = new FontEncoding(winAnsiEncodingNames);

  /**
   * Another 256-code name table. Unlike the others, it leaves no null between 127 and 255. Many
   * codes in that range, such as 127, 128, 129 and 141..144, all map to "/bullet". "/space"
   * appears at both 32 and 160, and "/hyphen" at both 45 and 173. A reverse lookup from name to
   * code therefore has several candidates for these names.
   */
  private static final String[] pdfDocEncodingNames = new String[]
      { null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null, null,
        "/space", "/exclam", "/quotedbl", "/numbersign",
            "/dollar", "/percent", "/ampersand", "/quotesingle",
        "/parenleft", "/parenright", "/asterisk", "/plus",
            "/comma", "/hyphen", "/period", "/slash",
        "/zero", "/one", "/two", "/three",
            "/four", "/five", "/six", "/seven",
        "/eight", "/nine", "/colon", "/semicolon",
            "/less", "/equal", "/greater", "/question",
        "/at", "/A", "/B", "/C",
            "/D", "/E", "/F", "/G",
        "/H", "/I", "/J", "/K",
            "/L", "/M", "/N", "/O",
        "/P", "/Q", "/R", "/S",
            "/T", "/U", "/V", "/W",
        "/X", "/Y", "/Z", "/bracketleft",
            "/backslash", "/bracketright", "/asciicircum", "/underscore",
        "/grave", "/a", "/b", "/c",
            "/d", "/e", "/f", "/g",
        "/h", "/i", "/j", "/k",
            "/l", "/m", "/n", "/o",
        "/p", "/q", "/r", "/s",
            "/t", "/u", "/v", "/w",
        "/x", "/y", "/z", "/braceleft",
            "/bar", "/braceright", "/asciitilde", "/bullet",
        "/bullet", "/bullet", "/quotesinglbase", "/florin",
            "/quotedblbase", "/ellipsis", "/dagger", "/daggerdbl",
        "/circumflex", "/perthousand", "/Scaron", "/guilsinglleft",
            "/OE", "/bullet", "/bullet", "/bullet",
        "/bullet", "/quoteleft", "/quoteright", "/quotedblleft",
            "/quotedblright", "/bullet", "/endash", "/emdash",
        "/tilde", "/trademark", "/scaron", "/guilsinglright",
            "/oe", "/bullet", "/bullet", "/Ydieresis",
        "/space", "/exclamdown", "/cent", "/sterling",
            "/currency", "/yen", "/brokenbar", "/section",
        "/dieresis", "/copyright", "/ordfeminine", "/guillemotleft",
            "/logicalnot", "/hyphen", "/registered", "/macron",
        "/degree", "/plusminus", "/twosuperior", "/threesuperior",
            "/acute", "/mu", "/paragraph", "/periodcentered",
        "/cedilla", "/onesuperior", "/ordmasculine", "/guillemotright",
            "/onequarter", "/onehalf", "/threequarters", "/questiondown",
        "/Agrave", "/Aacute", "/Acircumflex", "/Atilde",
            "/Adieresis", "/Aring", "/AE", "/Ccedilla",
        "/Egrave", "/Eacute", "/Ecircumflex", "/Edieresis",
            "/Igrave", "/Iacute", "/Icircumflex", "/Idieresis",
        "/Eth", "/Ntilde", "/Ograve", "/Oacute",
            "/Ocircumflex", "/Otilde", "/Odieresis", "/multiply",
        "/Oslash", "/Ugrave", "/Uacute", "/Ucircumflex",
            "/Udieresis", "/Yacute", "/Thorn", "/germandbls",
        "/agrave", "/aacute", "/acircumflex", "/atilde",
            "/adieresis", "/aring", "/ae", "/ccedilla",
        "/egrave", "/eacute", "/ecircumflex", "/edieresis",
            "/igrave", "/iacute", "/icircumflex", "/idieresis",
        "/eth", "/ntilde", "/ograve", "/oacute",
            "/ocircumflex", "/otilde", "/odieresis", "/divide",
        "/oslash", "/ugrave", "/uacute", "/ucircumflex",
            "/udieresis", "/yacute", "/thorn", "/ydieresis",
      };
  /**
   * Wrapped like the other name tables. No entry in standardFonts uses it; it is exposed only
   * through this field.
   */
  static final FontEncoding pdfDocEncoding = new FontEncoding(pdfDocEncodingNames);

  // Widths array for Courier
  private static final short[] courierWidths = new short[335];
  // Widths array for Courier-Bold
  private static final short[] courierBoldWidths = new short[335];
  // Widths array for Courier-BoldOblique
  private static final short[] courierBoldObliqueWidths = new short[335];
  // Widths array for Courier-Oblique
  private static final short[] courierObliqueWidths = new short[335];
  // Widths array for Helvetica
  private static final short[] helveticaWidths = new short[335];
  // Widths array for Helvetica-Bold
  private static final short[] helveticaBoldWidths = new short[335];
  // Widths array for Helvetica-BoldOblique
  private static final short[] helveticaBoldObliqueWidths = new short[335];
  // Widths array for Helvetica-Oblique
  private static final short[] helveticaObliqueWidths = new short[335];
  // Widths array for Symbol
  private static final short[] symbolWidths = new short[257];
  // Widths array for Times-Bold
  private static final short[] timesBoldWidths = new short[335];
  // Widths array for Times-BoldItalic
  private static final short[] timesBoldItalicWidths = new short[335];
  // Widths array for Times-Italic
  private static final short[] timesItalicWidths = new short[335];
  // Widths array for Times-Roman
  private static final short[] timesRomanWidths = new short[335];
  // Widths array for ZapfDingbats
  private static final short[] zapfDingbatsWidths = new short[270];
  // Width tables of the Courier, Helvetica and Times fonts
  static short[][] allWidths;
  // The 14 standard fonts
  private static final StandardFontMetrics[] standardFonts;
  static {
    // Every width array starts zero-filled, as Java does for new short arrays. Only the positions
    // whose glyph name is non-null get assigned, so a width of 0 marks a slot with no glyph, for
    // example codes 0..31. All four Courier tables assign the single value 600 at every named
    // position, so they are identical in content.
    courierWidths[ 32 ] = 600;
    // Courier assignments run without a break from 32 ("/space") to 126 ("/asciitilde"). Position
    // 127 holds a null name and is left at 0.
    courierWidths[ 33 ] = 600;
    courierWidths[ 34 ] = 600;
    courierWidths[ 35 ] = 600;
    courierWidths[ 36 ] = 600;
    courierWidths[ 37 ] = 600;
    courierWidths[ 38 ] = 600;
    courierWidths[ 39 ] = 600;
    courierWidths[ 40 ] = 600;
    courierWidths[ 41 ] = 600;
    courierWidths[ 42 ] = 600;
    courierWidths[ 43 ] = 600;
    courierWidths[ 44 ] = 600;
    courierWidths[ 45 ] = 600;
    courierWidths[ 46 ] = 600;
    courierWidths[ 47 ] = 600;
    courierWidths[ 48 ] = 600;
    courierWidths[ 49 ] = 600;
    courierWidths[ 50 ] = 600;
    courierWidths[ 51 ] = 600;
    courierWidths[ 52 ] = 600;
    courierWidths[ 53 ] = 600;
    courierWidths[ 54 ] = 600;
    courierWidths[ 55 ] = 600;
    courierWidths[ 56 ] = 600;
    courierWidths[ 57 ] = 600;
    courierWidths[ 58 ] = 600;
    courierWidths[ 59 ] = 600;
    courierWidths[ 60 ] = 600;
    courierWidths[ 61 ] = 600;
    courierWidths[ 62 ] = 600;
    courierWidths[ 63 ] = 600;
    // Position 64 is "/at". In the proportional fonts further down this slot holds one of the
    // widest values, but for Courier it stays 600 like every other glyph.
    courierWidths[ 64 ] = 600;
    courierWidths[ 65 ] = 600;
    courierWidths[ 66 ] = 600;
    courierWidths[ 67 ] = 600;
    courierWidths[ 68 ] = 600;
    courierWidths[ 69 ] = 600;
    courierWidths[ 70 ] = 600;
    courierWidths[ 71 ] = 600;
    courierWidths[ 72 ] = 600;
    courierWidths[ 73 ] = 600;
    courierWidths[ 74 ] = 600;
    courierWidths[ 75 ] = 600;
    courierWidths[ 76 ] = 600;
    courierWidths[ 77 ] = 600;
    courierWidths[ 78 ] = 600;
    courierWidths[ 79 ] = 600;
    courierWidths[ 80 ] = 600;
    courierWidths[ 81 ] = 600;
    courierWidths[ 82 ] = 600;
    courierWidths[ 83 ] = 600;
    courierWidths[ 84 ] = 600;
    courierWidths[ 85 ] = 600;
    courierWidths[ 86 ] = 600;
    courierWidths[ 87 ] = 600;
    courierWidths[ 88 ] = 600;
    courierWidths[ 89 ] = 600;
    courierWidths[ 90 ] = 600;
    courierWidths[ 91 ] = 600;
    courierWidths[ 92 ] = 600;
    courierWidths[ 93 ] = 600;
    courierWidths[ 94 ] = 600;
    courierWidths[ 95 ] = 600;
    courierWidths[ 96 ] = 600;
    courierWidths[ 97 ] = 600;
    courierWidths[ 98 ] = 600;
    courierWidths[ 99 ] = 600;
    courierWidths[ 100 ] = 600;
    courierWidths[ 101 ] = 600;
    courierWidths[ 102 ] = 600;
    courierWidths[ 103 ] = 600;
    courierWidths[ 104 ] = 600;
    courierWidths[ 105 ] = 600;
    courierWidths[ 106 ] = 600;
    courierWidths[ 107 ] = 600;
    courierWidths[ 108 ] = 600;
    courierWidths[ 109 ] = 600;
    courierWidths[ 110 ] = 600;
    courierWidths[ 111 ] = 600;
    courierWidths[ 112 ] = 600;
    courierWidths[ 113 ] = 600;
    courierWidths[ 114 ] = 600;
    courierWidths[ 115 ] = 600;
    courierWidths[ 116 ] = 600;
    courierWidths[ 117 ] = 600;
    courierWidths[ 118 ] = 600;
    courierWidths[ 119 ] = 600;
    courierWidths[ 120 ] = 600;
    courierWidths[ 121 ] = 600;
    courierWidths[ 122 ] = 600;
    courierWidths[ 123 ] = 600;
    courierWidths[ 124 ] = 600;
    courierWidths[ 125 ] = 600;
    courierWidths[ 126 ] = 600;
    // Jumps from 126 to 161 ("/exclamdown"). Positions 127..160 are null in standardEncodingNames,
    // so they keep the default 0.
    courierWidths[ 161 ] = 600;
    courierWidths[ 162 ] = 600;
    courierWidths[ 163 ] = 600;
    courierWidths[ 164 ] = 600;
    courierWidths[ 165 ] = 600;
    courierWidths[ 166 ] = 600;
    courierWidths[ 167 ] = 600;
    courierWidths[ 168 ] = 600;
    courierWidths[ 169 ] = 600;
    courierWidths[ 170 ] = 600;
    courierWidths[ 171 ] = 600;
    courierWidths[ 172 ] = 600;
    courierWidths[ 173 ] = 600;
    courierWidths[ 174 ] = 600;
    courierWidths[ 175 ] = 600;
    // Position 176 is skipped because the name table has null there. The same gap appears in all
    // twelve 335-slot tables.
    courierWidths[ 177 ] = 600;
    courierWidths[ 178 ] = 600;
    courierWidths[ 179 ] = 600;
    courierWidths[ 180 ] = 600;
    // 181 is skipped for the same reason, a null name in the standard table. Here 182 is
    // "/paragraph" and 183 is "/bullet".
    courierWidths[ 182 ] = 600;
    courierWidths[ 183 ] = 600;
    courierWidths[ 184 ] = 600;
    courierWidths[ 185 ] = 600;
    courierWidths[ 186 ] = 600;
    courierWidths[ 187 ] = 600;
    courierWidths[ 188 ] = 600;
    courierWidths[ 189 ] = 600;
    // 190 is null in the name table and skipped. 191 is "/questiondown". 192 is null too, so the
    // next assignment is 193 ("/grave").
    courierWidths[ 191 ] = 600;
    courierWidths[ 193 ] = 600;
    courierWidths[ 194 ] = 600;
    courierWidths[ 195 ] = 600;
    courierWidths[ 196 ] = 600;
    courierWidths[ 197 ] = 600;
    courierWidths[ 198 ] = 600;
    courierWidths[ 199 ] = 600;
    courierWidths[ 200 ] = 600;
    // 201 and 204 are null in the name table, which is why 200 jumps to 202 ("/ring") and 203
    // jumps to 205 ("/hungarumlaut").
    courierWidths[ 202 ] = 600;
    courierWidths[ 203 ] = 600;
    courierWidths[ 205 ] = 600;
    courierWidths[ 206 ] = 600;
    courierWidths[ 207 ] = 600;
    courierWidths[ 208 ] = 600;
    // Positions 209..224 are all null in the standard name table and stay 0. 225 is "/AE" and 227
    // is "/ordfeminine", with 226 null in between.
    courierWidths[ 225 ] = 600;
    courierWidths[ 227 ] = 600;
    // 232..235 are "/Lslash", "/Oslash", "/OE" and "/ordmasculine". Next come the lone named slots
    // 241 ("/ae") and 245 ("/dotlessi"), then 248..251 ending at "/germandbls".
    courierWidths[ 232 ] = 600;
    courierWidths[ 233 ] = 600;
    courierWidths[ 234 ] = 600;
    courierWidths[ 235 ] = 600;
    courierWidths[ 241 ] = 600;
    courierWidths[ 245 ] = 600;
    courierWidths[ 248 ] = 600;
    courierWidths[ 249 ] = 600;
    courierWidths[ 250 ] = 600;
    courierWidths[ 251 ] = 600;
    // From 256 to 334 every slot is named, so the run is unbroken. These are the extra glyphs with
    // no byte code of their own in the standard table, from "/Aacute" at 256 to "/zcaron" at 334.
    // The last index, 334, is the final valid one for an array of 335.
    courierWidths[ 256 ] = 600;
    courierWidths[ 257 ] = 600;
    courierWidths[ 258 ] = 600;
    courierWidths[ 259 ] = 600;
    courierWidths[ 260 ] = 600;
    courierWidths[ 261 ] = 600;
    courierWidths[ 262 ] = 600;
    courierWidths[ 263 ] = 600;
    courierWidths[ 264 ] = 600;
    courierWidths[ 265 ] = 600;
    courierWidths[ 266 ] = 600;
    courierWidths[ 267 ] = 600;
    courierWidths[ 268 ] = 600;
    courierWidths[ 269 ] = 600;
    courierWidths[ 270 ] = 600;
    courierWidths[ 271 ] = 600;
    courierWidths[ 272 ] = 600;
    courierWidths[ 273 ] = 600;
    courierWidths[ 274 ] = 600;
    courierWidths[ 275 ] = 600;
    courierWidths[ 276 ] = 600;
    courierWidths[ 277 ] = 600;
    courierWidths[ 278 ] = 600;
    courierWidths[ 279 ] = 600;
    courierWidths[ 280 ] = 600;
    courierWidths[ 281 ] = 600;
    courierWidths[ 282 ] = 600;
    courierWidths[ 283 ] = 600;
    courierWidths[ 284 ] = 600;
    courierWidths[ 285 ] = 600;
    courierWidths[ 286 ] = 600;
    courierWidths[ 287 ] = 600;
    courierWidths[ 288 ] = 600;
    courierWidths[ 289 ] = 600;
    courierWidths[ 290 ] = 600;
    courierWidths[ 291 ] = 600;
    courierWidths[ 292 ] = 600;
    courierWidths[ 293 ] = 600;
    courierWidths[ 294 ] = 600;
    courierWidths[ 295 ] = 600;
    courierWidths[ 296 ] = 600;
    courierWidths[ 297 ] = 600;
    courierWidths[ 298 ] = 600;
    courierWidths[ 299 ] = 600;
    courierWidths[ 300 ] = 600;
    courierWidths[ 301 ] = 600;
    courierWidths[ 302 ] = 600;
    courierWidths[ 303 ] = 600;
    courierWidths[ 304 ] = 600;
    courierWidths[ 305 ] = 600;
    courierWidths[ 306 ] = 600;
    courierWidths[ 307 ] = 600;
    courierWidths[ 308 ] = 600;
    courierWidths[ 309 ] = 600;
    courierWidths[ 310 ] = 600;
    courierWidths[ 311 ] = 600;
    courierWidths[ 312 ] = 600;
    courierWidths[ 313 ] = 600;
    courierWidths[ 314 ] = 600;
    courierWidths[ 315 ] = 600;
    courierWidths[ 316 ] = 600;
    courierWidths[ 317 ] = 600;
    courierWidths[ 318 ] = 600;
    courierWidths[ 319 ] = 600;
    courierWidths[ 320 ] = 600;
    courierWidths[ 321 ] = 600;
    courierWidths[ 322 ] = 600;
    courierWidths[ 323 ] = 600;
    courierWidths[ 324 ] = 600;
    courierWidths[ 325 ] = 600;
    courierWidths[ 326 ] = 600;
    courierWidths[ 327 ] = 600;
    courierWidths[ 328 ] = 600;
    courierWidths[ 329 ] = 600;
    courierWidths[ 330 ] = 600;
    courierWidths[ 331 ] = 600;
    courierWidths[ 332 ] = 600;
    courierWidths[ 333 ] = 600;
    courierWidths[ 334 ] = 600;
    // The Courier-Bold table repeats the Courier pattern exactly. It assigns the same index set
    // with 600 throughout and leaves the same null-name gaps at 0.
    courierBoldWidths[ 32 ] = 600;
    courierBoldWidths[ 33 ] = 600;
    courierBoldWidths[ 34 ] = 600;
    courierBoldWidths[ 35 ] = 600;
    courierBoldWidths[ 36 ] = 600;
    courierBoldWidths[ 37 ] = 600;
    courierBoldWidths[ 38 ] = 600;
    courierBoldWidths[ 39 ] = 600;
    courierBoldWidths[ 40 ] = 600;
    courierBoldWidths[ 41 ] = 600;
    courierBoldWidths[ 42 ] = 600;
    courierBoldWidths[ 43 ] = 600;
    courierBoldWidths[ 44 ] = 600;
    courierBoldWidths[ 45 ] = 600;
    courierBoldWidths[ 46 ] = 600;
    courierBoldWidths[ 47 ] = 600;
    courierBoldWidths[ 48 ] = 600;
    courierBoldWidths[ 49 ] = 600;
    courierBoldWidths[ 50 ] = 600;
    courierBoldWidths[ 51 ] = 600;
    courierBoldWidths[ 52 ] = 600;
    courierBoldWidths[ 53 ] = 600;
    courierBoldWidths[ 54 ] = 600;
    courierBoldWidths[ 55 ] = 600;
    courierBoldWidths[ 56 ] = 600;
    courierBoldWidths[ 57 ] = 600;
    courierBoldWidths[ 58 ] = 600;
    courierBoldWidths[ 59 ] = 600;
    courierBoldWidths[ 60 ] = 600;
    courierBoldWidths[ 61 ] = 600;
    courierBoldWidths[ 62 ] = 600;
    courierBoldWidths[ 63 ] = 600;
    courierBoldWidths[ 64 ] = 600;
    courierBoldWidths[ 65 ] = 600;
    courierBoldWidths[ 66 ] = 600;
    courierBoldWidths[ 67 ] = 600;
    courierBoldWidths[ 68 ] = 600;
    courierBoldWidths[ 69 ] = 600;
    courierBoldWidths[ 70 ] = 600;
    courierBoldWidths[ 71 ] = 600;
    courierBoldWidths[ 72 ] = 600;
    courierBoldWidths[ 73 ] = 600;
    courierBoldWidths[ 74 ] = 600;
    courierBoldWidths[ 75 ] = 600;
    courierBoldWidths[ 76 ] = 600;
    courierBoldWidths[ 77 ] = 600;
    courierBoldWidths[ 78 ] = 600;
    courierBoldWidths[ 79 ] = 600;
    courierBoldWidths[ 80 ] = 600;
    courierBoldWidths[ 81 ] = 600;
    courierBoldWidths[ 82 ] = 600;
    courierBoldWidths[ 83 ] = 600;
    courierBoldWidths[ 84 ] = 600;
    courierBoldWidths[ 85 ] = 600;
    courierBoldWidths[ 86 ] = 600;
    courierBoldWidths[ 87 ] = 600;
    courierBoldWidths[ 88 ] = 600;
    courierBoldWidths[ 89 ] = 600;
    courierBoldWidths[ 90 ] = 600;
    courierBoldWidths[ 91 ] = 600;
    courierBoldWidths[ 92 ] = 600;
    courierBoldWidths[ 93 ] = 600;
    courierBoldWidths[ 94 ] = 600;
    courierBoldWidths[ 95 ] = 600;
    courierBoldWidths[ 96 ] = 600;
    courierBoldWidths[ 97 ] = 600;
    courierBoldWidths[ 98 ] = 600;
    courierBoldWidths[ 99 ] = 600;
    courierBoldWidths[ 100 ] = 600;
    courierBoldWidths[ 101 ] = 600;
    courierBoldWidths[ 102 ] = 600;
    courierBoldWidths[ 103 ] = 600;
    courierBoldWidths[ 104 ] = 600;
    courierBoldWidths[ 105 ] = 600;
    courierBoldWidths[ 106 ] = 600;
    courierBoldWidths[ 107 ] = 600;
    courierBoldWidths[ 108 ] = 600;
    courierBoldWidths[ 109 ] = 600;
    courierBoldWidths[ 110 ] = 600;
    courierBoldWidths[ 111 ] = 600;
    courierBoldWidths[ 112 ] = 600;
    courierBoldWidths[ 113 ] = 600;
    courierBoldWidths[ 114 ] = 600;
    courierBoldWidths[ 115 ] = 600;
    courierBoldWidths[ 116 ] = 600;
    courierBoldWidths[ 117 ] = 600;
    courierBoldWidths[ 118 ] = 600;
    courierBoldWidths[ 119 ] = 600;
    courierBoldWidths[ 120 ] = 600;
    courierBoldWidths[ 121 ] = 600;
    courierBoldWidths[ 122 ] = 600;
    courierBoldWidths[ 123 ] = 600;
    courierBoldWidths[ 124 ] = 600;
    courierBoldWidths[ 125 ] = 600;
    courierBoldWidths[ 126 ] = 600;
    // The upper-half run mirrors courierWidths. It covers 161..175, then skips 176, 181, 190, 192,
    // 201 and 204, each a null name.
    courierBoldWidths[ 161 ] = 600;
    courierBoldWidths[ 162 ] = 600;
    courierBoldWidths[ 163 ] = 600;
    courierBoldWidths[ 164 ] = 600;
    courierBoldWidths[ 165 ] = 600;
    courierBoldWidths[ 166 ] = 600;
    courierBoldWidths[ 167 ] = 600;
    courierBoldWidths[ 168 ] = 600;
    courierBoldWidths[ 169 ] = 600;
    courierBoldWidths[ 170 ] = 600;
    courierBoldWidths[ 171 ] = 600;
    courierBoldWidths[ 172 ] = 600;
    courierBoldWidths[ 173 ] = 600;
    courierBoldWidths[ 174 ] = 600;
    courierBoldWidths[ 175 ] = 600;
    courierBoldWidths[ 177 ] = 600;
    courierBoldWidths[ 178 ] = 600;
    courierBoldWidths[ 179 ] = 600;
    courierBoldWidths[ 180 ] = 600;
    courierBoldWidths[ 182 ] = 600;
    courierBoldWidths[ 183 ] = 600;
    courierBoldWidths[ 184 ] = 600;
    courierBoldWidths[ 185 ] = 600;
    courierBoldWidths[ 186 ] = 600;
    courierBoldWidths[ 187 ] = 600;
    courierBoldWidths[ 188 ] = 600;
    courierBoldWidths[ 189 ] = 600;
    courierBoldWidths[ 191 ] = 600;
    courierBoldWidths[ 193 ] = 600;
    courierBoldWidths[ 194 ] = 600;
    courierBoldWidths[ 195 ] = 600;
    courierBoldWidths[ 196 ] = 600;
    courierBoldWidths[ 197 ] = 600;
    courierBoldWidths[ 198 ] = 600;
    courierBoldWidths[ 199 ] = 600;
    courierBoldWidths[ 200 ] = 600;
    courierBoldWidths[ 202 ] = 600;
    courierBoldWidths[ 203 ] = 600;
    courierBoldWidths[ 205 ] = 600;
    courierBoldWidths[ 206 ] = 600;
    courierBoldWidths[ 207 ] = 600;
    courierBoldWidths[ 208 ] = 600;
    courierBoldWidths[ 225 ] = 600;
    courierBoldWidths[ 227 ] = 600;
    courierBoldWidths[ 232 ] = 600;
    courierBoldWidths[ 233 ] = 600;
    courierBoldWidths[ 234 ] = 600;
    courierBoldWidths[ 235 ] = 600;
    courierBoldWidths[ 241 ] = 600;
    courierBoldWidths[ 245 ] = 600;
    courierBoldWidths[ 248 ] = 600;
    courierBoldWidths[ 249 ] = 600;
    courierBoldWidths[ 250 ] = 600;
    courierBoldWidths[ 251 ] = 600;
    // Same 79-slot tail as the other 335-slot tables, covering positions 256..334.
    courierBoldWidths[ 256 ] = 600;
    courierBoldWidths[ 257 ] = 600;
    courierBoldWidths[ 258 ] = 600;
    courierBoldWidths[ 259 ] = 600;
    courierBoldWidths[ 260 ] = 600;
    courierBoldWidths[ 261 ] = 600;
    courierBoldWidths[ 262 ] = 600;
    courierBoldWidths[ 263 ] = 600;
    courierBoldWidths[ 264 ] = 600;
    courierBoldWidths[ 265 ] = 600;
    courierBoldWidths[ 266 ] = 600;
    courierBoldWidths[ 267 ] = 600;
    courierBoldWidths[ 268 ] = 600;
    courierBoldWidths[ 269 ] = 600;
    courierBoldWidths[ 270 ] = 600;
    courierBoldWidths[ 271 ] = 600;
    courierBoldWidths[ 272 ] = 600;
    courierBoldWidths[ 273 ] = 600;
    courierBoldWidths[ 274 ] = 600;
    courierBoldWidths[ 275 ] = 600;
    courierBoldWidths[ 276 ] = 600;
    courierBoldWidths[ 277 ] = 600;
    courierBoldWidths[ 278 ] = 600;
    courierBoldWidths[ 279 ] = 600;
    courierBoldWidths[ 280 ] = 600;
    courierBoldWidths[ 281 ] = 600;
    courierBoldWidths[ 282 ] = 600;
    courierBoldWidths[ 283 ] = 600;
    courierBoldWidths[ 284 ] = 600;
    courierBoldWidths[ 285 ] = 600;
    courierBoldWidths[ 286 ] = 600;
    courierBoldWidths[ 287 ] = 600;
    courierBoldWidths[ 288 ] = 600;
    courierBoldWidths[ 289 ] = 600;
    courierBoldWidths[ 290 ] = 600;
    courierBoldWidths[ 291 ] = 600;
    courierBoldWidths[ 292 ] = 600;
    courierBoldWidths[ 293 ] = 600;
    courierBoldWidths[ 294 ] = 600;
    courierBoldWidths[ 295 ] = 600;
    courierBoldWidths[ 296 ] = 600;
    courierBoldWidths[ 297 ] = 600;
    courierBoldWidths[ 298 ] = 600;
    courierBoldWidths[ 299 ] = 600;
    courierBoldWidths[ 300 ] = 600;
    courierBoldWidths[ 301 ] = 600;
    courierBoldWidths[ 302 ] = 600;
    courierBoldWidths[ 303 ] = 600;
    courierBoldWidths[ 304 ] = 600;
    courierBoldWidths[ 305 ] = 600;
    courierBoldWidths[ 306 ] = 600;
    courierBoldWidths[ 307 ] = 600;
    courierBoldWidths[ 308 ] = 600;
    courierBoldWidths[ 309 ] = 600;
    courierBoldWidths[ 310 ] = 600;
    courierBoldWidths[ 311 ] = 600;
    courierBoldWidths[ 312 ] = 600;
    courierBoldWidths[ 313 ] = 600;
    courierBoldWidths[ 314 ] = 600;
    courierBoldWidths[ 315 ] = 600;
    courierBoldWidths[ 316 ] = 600;
    courierBoldWidths[ 317 ] = 600;
    courierBoldWidths[ 318 ] = 600;
    courierBoldWidths[ 319 ] = 600;
    courierBoldWidths[ 320 ] = 600;
    courierBoldWidths[ 321 ] = 600;
    courierBoldWidths[ 322 ] = 600;
    courierBoldWidths[ 323 ] = 600;
    courierBoldWidths[ 324 ] = 600;
    courierBoldWidths[ 325 ] = 600;
    courierBoldWidths[ 326 ] = 600;
    courierBoldWidths[ 327 ] = 600;
    courierBoldWidths[ 328 ] = 600;
    courierBoldWidths[ 329 ] = 600;
    courierBoldWidths[ 330 ] = 600;
    courierBoldWidths[ 331 ] = 600;
    courierBoldWidths[ 332 ] = 600;
    courierBoldWidths[ 333 ] = 600;
    courierBoldWidths[ 334 ] = 600;
    // Courier-BoldOblique, once more 600 at every named position. The array object itself is what
    // standardFonts and allWidths both reference.
    courierBoldObliqueWidths[ 32 ] = 600;
    courierBoldObliqueWidths[ 33 ] = 600;
    courierBoldObliqueWidths[ 34 ] = 600;
    courierBoldObliqueWidths[ 35 ] = 600;
    courierBoldObliqueWidths[ 36 ] = 600;
    courierBoldObliqueWidths[ 37 ] = 600;
    courierBoldObliqueWidths[ 38 ] = 600;
    courierBoldObliqueWidths[ 39 ] = 600;
    courierBoldObliqueWidths[ 40 ] = 600;
    courierBoldObliqueWidths[ 41 ] = 600;
    courierBoldObliqueWidths[ 42 ] = 600;
    courierBoldObliqueWidths[ 43 ] = 600;
    courierBoldObliqueWidths[ 44 ] = 600;
    courierBoldObliqueWidths[ 45 ] = 600;
    courierBoldObliqueWidths[ 46 ] = 600;
    courierBoldObliqueWidths[ 47 ] = 600;
    courierBoldObliqueWidths[ 48 ] = 600;
    courierBoldObliqueWidths[ 49 ] = 600;
    courierBoldObliqueWidths[ 50 ] = 600;
    courierBoldObliqueWidths[ 51 ] = 600;
    courierBoldObliqueWidths[ 52 ] = 600;
    courierBoldObliqueWidths[ 53 ] = 600;
    courierBoldObliqueWidths[ 54 ] = 600;
    courierBoldObliqueWidths[ 55 ] = 600;
    courierBoldObliqueWidths[ 56 ] = 600;
    courierBoldObliqueWidths[ 57 ] = 600;
    courierBoldObliqueWidths[ 58 ] = 600;
    courierBoldObliqueWidths[ 59 ] = 600;
    courierBoldObliqueWidths[ 60 ] = 600;
    courierBoldObliqueWidths[ 61 ] = 600;
    courierBoldObliqueWidths[ 62 ] = 600;
    courierBoldObliqueWidths[ 63 ] = 600;
    courierBoldObliqueWidths[ 64 ] = 600;
    courierBoldObliqueWidths[ 65 ] = 600;
    courierBoldObliqueWidths[ 66 ] = 600;
    courierBoldObliqueWidths[ 67 ] = 600;
    courierBoldObliqueWidths[ 68 ] = 600;
    courierBoldObliqueWidths[ 69 ] = 600;
    courierBoldObliqueWidths[ 70 ] = 600;
    courierBoldObliqueWidths[ 71 ] = 600;
    courierBoldObliqueWidths[ 72 ] = 600;
    courierBoldObliqueWidths[ 73 ] = 600;
    courierBoldObliqueWidths[ 74 ] = 600;
    courierBoldObliqueWidths[ 75 ] = 600;
    courierBoldObliqueWidths[ 76 ] = 600;
    courierBoldObliqueWidths[ 77 ] = 600;
    courierBoldObliqueWidths[ 78 ] = 600;
    courierBoldObliqueWidths[ 79 ] = 600;
    courierBoldObliqueWidths[ 80 ] = 600;
    courierBoldObliqueWidths[ 81 ] = 600;
    courierBoldObliqueWidths[ 82 ] = 600;
    courierBoldObliqueWidths[ 83 ] = 600;
    courierBoldObliqueWidths[ 84 ] = 600;
    courierBoldObliqueWidths[ 85 ] = 600;
    courierBoldObliqueWidths[ 86 ] = 600;
    courierBoldObliqueWidths[ 87 ] = 600;
    courierBoldObliqueWidths[ 88 ] = 600;
    courierBoldObliqueWidths[ 89 ] = 600;
    courierBoldObliqueWidths[ 90 ] = 600;
    courierBoldObliqueWidths[ 91 ] = 600;
    courierBoldObliqueWidths[ 92 ] = 600;
    courierBoldObliqueWidths[ 93 ] = 600;
    courierBoldObliqueWidths[ 94 ] = 600;
    courierBoldObliqueWidths[ 95 ] = 600;
    courierBoldObliqueWidths[ 96 ] = 600;
    courierBoldObliqueWidths[ 97 ] = 600;
    courierBoldObliqueWidths[ 98 ] = 600;
    courierBoldObliqueWidths[ 99 ] = 600;
    courierBoldObliqueWidths[ 100 ] = 600;
    courierBoldObliqueWidths[ 101 ] = 600;
    courierBoldObliqueWidths[ 102 ] = 600;
    courierBoldObliqueWidths[ 103 ] = 600;
    courierBoldObliqueWidths[ 104 ] = 600;
    courierBoldObliqueWidths[ 105 ] = 600;
    courierBoldObliqueWidths[ 106 ] = 600;
    courierBoldObliqueWidths[ 107 ] = 600;
    courierBoldObliqueWidths[ 108 ] = 600;
    courierBoldObliqueWidths[ 109 ] = 600;
    courierBoldObliqueWidths[ 110 ] = 600;
    courierBoldObliqueWidths[ 111 ] = 600;
    courierBoldObliqueWidths[ 112 ] = 600;
    courierBoldObliqueWidths[ 113 ] = 600;
    courierBoldObliqueWidths[ 114 ] = 600;
    courierBoldObliqueWidths[ 115 ] = 600;
    courierBoldObliqueWidths[ 116 ] = 600;
    courierBoldObliqueWidths[ 117 ] = 600;
    courierBoldObliqueWidths[ 118 ] = 600;
    courierBoldObliqueWidths[ 119 ] = 600;
    courierBoldObliqueWidths[ 120 ] = 600;
    courierBoldObliqueWidths[ 121 ] = 600;
    courierBoldObliqueWidths[ 122 ] = 600;
    courierBoldObliqueWidths[ 123 ] = 600;
    courierBoldObliqueWidths[ 124 ] = 600;
    courierBoldObliqueWidths[ 125 ] = 600;
    courierBoldObliqueWidths[ 126 ] = 600;
    // Same skips as the other Courier tables. The upper-half codes are assigned only where
    // standardEncodingNames has a name.
    courierBoldObliqueWidths[ 161 ] = 600;
    courierBoldObliqueWidths[ 162 ] = 600;
    courierBoldObliqueWidths[ 163 ] = 600;
    courierBoldObliqueWidths[ 164 ] = 600;
    courierBoldObliqueWidths[ 165 ] = 600;
    courierBoldObliqueWidths[ 166 ] = 600;
    courierBoldObliqueWidths[ 167 ] = 600;
    courierBoldObliqueWidths[ 168 ] = 600;
    courierBoldObliqueWidths[ 169 ] = 600;
    courierBoldObliqueWidths[ 170 ] = 600;
    courierBoldObliqueWidths[ 171 ] = 600;
    courierBoldObliqueWidths[ 172 ] = 600;
    courierBoldObliqueWidths[ 173 ] = 600;
    courierBoldObliqueWidths[ 174 ] = 600;
    courierBoldObliqueWidths[ 175 ] = 600;
    courierBoldObliqueWidths[ 177 ] = 600;
    courierBoldObliqueWidths[ 178 ] = 600;
    courierBoldObliqueWidths[ 179 ] = 600;
    courierBoldObliqueWidths[ 180 ] = 600;
    courierBoldObliqueWidths[ 182 ] = 600;
    courierBoldObliqueWidths[ 183 ] = 600;
    courierBoldObliqueWidths[ 184 ] = 600;
    courierBoldObliqueWidths[ 185 ] = 600;
    courierBoldObliqueWidths[ 186 ] = 600;
    courierBoldObliqueWidths[ 187 ] = 600;
    courierBoldObliqueWidths[ 188 ] = 600;
    courierBoldObliqueWidths[ 189 ] = 600;
    courierBoldObliqueWidths[ 191 ] = 600;
    courierBoldObliqueWidths[ 193 ] = 600;
    courierBoldObliqueWidths[ 194 ] = 600;
    courierBoldObliqueWidths[ 195 ] = 600;
    courierBoldObliqueWidths[ 196 ] = 600;
    courierBoldObliqueWidths[ 197 ] = 600;
    courierBoldObliqueWidths[ 198 ] = 600;
    courierBoldObliqueWidths[ 199 ] = 600;
    courierBoldObliqueWidths[ 200 ] = 600;
    courierBoldObliqueWidths[ 202 ] = 600;
    courierBoldObliqueWidths[ 203 ] = 600;
    courierBoldObliqueWidths[ 205 ] = 600;
    courierBoldObliqueWidths[ 206 ] = 600;
    courierBoldObliqueWidths[ 207 ] = 600;
    courierBoldObliqueWidths[ 208 ] = 600;
    courierBoldObliqueWidths[ 225 ] = 600;
    courierBoldObliqueWidths[ 227 ] = 600;
    courierBoldObliqueWidths[ 232 ] = 600;
    courierBoldObliqueWidths[ 233 ] = 600;
    courierBoldObliqueWidths[ 234 ] = 600;
    courierBoldObliqueWidths[ 235 ] = 600;
    courierBoldObliqueWidths[ 241 ] = 600;
    courierBoldObliqueWidths[ 245 ] = 600;
    courierBoldObliqueWidths[ 248 ] = 600;
    courierBoldObliqueWidths[ 249 ] = 600;
    courierBoldObliqueWidths[ 250 ] = 600;
    courierBoldObliqueWidths[ 251 ] = 600;
    // Extra glyph slots 256..334, all 600.
    courierBoldObliqueWidths[ 256 ] = 600;
    courierBoldObliqueWidths[ 257 ] = 600;
    courierBoldObliqueWidths[ 258 ] = 600;
    courierBoldObliqueWidths[ 259 ] = 600;
    courierBoldObliqueWidths[ 260 ] = 600;
    courierBoldObliqueWidths[ 261 ] = 600;
    courierBoldObliqueWidths[ 262 ] = 600;
    courierBoldObliqueWidths[ 263 ] = 600;
    courierBoldObliqueWidths[ 264 ] = 600;
    courierBoldObliqueWidths[ 265 ] = 600;
    courierBoldObliqueWidths[ 266 ] = 600;
    courierBoldObliqueWidths[ 267 ] = 600;
    courierBoldObliqueWidths[ 268 ] = 600;
    courierBoldObliqueWidths[ 269 ] = 600;
    courierBoldObliqueWidths[ 270 ] = 600;
    courierBoldObliqueWidths[ 271 ] = 600;
    courierBoldObliqueWidths[ 272 ] = 600;
    courierBoldObliqueWidths[ 273 ] = 600;
    courierBoldObliqueWidths[ 274 ] = 600;
    courierBoldObliqueWidths[ 275 ] = 600;
    courierBoldObliqueWidths[ 276 ] = 600;
    courierBoldObliqueWidths[ 277 ] = 600;
    courierBoldObliqueWidths[ 278 ] = 600;
    courierBoldObliqueWidths[ 279 ] = 600;
    courierBoldObliqueWidths[ 280 ] = 600;
    courierBoldObliqueWidths[ 281 ] = 600;
    courierBoldObliqueWidths[ 282 ] = 600;
    courierBoldObliqueWidths[ 283 ] = 600;
    courierBoldObliqueWidths[ 284 ] = 600;
    courierBoldObliqueWidths[ 285 ] = 600;
    courierBoldObliqueWidths[ 286 ] = 600;
    courierBoldObliqueWidths[ 287 ] = 600;
    courierBoldObliqueWidths[ 288 ] = 600;
    courierBoldObliqueWidths[ 289 ] = 600;
    courierBoldObliqueWidths[ 290 ] = 600;
    courierBoldObliqueWidths[ 291 ] = 600;
    courierBoldObliqueWidths[ 292 ] = 600;
    courierBoldObliqueWidths[ 293 ] = 600;
    courierBoldObliqueWidths[ 294 ] = 600;
    courierBoldObliqueWidths[ 295 ] = 600;
    courierBoldObliqueWidths[ 296 ] = 600;
    courierBoldObliqueWidths[ 297 ] = 600;
    courierBoldObliqueWidths[ 298 ] = 600;
    courierBoldObliqueWidths[ 299 ] = 600;
    courierBoldObliqueWidths[ 300 ] = 600;
    courierBoldObliqueWidths[ 301 ] = 600;
    courierBoldObliqueWidths[ 302 ] = 600;
    courierBoldObliqueWidths[ 303 ] = 600;
    courierBoldObliqueWidths[ 304 ] = 600;
    courierBoldObliqueWidths[ 305 ] = 600;
    courierBoldObliqueWidths[ 306 ] = 600;
    courierBoldObliqueWidths[ 307 ] = 600;
    courierBoldObliqueWidths[ 308 ] = 600;
    courierBoldObliqueWidths[ 309 ] = 600;
    courierBoldObliqueWidths[ 310 ] = 600;
    courierBoldObliqueWidths[ 311 ] = 600;
    courierBoldObliqueWidths[ 312 ] = 600;
    courierBoldObliqueWidths[ 313 ] = 600;
    courierBoldObliqueWidths[ 314 ] = 600;
    courierBoldObliqueWidths[ 315 ] = 600;
    courierBoldObliqueWidths[ 316 ] = 600;
    courierBoldObliqueWidths[ 317 ] = 600;
    courierBoldObliqueWidths[ 318 ] = 600;
    courierBoldObliqueWidths[ 319 ] = 600;
    courierBoldObliqueWidths[ 320 ] = 600;
    courierBoldObliqueWidths[ 321 ] = 600;
    courierBoldObliqueWidths[ 322 ] = 600;
    courierBoldObliqueWidths[ 323 ] = 600;
    courierBoldObliqueWidths[ 324 ] = 600;
    courierBoldObliqueWidths[ 325 ] = 600;
    courierBoldObliqueWidths[ 326 ] = 600;
    courierBoldObliqueWidths[ 327 ] = 600;
    courierBoldObliqueWidths[ 328 ] = 600;
    courierBoldObliqueWidths[ 329 ] = 600;
    courierBoldObliqueWidths[ 330 ] = 600;
    courierBoldObliqueWidths[ 331 ] = 600;
    courierBoldObliqueWidths[ 332 ] = 600;
    courierBoldObliqueWidths[ 333 ] = 600;
    courierBoldObliqueWidths[ 334 ] = 600;
    // Courier-Oblique, the fourth identical 600-wide table. Within allWidths it sits second, right
    // after courierWidths, even though it is filled last of the four here.
    courierObliqueWidths[ 32 ] = 600;
    courierObliqueWidths[ 33 ] = 600;
    courierObliqueWidths[ 34 ] = 600;
    courierObliqueWidths[ 35 ] = 600;
    courierObliqueWidths[ 36 ] = 600;
    courierObliqueWidths[ 37 ] = 600;
    courierObliqueWidths[ 38 ] = 600;
    courierObliqueWidths[ 39 ] = 600;
    courierObliqueWidths[ 40 ] = 600;
    courierObliqueWidths[ 41 ] = 600;
    courierObliqueWidths[ 42 ] = 600;
    courierObliqueWidths[ 43 ] = 600;
    courierObliqueWidths[ 44 ] = 600;
    courierObliqueWidths[ 45 ] = 600;
    courierObliqueWidths[ 46 ] = 600;
    courierObliqueWidths[ 47 ] = 600;
    courierObliqueWidths[ 48 ] = 600;
    courierObliqueWidths[ 49 ] = 600;
    courierObliqueWidths[ 50 ] = 600;
    courierObliqueWidths[ 51 ] = 600;
    courierObliqueWidths[ 52 ] = 600;
    courierObliqueWidths[ 53 ] = 600;
    courierObliqueWidths[ 54 ] = 600;
    courierObliqueWidths[ 55 ] = 600;
    courierObliqueWidths[ 56 ] = 600;
    courierObliqueWidths[ 57 ] = 600;
    courierObliqueWidths[ 58 ] = 600;
    courierObliqueWidths[ 59 ] = 600;
    courierObliqueWidths[ 60 ] = 600;
    courierObliqueWidths[ 61 ] = 600;
    courierObliqueWidths[ 62 ] = 600;
    courierObliqueWidths[ 63 ] = 600;
    courierObliqueWidths[ 64 ] = 600;
    courierObliqueWidths[ 65 ] = 600;
    courierObliqueWidths[ 66 ] = 600;
    courierObliqueWidths[ 67 ] = 600;
    courierObliqueWidths[ 68 ] = 600;
    courierObliqueWidths[ 69 ] = 600;
    courierObliqueWidths[ 70 ] = 600;
    courierObliqueWidths[ 71 ] = 600;
    courierObliqueWidths[ 72 ] = 600;
    courierObliqueWidths[ 73 ] = 600;
    courierObliqueWidths[ 74 ] = 600;
    courierObliqueWidths[ 75 ] = 600;
    courierObliqueWidths[ 76 ] = 600;
    courierObliqueWidths[ 77 ] = 600;
    courierObliqueWidths[ 78 ] = 600;
    courierObliqueWidths[ 79 ] = 600;
    courierObliqueWidths[ 80 ] = 600;
    courierObliqueWidths[ 81 ] = 600;
    courierObliqueWidths[ 82 ] = 600;
    courierObliqueWidths[ 83 ] = 600;
    courierObliqueWidths[ 84 ] = 600;
    courierObliqueWidths[ 85 ] = 600;
    courierObliqueWidths[ 86 ] = 600;
    courierObliqueWidths[ 87 ] = 600;
    courierObliqueWidths[ 88 ] = 600;
    courierObliqueWidths[ 89 ] = 600;
    courierObliqueWidths[ 90 ] = 600;
    courierObliqueWidths[ 91 ] = 600;
    courierObliqueWidths[ 92 ] = 600;
    courierObliqueWidths[ 93 ] = 600;
    courierObliqueWidths[ 94 ] = 600;
    courierObliqueWidths[ 95 ] = 600;
    courierObliqueWidths[ 96 ] = 600;
    courierObliqueWidths[ 97 ] = 600;
    courierObliqueWidths[ 98 ] = 600;
    courierObliqueWidths[ 99 ] = 600;
    courierObliqueWidths[ 100 ] = 600;
    courierObliqueWidths[ 101 ] = 600;
    courierObliqueWidths[ 102 ] = 600;
    courierObliqueWidths[ 103 ] = 600;
    courierObliqueWidths[ 104 ] = 600;
    courierObliqueWidths[ 105 ] = 600;
    courierObliqueWidths[ 106 ] = 600;
    courierObliqueWidths[ 107 ] = 600;
    courierObliqueWidths[ 108 ] = 600;
    courierObliqueWidths[ 109 ] = 600;
    courierObliqueWidths[ 110 ] = 600;
    courierObliqueWidths[ 111 ] = 600;
    courierObliqueWidths[ 112 ] = 600;
    courierObliqueWidths[ 113 ] = 600;
    courierObliqueWidths[ 114 ] = 600;
    courierObliqueWidths[ 115 ] = 600;
    courierObliqueWidths[ 116 ] = 600;
    courierObliqueWidths[ 117 ] = 600;
    courierObliqueWidths[ 118 ] = 600;
    courierObliqueWidths[ 119 ] = 600;
    courierObliqueWidths[ 120 ] = 600;
    courierObliqueWidths[ 121 ] = 600;
    courierObliqueWidths[ 122 ] = 600;
    courierObliqueWidths[ 123 ] = 600;
    courierObliqueWidths[ 124 ] = 600;
    courierObliqueWidths[ 125 ] = 600;
    courierObliqueWidths[ 126 ] = 600;
    // The upper-half codes again start at 161 and follow the same null gaps.
    courierObliqueWidths[ 161 ] = 600;
    courierObliqueWidths[ 162 ] = 600;
    courierObliqueWidths[ 163 ] = 600;
    courierObliqueWidths[ 164 ] = 600;
    courierObliqueWidths[ 165 ] = 600;
    courierObliqueWidths[ 166 ] = 600;
    courierObliqueWidths[ 167 ] = 600;
    courierObliqueWidths[ 168 ] = 600;
    courierObliqueWidths[ 169 ] = 600;
    courierObliqueWidths[ 170 ] = 600;
    courierObliqueWidths[ 171 ] = 600;
    courierObliqueWidths[ 172 ] = 600;
    courierObliqueWidths[ 173 ] = 600;
    courierObliqueWidths[ 174 ] = 600;
    courierObliqueWidths[ 175 ] = 600;
    courierObliqueWidths[ 177 ] = 600;
    courierObliqueWidths[ 178 ] = 600;
    courierObliqueWidths[ 179 ] = 600;
    courierObliqueWidths[ 180 ] = 600;
    courierObliqueWidths[ 182 ] = 600;
    courierObliqueWidths[ 183 ] = 600;
    courierObliqueWidths[ 184 ] = 600;
    courierObliqueWidths[ 185 ] = 600;
    courierObliqueWidths[ 186 ] = 600;
    courierObliqueWidths[ 187 ] = 600;
    courierObliqueWidths[ 188 ] = 600;
    courierObliqueWidths[ 189 ] = 600;
    courierObliqueWidths[ 191 ] = 600;
    courierObliqueWidths[ 193 ] = 600;
    courierObliqueWidths[ 194 ] = 600;
    courierObliqueWidths[ 195 ] = 600;
    courierObliqueWidths[ 196 ] = 600;
    courierObliqueWidths[ 197 ] = 600;
    courierObliqueWidths[ 198 ] = 600;
    courierObliqueWidths[ 199 ] = 600;
    courierObliqueWidths[ 200 ] = 600;
    courierObliqueWidths[ 202 ] = 600;
    courierObliqueWidths[ 203 ] = 600;
    courierObliqueWidths[ 205 ] = 600;
    courierObliqueWidths[ 206 ] = 600;
    courierObliqueWidths[ 207 ] = 600;
    courierObliqueWidths[ 208 ] = 600;
    courierObliqueWidths[ 225 ] = 600;
    courierObliqueWidths[ 227 ] = 600;
    courierObliqueWidths[ 232 ] = 600;
    courierObliqueWidths[ 233 ] = 600;
    courierObliqueWidths[ 234 ] = 600;
    courierObliqueWidths[ 235 ] = 600;
    courierObliqueWidths[ 241 ] = 600;
    courierObliqueWidths[ 245 ] = 600;
    courierObliqueWidths[ 248 ] = 600;
    courierObliqueWidths[ 249 ] = 600;
    courierObliqueWidths[ 250 ] = 600;
    courierObliqueWidths[ 251 ] = 600;
    // Tail positions 256..334 for Courier-Oblique.
    courierObliqueWidths[ 256 ] = 600;
    courierObliqueWidths[ 257 ] = 600;
    courierObliqueWidths[ 258 ] = 600;
    courierObliqueWidths[ 259 ] = 600;
    courierObliqueWidths[ 260 ] = 600;
    courierObliqueWidths[ 261 ] = 600;
    courierObliqueWidths[ 262 ] = 600;
    courierObliqueWidths[ 263 ] = 600;
    courierObliqueWidths[ 264 ] = 600;
    courierObliqueWidths[ 265 ] = 600;
    courierObliqueWidths[ 266 ] = 600;
    courierObliqueWidths[ 267 ] = 600;
    courierObliqueWidths[ 268 ] = 600;
    courierObliqueWidths[ 269 ] = 600;
    courierObliqueWidths[ 270 ] = 600;
    courierObliqueWidths[ 271 ] = 600;
    courierObliqueWidths[ 272 ] = 600;
    courierObliqueWidths[ 273 ] = 600;
    courierObliqueWidths[ 274 ] = 600;
    courierObliqueWidths[ 275 ] = 600;
    courierObliqueWidths[ 276 ] = 600;
    courierObliqueWidths[ 277 ] = 600;
    courierObliqueWidths[ 278 ] = 600;
    courierObliqueWidths[ 279 ] = 600;
    courierObliqueWidths[ 280 ] = 600;
    courierObliqueWidths[ 281 ] = 600;
    courierObliqueWidths[ 282 ] = 600;
    courierObliqueWidths[ 283 ] = 600;
    courierObliqueWidths[ 284 ] = 600;
    courierObliqueWidths[ 285 ] = 600;
    courierObliqueWidths[ 286 ] = 600;
    courierObliqueWidths[ 287 ] = 600;
    courierObliqueWidths[ 288 ] = 600;
    courierObliqueWidths[ 289 ] = 600;
    courierObliqueWidths[ 290 ] = 600;
    courierObliqueWidths[ 291 ] = 600;
    courierObliqueWidths[ 292 ] = 600;
    courierObliqueWidths[ 293 ] = 600;
    courierObliqueWidths[ 294 ] = 600;
    courierObliqueWidths[ 295 ] = 600;
    courierObliqueWidths[ 296 ] = 600;
    courierObliqueWidths[ 297 ] = 600;
    courierObliqueWidths[ 298 ] = 600;
    courierObliqueWidths[ 299 ] = 600;
    courierObliqueWidths[ 300 ] = 600;
    courierObliqueWidths[ 301 ] = 600;
    courierObliqueWidths[ 302 ] = 600;
    courierObliqueWidths[ 303 ] = 600;
    courierObliqueWidths[ 304 ] = 600;
    courierObliqueWidths[ 305 ] = 600;
    courierObliqueWidths[ 306 ] = 600;
    courierObliqueWidths[ 307 ] = 600;
    courierObliqueWidths[ 308 ] = 600;
    courierObliqueWidths[ 309 ] = 600;
    courierObliqueWidths[ 310 ] = 600;
    courierObliqueWidths[ 311 ] = 600;
    courierObliqueWidths[ 312 ] = 600;
    courierObliqueWidths[ 313 ] = 600;
    courierObliqueWidths[ 314 ] = 600;
    courierObliqueWidths[ 315 ] = 600;
    courierObliqueWidths[ 316 ] = 600;
    courierObliqueWidths[ 317 ] = 600;
    courierObliqueWidths[ 318 ] = 600;
    courierObliqueWidths[ 319 ] = 600;
    courierObliqueWidths[ 320 ] = 600;
    courierObliqueWidths[ 321 ] = 600;
    courierObliqueWidths[ 322 ] = 600;
    courierObliqueWidths[ 323 ] = 600;
    courierObliqueWidths[ 324 ] = 600;
    courierObliqueWidths[ 325 ] = 600;
    courierObliqueWidths[ 326 ] = 600;
    courierObliqueWidths[ 327 ] = 600;
    courierObliqueWidths[ 328 ] = 600;
    courierObliqueWidths[ 329 ] = 600;
    courierObliqueWidths[ 330 ] = 600;
    courierObliqueWidths[ 331 ] = 600;
    courierObliqueWidths[ 332 ] = 600;
    courierObliqueWidths[ 333 ] = 600;
    courierObliqueWidths[ 334 ] = 600;
    // Helvetica is proportional, so each slot carries its own value, read by the name at the same
    // position in standardEncodingNames. For example, index 32 is "/space" with 278, and index 65
    // is "/A" with 667.
    helveticaWidths[ 32 ] = 278;
    helveticaWidths[ 33 ] = 278;
    helveticaWidths[ 34 ] = 355;
    helveticaWidths[ 35 ] = 556;
    helveticaWidths[ 36 ] = 556;
    helveticaWidths[ 37 ] = 889;
    helveticaWidths[ 38 ] = 667;
    // Index 39 is "/quoteright" in the standard name table, and index 96 below is "/quoteleft".
    // Both get 222, narrower than the "/quotesingle" at 169, which gets 191.
    helveticaWidths[ 39 ] = 222;
    helveticaWidths[ 40 ] = 333;
    helveticaWidths[ 41 ] = 333;
    helveticaWidths[ 42 ] = 389;
    helveticaWidths[ 43 ] = 584;
    helveticaWidths[ 44 ] = 278;
    helveticaWidths[ 45 ] = 333;
    helveticaWidths[ 46 ] = 278;
    helveticaWidths[ 47 ] = 278;
    helveticaWidths[ 48 ] = 556;
    helveticaWidths[ 49 ] = 556;
    helveticaWidths[ 50 ] = 556;
    helveticaWidths[ 51 ] = 556;
    helveticaWidths[ 52 ] = 556;
    helveticaWidths[ 53 ] = 556;
    helveticaWidths[ 54 ] = 556;
    helveticaWidths[ 55 ] = 556;
    helveticaWidths[ 56 ] = 556;
    helveticaWidths[ 57 ] = 556;
    helveticaWidths[ 58 ] = 278;
    helveticaWidths[ 59 ] = 278;
    helveticaWidths[ 60 ] = 584;
    helveticaWidths[ 61 ] = 584;
    helveticaWidths[ 62 ] = 584;
    helveticaWidths[ 63 ] = 556;
    // Index 64 ("/at") gets 1015, above 1000. The short element type still holds it easily, since
    // the largest value in any table here is 1042.
    helveticaWidths[ 64 ] = 1015;
    helveticaWidths[ 65 ] = 667;
    helveticaWidths[ 66 ] = 667;
    helveticaWidths[ 67 ] = 722;
    helveticaWidths[ 68 ] = 722;
    helveticaWidths[ 69 ] = 667;
    helveticaWidths[ 70 ] = 611;
    // Capital letters occupy 65..90. Their values are reused by the accented capitals further
    // down: for example, "/C" at 67 and "/Ccedilla" at 262 both get 722.
    helveticaWidths[ 71 ] = 778;
    helveticaWidths[ 72 ] = 722;
    helveticaWidths[ 73 ] = 278;
    helveticaWidths[ 74 ] = 500;
    helveticaWidths[ 75 ] = 667;
    helveticaWidths[ 76 ] = 556;
    helveticaWidths[ 77 ] = 833;
    helveticaWidths[ 78 ] = 722;
    helveticaWidths[ 79 ] = 778;
    helveticaWidths[ 80 ] = 667;
    helveticaWidths[ 81 ] = 778;
    helveticaWidths[ 82 ] = 722;
    helveticaWidths[ 83 ] = 667;
    helveticaWidths[ 84 ] = 611;
    helveticaWidths[ 85 ] = 722;
    helveticaWidths[ 86 ] = 667;
    helveticaWidths[ 87 ] = 944;
    helveticaWidths[ 88 ] = 667;
    helveticaWidths[ 89 ] = 667;
    helveticaWidths[ 90 ] = 611;
    helveticaWidths[ 91 ] = 278;
    helveticaWidths[ 92 ] = 278;
    helveticaWidths[ 93 ] = 278;
    helveticaWidths[ 94 ] = 469;
    helveticaWidths[ 95 ] = 556;
    helveticaWidths[ 96 ] = 222;
    // Lowercase letters occupy 97..122. "/a" at 97 gets 556, matching "/aacute" at 287 in the tail
    // block.
    helveticaWidths[ 97 ] = 556;
    helveticaWidths[ 98 ] = 556;
    helveticaWidths[ 99 ] = 500;
    helveticaWidths[ 100 ] = 556;
    helveticaWidths[ 101 ] = 556;
    helveticaWidths[ 102 ] = 278;
    helveticaWidths[ 103 ] = 556;
    helveticaWidths[ 104 ] = 556;
    helveticaWidths[ 105 ] = 222;
    helveticaWidths[ 106 ] = 222;
    helveticaWidths[ 107 ] = 500;
    helveticaWidths[ 108 ] = 222;
    helveticaWidths[ 109 ] = 833;
    helveticaWidths[ 110 ] = 556;
    helveticaWidths[ 111 ] = 556;
    helveticaWidths[ 112 ] = 556;
    helveticaWidths[ 113 ] = 556;
    helveticaWidths[ 114 ] = 333;
    helveticaWidths[ 115 ] = 500;
    helveticaWidths[ 116 ] = 278;
    helveticaWidths[ 117 ] = 556;
    helveticaWidths[ 118 ] = 500;
    helveticaWidths[ 119 ] = 722;
    helveticaWidths[ 120 ] = 500;
    helveticaWidths[ 121 ] = 500;
    helveticaWidths[ 122 ] = 500;
    helveticaWidths[ 123 ] = 334;
    // "/bar" at 124 gets 260, the same value assigned to "/brokenbar" at 293.
    helveticaWidths[ 124 ] = 260;
    helveticaWidths[ 125 ] = 334;
    helveticaWidths[ 126 ] = 584;
    // Upper-half named slots begin at 161 ("/exclamdown"). 164 is "/fraction" with 167, the
    // narrowest value among these slots.
    helveticaWidths[ 161 ] = 333;
    helveticaWidths[ 162 ] = 556;
    helveticaWidths[ 163 ] = 556;
    helveticaWidths[ 164 ] = 167;
    helveticaWidths[ 165 ] = 556;
    helveticaWidths[ 166 ] = 556;
    helveticaWidths[ 167 ] = 556;
    helveticaWidths[ 168 ] = 556;
    helveticaWidths[ 169 ] = 191;
    helveticaWidths[ 170 ] = 333;
    helveticaWidths[ 171 ] = 556;
    helveticaWidths[ 172 ] = 333;
    helveticaWidths[ 173 ] = 333;
    helveticaWidths[ 174 ] = 500;
    helveticaWidths[ 175 ] = 500;
    helveticaWidths[ 177 ] = 556;
    helveticaWidths[ 178 ] = 556;
    helveticaWidths[ 179 ] = 556;
    helveticaWidths[ 180 ] = 278;
    helveticaWidths[ 182 ] = 537;
    helveticaWidths[ 183 ] = 350;
    helveticaWidths[ 184 ] = 222;
    helveticaWidths[ 185 ] = 333;
    helveticaWidths[ 186 ] = 333;
    helveticaWidths[ 187 ] = 556;
    // 188 ("/ellipsis") and 189 ("/perthousand") both get 1000. The same value appears at 208
    // ("/emdash"), 225 ("/AE") and 234 ("/OE").
    helveticaWidths[ 188 ] = 1000;
    helveticaWidths[ 189 ] = 1000;
    helveticaWidths[ 191 ] = 611;
    helveticaWidths[ 193 ] = 333;
    helveticaWidths[ 194 ] = 333;
    helveticaWidths[ 195 ] = 333;
    helveticaWidths[ 196 ] = 333;
    helveticaWidths[ 197 ] = 333;
    helveticaWidths[ 198 ] = 333;
    helveticaWidths[ 199 ] = 333;
    helveticaWidths[ 200 ] = 333;
    helveticaWidths[ 202 ] = 333;
    helveticaWidths[ 203 ] = 333;
    helveticaWidths[ 205 ] = 333;
    helveticaWidths[ 206 ] = 333;
    helveticaWidths[ 207 ] = 333;
    // 208 is "/emdash" in the name table. Between it and 225 every name is null, so those slots
    // stay 0.
    helveticaWidths[ 208 ] = 1000;
    helveticaWidths[ 225 ] = 1000;
    helveticaWidths[ 227 ] = 370;
    helveticaWidths[ 232 ] = 556;
    helveticaWidths[ 233 ] = 778;
    helveticaWidths[ 234 ] = 1000;
    helveticaWidths[ 235 ] = 365;
    helveticaWidths[ 241 ] = 889;
    helveticaWidths[ 245 ] = 278;
    helveticaWidths[ 248 ] = 222;
    helveticaWidths[ 249 ] = 611;
    helveticaWidths[ 250 ] = 944;
    helveticaWidths[ 251 ] = 611;
    // The extra-glyph tail starts here. "/Aacute" through "/Atilde" (256..261) get 667, matching
    // "/A" at 65, and "/Ccedilla" at 262 gets 722, matching "/C" at 67.
    helveticaWidths[ 256 ] = 667;
    helveticaWidths[ 257 ] = 667;
    helveticaWidths[ 258 ] = 667;
    helveticaWidths[ 259 ] = 667;
    helveticaWidths[ 260 ] = 667;
    helveticaWidths[ 261 ] = 667;
    helveticaWidths[ 262 ] = 722;
    helveticaWidths[ 263 ] = 667;
    helveticaWidths[ 264 ] = 667;
    helveticaWidths[ 265 ] = 667;
    helveticaWidths[ 266 ] = 667;
    helveticaWidths[ 267 ] = 722;
    helveticaWidths[ 268 ] = 278;
    helveticaWidths[ 269 ] = 278;
    helveticaWidths[ 270 ] = 278;
    helveticaWidths[ 271 ] = 278;
    helveticaWidths[ 272 ] = 722;
    helveticaWidths[ 273 ] = 778;
    helveticaWidths[ 274 ] = 778;
    helveticaWidths[ 275 ] = 778;
    helveticaWidths[ 276 ] = 778;
    helveticaWidths[ 277 ] = 778;
    helveticaWidths[ 278 ] = 667;
    helveticaWidths[ 279 ] = 667;
    helveticaWidths[ 280 ] = 722;
    helveticaWidths[ 281 ] = 722;
    helveticaWidths[ 282 ] = 722;
    helveticaWidths[ 283 ] = 722;
    helveticaWidths[ 284 ] = 667;
    helveticaWidths[ 285 ] = 667;
    helveticaWidths[ 286 ] = 611;
    helveticaWidths[ 287 ] = 556;
    helveticaWidths[ 288 ] = 556;
    helveticaWidths[ 289 ] = 556;
    helveticaWidths[ 290 ] = 556;
    helveticaWidths[ 291 ] = 556;
    helveticaWidths[ 292 ] = 556;
    helveticaWidths[ 293 ] = 260;
    helveticaWidths[ 294 ] = 500;
    helveticaWidths[ 295 ] = 737;
    helveticaWidths[ 296 ] = 400;
    helveticaWidths[ 297 ] = 584;
    helveticaWidths[ 298 ] = 556;
    helveticaWidths[ 299 ] = 556;
    helveticaWidths[ 300 ] = 556;
    helveticaWidths[ 301 ] = 556;
    helveticaWidths[ 302 ] = 556;
    helveticaWidths[ 303 ] = 278;
    // "/iacute" and its neighbours at 303..306 get 278, while plain "/i" at 105 gets 222. So the
    // accented forms in the tail do not always copy the base letter's width.
    helveticaWidths[ 304 ] = 278;
    helveticaWidths[ 305 ] = 278;
    helveticaWidths[ 306 ] = 278;
    helveticaWidths[ 307 ] = 584;
    helveticaWidths[ 308 ] = 584;
    helveticaWidths[ 309 ] = 556;
    helveticaWidths[ 310 ] = 584;
    helveticaWidths[ 311 ] = 556;
    helveticaWidths[ 312 ] = 556;
    helveticaWidths[ 313 ] = 556;
    helveticaWidths[ 314 ] = 556;
    helveticaWidths[ 315 ] = 556;
    // 316 ("/onehalf") and 317 ("/onequarter") get 834. 324 ("/threequarters") gets the same
    // value, and 326 ("/trademark") gets 1000.
    helveticaWidths[ 316 ] = 834;
    helveticaWidths[ 317 ] = 834;
    helveticaWidths[ 318 ] = 333;
    helveticaWidths[ 319 ] = 556;
    helveticaWidths[ 320 ] = 584;
    helveticaWidths[ 321 ] = 737;
    helveticaWidths[ 322 ] = 500;
    helveticaWidths[ 323 ] = 556;
    helveticaWidths[ 324 ] = 834;
    helveticaWidths[ 325 ] = 333;
    helveticaWidths[ 326 ] = 1000;
    helveticaWidths[ 327 ] = 333;
    helveticaWidths[ 328 ] = 556;
    helveticaWidths[ 329 ] = 556;
    helveticaWidths[ 330 ] = 556;
    helveticaWidths[ 331 ] = 556;
    helveticaWidths[ 332 ] = 500;
    helveticaWidths[ 333 ] = 500;
    helveticaWidths[ 334 ] = 500;
    // Helvetica-Bold uses the same index set as Helvetica, but many values differ. For example,
    // "/exclam" at 33 is 333 here against 278, and "/at" at 64 is 975 against 1015.
    helveticaBoldWidths[ 32 ] = 278;
    helveticaBoldWidths[ 33 ] = 333;
    helveticaBoldWidths[ 34 ] = 474;
    helveticaBoldWidths[ 35 ] = 556;
    helveticaBoldWidths[ 36 ] = 556;
    helveticaBoldWidths[ 37 ] = 889;
    helveticaBoldWidths[ 38 ] = 722;
    helveticaBoldWidths[ 39 ] = 278;
    helveticaBoldWidths[ 40 ] = 333;
    helveticaBoldWidths[ 41 ] = 333;
    helveticaBoldWidths[ 42 ] = 389;
    helveticaBoldWidths[ 43 ] = 584;
    helveticaBoldWidths[ 44 ] = 278;
    helveticaBoldWidths[ 45 ] = 333;
    helveticaBoldWidths[ 46 ] = 278;
    helveticaBoldWidths[ 47 ] = 278;
    helveticaBoldWidths[ 48 ] = 556;
    helveticaBoldWidths[ 49 ] = 556;
    helveticaBoldWidths[ 50 ] = 556;
    helveticaBoldWidths[ 51 ] = 556;
    helveticaBoldWidths[ 52 ] = 556;
    helveticaBoldWidths[ 53 ] = 556;
    helveticaBoldWidths[ 54 ] = 556;
    helveticaBoldWidths[ 55 ] = 556;
    helveticaBoldWidths[ 56 ] = 556;
    helveticaBoldWidths[ 57 ] = 556;
    helveticaBoldWidths[ 58 ] = 333;
    helveticaBoldWidths[ 59 ] = 333;
    helveticaBoldWidths[ 60 ] = 584;
    helveticaBoldWidths[ 61 ] = 584;
    helveticaBoldWidths[ 62 ] = 584;
    helveticaBoldWidths[ 63 ] = 611;
    // Index 64 ("/at") is 975 in the bold face.
    helveticaBoldWidths[ 64 ] = 975;
    helveticaBoldWidths[ 65 ] = 722;
    helveticaBoldWidths[ 66 ] = 722;
    helveticaBoldWidths[ 67 ] = 722;
    helveticaBoldWidths[ 68 ] = 722;
    helveticaBoldWidths[ 69 ] = 667;
    helveticaBoldWidths[ 70 ] = 611;
    helveticaBoldWidths[ 71 ] = 778;
    helveticaBoldWidths[ 72 ] = 722;
    helveticaBoldWidths[ 73 ] = 278;
    helveticaBoldWidths[ 74 ] = 556;
    helveticaBoldWidths[ 75 ] = 722;
    helveticaBoldWidths[ 76 ] = 611;
    helveticaBoldWidths[ 77 ] = 833;
    helveticaBoldWidths[ 78 ] = 722;
    helveticaBoldWidths[ 79 ] = 778;
    helveticaBoldWidths[ 80 ] = 667;
    helveticaBoldWidths[ 81 ] = 778;
    helveticaBoldWidths[ 82 ] = 722;
    helveticaBoldWidths[ 83 ] = 667;
    helveticaBoldWidths[ 84 ] = 611;
    helveticaBoldWidths[ 85 ] = 722;
    helveticaBoldWidths[ 86 ] = 667;
    helveticaBoldWidths[ 87 ] = 944;
    helveticaBoldWidths[ 88 ] = 667;
    helveticaBoldWidths[ 89 ] = 667;
    helveticaBoldWidths[ 90 ] = 611;
    helveticaBoldWidths[ 91 ] = 333;
    helveticaBoldWidths[ 92 ] = 278;
    helveticaBoldWidths[ 93 ] = 333;
    helveticaBoldWidths[ 94 ] = 584;
    helveticaBoldWidths[ 95 ] = 556;
    helveticaBoldWidths[ 96 ] = 278;
    // Lowercase "/a" at 97 stays 556, but "/b" at 98 widens to 611, compared with 556 in the
    // regular face.
    helveticaBoldWidths[ 97 ] = 556;
    helveticaBoldWidths[ 98 ] = 611;
    helveticaBoldWidths[ 99 ] = 556;
    helveticaBoldWidths[ 100 ] = 611;
    helveticaBoldWidths[ 101 ] = 556;
    helveticaBoldWidths[ 102 ] = 333;
    helveticaBoldWidths[ 103 ] = 611;
    helveticaBoldWidths[ 104 ] = 611;
    helveticaBoldWidths[ 105 ] = 278;
    helveticaBoldWidths[ 106 ] = 278;
    helveticaBoldWidths[ 107 ] = 556;
    helveticaBoldWidths[ 108 ] = 278;
    helveticaBoldWidths[ 109 ] = 889;
    helveticaBoldWidths[ 110 ] = 611;
    helveticaBoldWidths[ 111 ] = 611;
    helveticaBoldWidths[ 112 ] = 611;
    helveticaBoldWidths[ 113 ] = 611;
    helveticaBoldWidths[ 114 ] = 389;
    helveticaBoldWidths[ 115 ] = 556;
    helveticaBoldWidths[ 116 ] = 333;
    helveticaBoldWidths[ 117 ] = 611;
    helveticaBoldWidths[ 118 ] = 556;
    helveticaBoldWidths[ 119 ] = 778;
    helveticaBoldWidths[ 120 ] = 556;
    helveticaBoldWidths[ 121 ] = 556;
    helveticaBoldWidths[ 122 ] = 500;
    helveticaBoldWidths[ 123 ] = 389;
    helveticaBoldWidths[ 124 ] = 280;
    helveticaBoldWidths[ 125 ] = 389;
    helveticaBoldWidths[ 126 ] = 584;
    // The bold upper half starts at 161 with the same skips as every 335-slot table.
    helveticaBoldWidths[ 161 ] = 333;
    helveticaBoldWidths[ 162 ] = 556;
    helveticaBoldWidths[ 163 ] = 556;
    helveticaBoldWidths[ 164 ] = 167;
    helveticaBoldWidths[ 165 ] = 556;
    helveticaBoldWidths[ 166 ] = 556;
    helveticaBoldWidths[ 167 ] = 556;
    helveticaBoldWidths[ 168 ] = 556;
    helveticaBoldWidths[ 169 ] = 238;
    helveticaBoldWidths[ 170 ] = 500;
    helveticaBoldWidths[ 171 ] = 556;
    helveticaBoldWidths[ 172 ] = 333;
    helveticaBoldWidths[ 173 ] = 333;
    helveticaBoldWidths[ 174 ] = 611;
    helveticaBoldWidths[ 175 ] = 611;
    helveticaBoldWidths[ 177 ] = 556;
    helveticaBoldWidths[ 178 ] = 556;
    helveticaBoldWidths[ 179 ] = 556;
    helveticaBoldWidths[ 180 ] = 278;
    helveticaBoldWidths[ 182 ] = 556;
    helveticaBoldWidths[ 183 ] = 350;
    helveticaBoldWidths[ 184 ] = 278;
    helveticaBoldWidths[ 185 ] = 500;
    helveticaBoldWidths[ 186 ] = 500;
    helveticaBoldWidths[ 187 ] = 556;
    helveticaBoldWidths[ 188 ] = 1000;
    helveticaBoldWidths[ 189 ] = 1000;
    helveticaBoldWidths[ 191 ] = 611;
    helveticaBoldWidths[ 193 ] = 333;
    helveticaBoldWidths[ 194 ] = 333;
    helveticaBoldWidths[ 195 ] = 333;
    helveticaBoldWidths[ 196 ] = 333;
    helveticaBoldWidths[ 197 ] = 333;
    helveticaBoldWidths[ 198 ] = 333;
    helveticaBoldWidths[ 199 ] = 333;
    helveticaBoldWidths[ 200 ] = 333;
    helveticaBoldWidths[ 202 ] = 333;
    helveticaBoldWidths[ 203 ] = 333;
    helveticaBoldWidths[ 205 ] = 333;
    helveticaBoldWidths[ 206 ] = 333;
    helveticaBoldWidths[ 207 ] = 333;
    helveticaBoldWidths[ 208 ] = 1000;
    helveticaBoldWidths[ 225 ] = 1000;
    helveticaBoldWidths[ 227 ] = 370;
    helveticaBoldWidths[ 232 ] = 611;
    helveticaBoldWidths[ 233 ] = 778;
    helveticaBoldWidths[ 234 ] = 1000;
    helveticaBoldWidths[ 235 ] = 365;
    helveticaBoldWidths[ 241 ] = 889;
    helveticaBoldWidths[ 245 ] = 278;
    helveticaBoldWidths[ 248 ] = 278;
    helveticaBoldWidths[ 249 ] = 611;
    helveticaBoldWidths[ 250 ] = 944;
    helveticaBoldWidths[ 251 ] = 611;
    // Tail block for Helvetica-Bold. "/Aacute".."/Atilde" get 722, matching bold "/A" at 65.
    helveticaBoldWidths[ 256 ] = 722;
    helveticaBoldWidths[ 257 ] = 722;
    helveticaBoldWidths[ 258 ] = 722;
    helveticaBoldWidths[ 259 ] = 722;
    helveticaBoldWidths[ 260 ] = 722;
    helveticaBoldWidths[ 261 ] = 722;
    helveticaBoldWidths[ 262 ] = 722;
    helveticaBoldWidths[ 263 ] = 667;
    helveticaBoldWidths[ 264 ] = 667;
    helveticaBoldWidths[ 265 ] = 667;
    helveticaBoldWidths[ 266 ] = 667;
    helveticaBoldWidths[ 267 ] = 722;
    helveticaBoldWidths[ 268 ] = 278;
    helveticaBoldWidths[ 269 ] = 278;
    helveticaBoldWidths[ 270 ] = 278;
    helveticaBoldWidths[ 271 ] = 278;
    helveticaBoldWidths[ 272 ] = 722;
    helveticaBoldWidths[ 273 ] = 778;
    helveticaBoldWidths[ 274 ] = 778;
    helveticaBoldWidths[ 275 ] = 778;
    helveticaBoldWidths[ 276 ] = 778;
    helveticaBoldWidths[ 277 ] = 778;
    helveticaBoldWidths[ 278 ] = 667;
    helveticaBoldWidths[ 279 ] = 667;
    helveticaBoldWidths[ 280 ] = 722;
    helveticaBoldWidths[ 281 ] = 722;
    helveticaBoldWidths[ 282 ] = 722;
    helveticaBoldWidths[ 283 ] = 722;
    helveticaBoldWidths[ 284 ] = 667;
    helveticaBoldWidths[ 285 ] = 667;
    helveticaBoldWidths[ 286 ] = 611;
    helveticaBoldWidths[ 287 ] = 556;
    helveticaBoldWidths[ 288 ] = 556;
    helveticaBoldWidths[ 289 ] = 556;
    helveticaBoldWidths[ 290 ] = 556;
    helveticaBoldWidths[ 291 ] = 556;
    helveticaBoldWidths[ 292 ] = 556;
    helveticaBoldWidths[ 293 ] = 280;
    helveticaBoldWidths[ 294 ] = 556;
    helveticaBoldWidths[ 295 ] = 737;
    helveticaBoldWidths[ 296 ] = 400;
    helveticaBoldWidths[ 297 ] = 584;
    helveticaBoldWidths[ 298 ] = 556;
    helveticaBoldWidths[ 299 ] = 556;
    helveticaBoldWidths[ 300 ] = 556;
    helveticaBoldWidths[ 301 ] = 556;
    helveticaBoldWidths[ 302 ] = 611;
    helveticaBoldWidths[ 303 ] = 278;
    helveticaBoldWidths[ 304 ] = 278;
    helveticaBoldWidths[ 305 ] = 278;
    helveticaBoldWidths[ 306 ] = 278;
    helveticaBoldWidths[ 307 ] = 584;
    helveticaBoldWidths[ 308 ] = 584;
    helveticaBoldWidths[ 309 ] = 611;
    helveticaBoldWidths[ 310 ] = 584;
    helveticaBoldWidths[ 311 ] = 611;
    helveticaBoldWidths[ 312 ] = 611;
    helveticaBoldWidths[ 313 ] = 611;
    helveticaBoldWidths[ 314 ] = 611;
    helveticaBoldWidths[ 315 ] = 611;
    helveticaBoldWidths[ 316 ] = 834;
    helveticaBoldWidths[ 317 ] = 834;
    helveticaBoldWidths[ 318 ] = 333;
    helveticaBoldWidths[ 319 ] = 611;
    helveticaBoldWidths[ 320 ] = 584;
    helveticaBoldWidths[ 321 ] = 737;
    helveticaBoldWidths[ 322 ] = 556;
    helveticaBoldWidths[ 323 ] = 611;
    helveticaBoldWidths[ 324 ] = 834;
    helveticaBoldWidths[ 325 ] = 333;
    helveticaBoldWidths[ 326 ] = 1000;
    helveticaBoldWidths[ 327 ] = 333;
    helveticaBoldWidths[ 328 ] = 611;
    helveticaBoldWidths[ 329 ] = 611;
    helveticaBoldWidths[ 330 ] = 611;
    helveticaBoldWidths[ 331 ] = 611;
    helveticaBoldWidths[ 332 ] = 556;
    helveticaBoldWidths[ 333 ] = 556;
    helveticaBoldWidths[ 334 ] = 500;
    // Helvetica-BoldOblique assigns the same values as helveticaBoldWidths at the indices checked
    // here. The slant does not change the horizontal widths stored in these tables.
    helveticaBoldObliqueWidths[ 32 ] = 278;
    helveticaBoldObliqueWidths[ 33 ] = 333;
    helveticaBoldObliqueWidths[ 34 ] = 474;
    helveticaBoldObliqueWidths[ 35 ] = 556;
    helveticaBoldObliqueWidths[ 36 ] = 556;
    helveticaBoldObliqueWidths[ 37 ] = 889;
    helveticaBoldObliqueWidths[ 38 ] = 722;
    helveticaBoldObliqueWidths[ 39 ] = 278;
    helveticaBoldObliqueWidths[ 40 ] = 333;
    helveticaBoldObliqueWidths[ 41 ] = 333;
    helveticaBoldObliqueWidths[ 42 ] = 389;
    helveticaBoldObliqueWidths[ 43 ] = 584;
    helveticaBoldObliqueWidths[ 44 ] = 278;
    helveticaBoldObliqueWidths[ 45 ] = 333;
    helveticaBoldObliqueWidths[ 46 ] = 278;
    helveticaBoldObliqueWidths[ 47 ] = 278;
    helveticaBoldObliqueWidths[ 48 ] = 556;
    helveticaBoldObliqueWidths[ 49 ] = 556;
    helveticaBoldObliqueWidths[ 50 ] = 556;
    helveticaBoldObliqueWidths[ 51 ] = 556;
    helveticaBoldObliqueWidths[ 52 ] = 556;
    helveticaBoldObliqueWidths[ 53 ] = 556;
    helveticaBoldObliqueWidths[ 54 ] = 556;
    helveticaBoldObliqueWidths[ 55 ] = 556;
    helveticaBoldObliqueWidths[ 56 ] = 556;
    helveticaBoldObliqueWidths[ 57 ] = 556;
    helveticaBoldObliqueWidths[ 58 ] = 333;
    helveticaBoldObliqueWidths[ 59 ] = 333;
    helveticaBoldObliqueWidths[ 60 ] = 584;
    helveticaBoldObliqueWidths[ 61 ] = 584;
    helveticaBoldObliqueWidths[ 62 ] = 584;
    helveticaBoldObliqueWidths[ 63 ] = 611;
    helveticaBoldObliqueWidths[ 64 ] = 975;
    helveticaBoldObliqueWidths[ 65 ] = 722;
    helveticaBoldObliqueWidths[ 66 ] = 722;
    helveticaBoldObliqueWidths[ 67 ] = 722;
    helveticaBoldObliqueWidths[ 68 ] = 722;
    helveticaBoldObliqueWidths[ 69 ] = 667;
    helveticaBoldObliqueWidths[ 70 ] = 611;
    helveticaBoldObliqueWidths[ 71 ] = 778;
    helveticaBoldObliqueWidths[ 72 ] = 722;
    helveticaBoldObliqueWidths[ 73 ] = 278;
    helveticaBoldObliqueWidths[ 74 ] = 556;
    helveticaBoldObliqueWidths[ 75 ] = 722;
    helveticaBoldObliqueWidths[ 76 ] = 611;
    helveticaBoldObliqueWidths[ 77 ] = 833;
    helveticaBoldObliqueWidths[ 78 ] = 722;
    helveticaBoldObliqueWidths[ 79 ] = 778;
    helveticaBoldObliqueWidths[ 80 ] = 667;
    helveticaBoldObliqueWidths[ 81 ] = 778;
    helveticaBoldObliqueWidths[ 82 ] = 722;
    helveticaBoldObliqueWidths[ 83 ] = 667;
    helveticaBoldObliqueWidths[ 84 ] = 611;
    helveticaBoldObliqueWidths[ 85 ] = 722;
    helveticaBoldObliqueWidths[ 86 ] = 667;
    helveticaBoldObliqueWidths[ 87 ] = 944;
    helveticaBoldObliqueWidths[ 88 ] = 667;
    helveticaBoldObliqueWidths[ 89 ] = 667;
    helveticaBoldObliqueWidths[ 90 ] = 611;
    helveticaBoldObliqueWidths[ 91 ] = 333;
    helveticaBoldObliqueWidths[ 92 ] = 278;
    helveticaBoldObliqueWidths[ 93 ] = 333;
    helveticaBoldObliqueWidths[ 94 ] = 584;
    helveticaBoldObliqueWidths[ 95 ] = 556;
    helveticaBoldObliqueWidths[ 96 ] = 278;
    helveticaBoldObliqueWidths[ 97 ] = 556;
    helveticaBoldObliqueWidths[ 98 ] = 611;
    helveticaBoldObliqueWidths[ 99 ] = 556;
    helveticaBoldObliqueWidths[ 100 ] = 611;
    helveticaBoldObliqueWidths[ 101 ] = 556;
    helveticaBoldObliqueWidths[ 102 ] = 333;
    helveticaBoldObliqueWidths[ 103 ] = 611;
    helveticaBoldObliqueWidths[ 104 ] = 611;
    helveticaBoldObliqueWidths[ 105 ] = 278;
    helveticaBoldObliqueWidths[ 106 ] = 278;
    helveticaBoldObliqueWidths[ 107 ] = 556;
    helveticaBoldObliqueWidths[ 108 ] = 278;
    helveticaBoldObliqueWidths[ 109 ] = 889;
    helveticaBoldObliqueWidths[ 110 ] = 611;
    helveticaBoldObliqueWidths[ 111 ] = 611;
    helveticaBoldObliqueWidths[ 112 ] = 611;
    helveticaBoldObliqueWidths[ 113 ] = 611;
    helveticaBoldObliqueWidths[ 114 ] = 389;
    helveticaBoldObliqueWidths[ 115 ] = 556;
    helveticaBoldObliqueWidths[ 116 ] = 333;
    helveticaBoldObliqueWidths[ 117 ] = 611;
    helveticaBoldObliqueWidths[ 118 ] = 556;
    helveticaBoldObliqueWidths[ 119 ] = 778;
    helveticaBoldObliqueWidths[ 120 ] = 556;
    helveticaBoldObliqueWidths[ 121 ] = 556;
    helveticaBoldObliqueWidths[ 122 ] = 500;
    helveticaBoldObliqueWidths[ 123 ] = 389;
    helveticaBoldObliqueWidths[ 124 ] = 280;
    helveticaBoldObliqueWidths[ 125 ] = 389;
    helveticaBoldObliqueWidths[ 126 ] = 584;
    // The upper-half run repeats the bold table, for example 169 ("/quotesingle") at 238.
    helveticaBoldObliqueWidths[ 161 ] = 333;
    helveticaBoldObliqueWidths[ 162 ] = 556;
    helveticaBoldObliqueWidths[ 163 ] = 556;
    helveticaBoldObliqueWidths[ 164 ] = 167;
    helveticaBoldObliqueWidths[ 165 ] = 556;
    helveticaBoldObliqueWidths[ 166 ] = 556;
    helveticaBoldObliqueWidths[ 167 ] = 556;
    helveticaBoldObliqueWidths[ 168 ] = 556;
    helveticaBoldObliqueWidths[ 169 ] = 238;
    helveticaBoldObliqueWidths[ 170 ] = 500;
    helveticaBoldObliqueWidths[ 171 ] = 556;
    helveticaBoldObliqueWidths[ 172 ] = 333;
    helveticaBoldObliqueWidths[ 173 ] = 333;
    helveticaBoldObliqueWidths[ 174 ] = 611;
    helveticaBoldObliqueWidths[ 175 ] = 611;
    helveticaBoldObliqueWidths[ 177 ] = 556;
    helveticaBoldObliqueWidths[ 178 ] = 556;
    helveticaBoldObliqueWidths[ 179 ] = 556;
    helveticaBoldObliqueWidths[ 180 ] = 278;
    helveticaBoldObliqueWidths[ 182 ] = 556;
    helveticaBoldObliqueWidths[ 183 ] = 350;
    helveticaBoldObliqueWidths[ 184 ] = 278;
    helveticaBoldObliqueWidths[ 185 ] = 500;
    helveticaBoldObliqueWidths[ 186 ] = 500;
    helveticaBoldObliqueWidths[ 187 ] = 556;
    helveticaBoldObliqueWidths[ 188 ] = 1000;
    helveticaBoldObliqueWidths[ 189 ] = 1000;
    helveticaBoldObliqueWidths[ 191 ] = 611;
    helveticaBoldObliqueWidths[ 193 ] = 333;
    helveticaBoldObliqueWidths[ 194 ] = 333;
    helveticaBoldObliqueWidths[ 195 ] = 333;
    helveticaBoldObliqueWidths[ 196 ] = 333;
    helveticaBoldObliqueWidths[ 197 ] = 333;
    helveticaBoldObliqueWidths[ 198 ] = 333;
    helveticaBoldObliqueWidths[ 199 ] = 333;
    helveticaBoldObliqueWidths[ 200 ] = 333;
    helveticaBoldObliqueWidths[ 202 ] = 333;
    helveticaBoldObliqueWidths[ 203 ] = 333;
    helveticaBoldObliqueWidths[ 205 ] = 333;
    helveticaBoldObliqueWidths[ 206 ] = 333;
    helveticaBoldObliqueWidths[ 207 ] = 333;
    helveticaBoldObliqueWidths[ 208 ] = 1000;
    helveticaBoldObliqueWidths[ 225 ] = 1000;
    helveticaBoldObliqueWidths[ 227 ] = 370;
    helveticaBoldObliqueWidths[ 232 ] = 611;
    helveticaBoldObliqueWidths[ 233 ] = 778;
    helveticaBoldObliqueWidths[ 234 ] = 1000;
    helveticaBoldObliqueWidths[ 235 ] = 365;
    helveticaBoldObliqueWidths[ 241 ] = 889;
    helveticaBoldObliqueWidths[ 245 ] = 278;
    helveticaBoldObliqueWidths[ 248 ] = 278;
    helveticaBoldObliqueWidths[ 249 ] = 611;
    helveticaBoldObliqueWidths[ 250 ] = 944;
    helveticaBoldObliqueWidths[ 251 ] = 611;
    // Tail block 256..334 for Helvetica-BoldOblique.
    helveticaBoldObliqueWidths[ 256 ] = 722;
    helveticaBoldObliqueWidths[ 257 ] = 722;
    helveticaBoldObliqueWidths[ 258 ] = 722;
    helveticaBoldObliqueWidths[ 259 ] = 722;
    helveticaBoldObliqueWidths[ 260 ] = 722;
    helveticaBoldObliqueWidths[ 261 ] = 722;
    helveticaBoldObliqueWidths[ 262 ] = 722;
    helveticaBoldObliqueWidths[ 263 ] = 667;
    helveticaBoldObliqueWidths[ 264 ] = 667;
    helveticaBoldObliqueWidths[ 265 ] = 667;
    helveticaBoldObliqueWidths[ 266 ] = 667;
    helveticaBoldObliqueWidths[ 267 ] = 722;
    helveticaBoldObliqueWidths[ 268 ] = 278;
    helveticaBoldObliqueWidths[ 269 ] = 278;
    helveticaBoldObliqueWidths[ 270 ] = 278;
    helveticaBoldObliqueWidths[ 271 ] = 278;
    helveticaBoldObliqueWidths[ 272 ] = 722;
    helveticaBoldObliqueWidths[ 273 ] = 778;
    helveticaBoldObliqueWidths[ 274 ] = 778;
    helveticaBoldObliqueWidths[ 275 ] = 778;
    helveticaBoldObliqueWidths[ 276 ] = 778;
    helveticaBoldObliqueWidths[ 277 ] = 778;
    helveticaBoldObliqueWidths[ 278 ] = 667;
    helveticaBoldObliqueWidths[ 279 ] = 667;
    helveticaBoldObliqueWidths[ 280 ] = 722;
    helveticaBoldObliqueWidths[ 281 ] = 722;
    helveticaBoldObliqueWidths[ 282 ] = 722;
    helveticaBoldObliqueWidths[ 283 ] = 722;
    helveticaBoldObliqueWidths[ 284 ] = 667;
    helveticaBoldObliqueWidths[ 285 ] = 667;
    helveticaBoldObliqueWidths[ 286 ] = 611;
    helveticaBoldObliqueWidths[ 287 ] = 556;
    helveticaBoldObliqueWidths[ 288 ] = 556;
    helveticaBoldObliqueWidths[ 289 ] = 556;
    helveticaBoldObliqueWidths[ 290 ] = 556;
    helveticaBoldObliqueWidths[ 291 ] = 556;
    helveticaBoldObliqueWidths[ 292 ] = 556;
    helveticaBoldObliqueWidths[ 293 ] = 280;
    helveticaBoldObliqueWidths[ 294 ] = 556;
    helveticaBoldObliqueWidths[ 295 ] = 737;
    helveticaBoldObliqueWidths[ 296 ] = 400;
    helveticaBoldObliqueWidths[ 297 ] = 584;
    helveticaBoldObliqueWidths[ 298 ] = 556;
    helveticaBoldObliqueWidths[ 299 ] = 556;
    helveticaBoldObliqueWidths[ 300 ] = 556;
    helveticaBoldObliqueWidths[ 301 ] = 556;
    helveticaBoldObliqueWidths[ 302 ] = 611;
    helveticaBoldObliqueWidths[ 303 ] = 278;
    helveticaBoldObliqueWidths[ 304 ] = 278;
    helveticaBoldObliqueWidths[ 305 ] = 278;
    helveticaBoldObliqueWidths[ 306 ] = 278;
    helveticaBoldObliqueWidths[ 307 ] = 584;
    helveticaBoldObliqueWidths[ 308 ] = 584;
    helveticaBoldObliqueWidths[ 309 ] = 611;
    helveticaBoldObliqueWidths[ 310 ] = 584;
    helveticaBoldObliqueWidths[ 311 ] = 611;
    helveticaBoldObliqueWidths[ 312 ] = 611;
    helveticaBoldObliqueWidths[ 313 ] = 611;
    helveticaBoldObliqueWidths[ 314 ] = 611;
    helveticaBoldObliqueWidths[ 315 ] = 611;
    helveticaBoldObliqueWidths[ 316 ] = 834;
    helveticaBoldObliqueWidths[ 317 ] = 834;
    helveticaBoldObliqueWidths[ 318 ] = 333;
    helveticaBoldObliqueWidths[ 319 ] = 611;
    helveticaBoldObliqueWidths[ 320 ] = 584;
    helveticaBoldObliqueWidths[ 321 ] = 737;
    helveticaBoldObliqueWidths[ 322 ] = 556;
    helveticaBoldObliqueWidths[ 323 ] = 611;
    helveticaBoldObliqueWidths[ 324 ] = 834;
    helveticaBoldObliqueWidths[ 325 ] = 333;
    helveticaBoldObliqueWidths[ 326 ] = 1000;
    helveticaBoldObliqueWidths[ 327 ] = 333;
    helveticaBoldObliqueWidths[ 328 ] = 611;
    helveticaBoldObliqueWidths[ 329 ] = 611;
    helveticaBoldObliqueWidths[ 330 ] = 611;
    helveticaBoldObliqueWidths[ 331 ] = 611;
    helveticaBoldObliqueWidths[ 332 ] = 556;
    helveticaBoldObliqueWidths[ 333 ] = 556;
    helveticaBoldObliqueWidths[ 334 ] = 500;
    // Helvetica-Oblique repeats the regular Helvetica values. For example, index 64 is 1015 and
    // index 169 is 191, just as in helveticaWidths.
    helveticaObliqueWidths[ 32 ] = 278;
    helveticaObliqueWidths[ 33 ] = 278;
    helveticaObliqueWidths[ 34 ] = 355;
    helveticaObliqueWidths[ 35 ] = 556;
    helveticaObliqueWidths[ 36 ] = 556;
    helveticaObliqueWidths[ 37 ] = 889;
    helveticaObliqueWidths[ 38 ] = 667;
    helveticaObliqueWidths[ 39 ] = 222;
    helveticaObliqueWidths[ 40 ] = 333;
    helveticaObliqueWidths[ 41 ] = 333;
    helveticaObliqueWidths[ 42 ] = 389;
    helveticaObliqueWidths[ 43 ] = 584;
    helveticaObliqueWidths[ 44 ] = 278;
    helveticaObliqueWidths[ 45 ] = 333;
    helveticaObliqueWidths[ 46 ] = 278;
    helveticaObliqueWidths[ 47 ] = 278;
    helveticaObliqueWidths[ 48 ] = 556;
    helveticaObliqueWidths[ 49 ] = 556;
    helveticaObliqueWidths[ 50 ] = 556;
    helveticaObliqueWidths[ 51 ] = 556;
    helveticaObliqueWidths[ 52 ] = 556;
    helveticaObliqueWidths[ 53 ] = 556;
    helveticaObliqueWidths[ 54 ] = 556;
    helveticaObliqueWidths[ 55 ] = 556;
    helveticaObliqueWidths[ 56 ] = 556;
    helveticaObliqueWidths[ 57 ] = 556;
    helveticaObliqueWidths[ 58 ] = 278;
    helveticaObliqueWidths[ 59 ] = 278;
    helveticaObliqueWidths[ 60 ] = 584;
    helveticaObliqueWidths[ 61 ] = 584;
    helveticaObliqueWidths[ 62 ] = 584;
    helveticaObliqueWidths[ 63 ] = 556;
    helveticaObliqueWidths[ 64 ] = 1015;
    helveticaObliqueWidths[ 65 ] = 667;
    helveticaObliqueWidths[ 66 ] = 667;
    helveticaObliqueWidths[ 67 ] = 722;
    helveticaObliqueWidths[ 68 ] = 722;
    helveticaObliqueWidths[ 69 ] = 667;
    helveticaObliqueWidths[ 70 ] = 611;
    helveticaObliqueWidths[ 71 ] = 778;
    helveticaObliqueWidths[ 72 ] = 722;
    helveticaObliqueWidths[ 73 ] = 278;
    helveticaObliqueWidths[ 74 ] = 500;
    helveticaObliqueWidths[ 75 ] = 667;
    helveticaObliqueWidths[ 76 ] = 556;
    helveticaObliqueWidths[ 77 ] = 833;
    helveticaObliqueWidths[ 78 ] = 722;
    helveticaObliqueWidths[ 79 ] = 778;
    helveticaObliqueWidths[ 80 ] = 667;
    helveticaObliqueWidths[ 81 ] = 778;
    helveticaObliqueWidths[ 82 ] = 722;
    helveticaObliqueWidths[ 83 ] = 667;
    helveticaObliqueWidths[ 84 ] = 611;
    helveticaObliqueWidths[ 85 ] = 722;
    helveticaObliqueWidths[ 86 ] = 667;
    helveticaObliqueWidths[ 87 ] = 944;
    helveticaObliqueWidths[ 88 ] = 667;
    helveticaObliqueWidths[ 89 ] = 667;
    helveticaObliqueWidths[ 90 ] = 611;
    helveticaObliqueWidths[ 91 ] = 278;
    helveticaObliqueWidths[ 92 ] = 278;
    helveticaObliqueWidths[ 93 ] = 278;
    helveticaObliqueWidths[ 94 ] = 469;
    helveticaObliqueWidths[ 95 ] = 556;
    helveticaObliqueWidths[ 96 ] = 222;
    helveticaObliqueWidths[ 97 ] = 556;
    helveticaObliqueWidths[ 98 ] = 556;
    helveticaObliqueWidths[ 99 ] = 500;
    helveticaObliqueWidths[ 100 ] = 556;
    helveticaObliqueWidths[ 101 ] = 556;
    helveticaObliqueWidths[ 102 ] = 278;
    helveticaObliqueWidths[ 103 ] = 556;
    helveticaObliqueWidths[ 104 ] = 556;
    helveticaObliqueWidths[ 105 ] = 222;
    helveticaObliqueWidths[ 106 ] = 222;
    helveticaObliqueWidths[ 107 ] = 500;
    helveticaObliqueWidths[ 108 ] = 222;
    helveticaObliqueWidths[ 109 ] = 833;
    helveticaObliqueWidths[ 110 ] = 556;
    helveticaObliqueWidths[ 111 ] = 556;
    helveticaObliqueWidths[ 112 ] = 556;
    helveticaObliqueWidths[ 113 ] = 556;
    helveticaObliqueWidths[ 114 ] = 333;
    helveticaObliqueWidths[ 115 ] = 500;
    helveticaObliqueWidths[ 116 ] = 278;
    helveticaObliqueWidths[ 117 ] = 556;
    helveticaObliqueWidths[ 118 ] = 500;
    helveticaObliqueWidths[ 119 ] = 722;
    helveticaObliqueWidths[ 120 ] = 500;
    helveticaObliqueWidths[ 121 ] = 500;
    helveticaObliqueWidths[ 122 ] = 500;
    helveticaObliqueWidths[ 123 ] = 334;
    helveticaObliqueWidths[ 124 ] = 260;
    helveticaObliqueWidths[ 125 ] = 334;
    helveticaObliqueWidths[ 126 ] = 584;
    // The upper-half codes start at 161 with the usual null-name gaps.
    helveticaObliqueWidths[ 161 ] = 333;
    helveticaObliqueWidths[ 162 ] = 556;
    helveticaObliqueWidths[ 163 ] = 556;
    helveticaObliqueWidths[ 164 ] = 167;
    helveticaObliqueWidths[ 165 ] = 556;
    helveticaObliqueWidths[ 166 ] = 556;
    helveticaObliqueWidths[ 167 ] = 556;
    helveticaObliqueWidths[ 168 ] = 556;
    helveticaObliqueWidths[ 169 ] = 191;
    helveticaObliqueWidths[ 170 ] = 333;
    helveticaObliqueWidths[ 171 ] = 556;
    helveticaObliqueWidths[ 172 ] = 333;
    helveticaObliqueWidths[ 173 ] = 333;
    helveticaObliqueWidths[ 174 ] = 500;
    helveticaObliqueWidths[ 175 ] = 500;
    helveticaObliqueWidths[ 177 ] = 556;
    helveticaObliqueWidths[ 178 ] = 556;
    helveticaObliqueWidths[ 179 ] = 556;
    helveticaObliqueWidths[ 180 ] = 278;
    helveticaObliqueWidths[ 182 ] = 537;
    helveticaObliqueWidths[ 183 ] = 350;
    helveticaObliqueWidths[ 184 ] = 222;
    helveticaObliqueWidths[ 185 ] = 333;
    helveticaObliqueWidths[ 186 ] = 333;
    helveticaObliqueWidths[ 187 ] = 556;
    helveticaObliqueWidths[ 188 ] = 1000;
    helveticaObliqueWidths[ 189 ] = 1000;
    helveticaObliqueWidths[ 191 ] = 611;
    helveticaObliqueWidths[ 193 ] = 333;
    helveticaObliqueWidths[ 194 ] = 333;
    helveticaObliqueWidths[ 195 ] = 333;
    helveticaObliqueWidths[ 196 ] = 333;
    helveticaObliqueWidths[ 197 ] = 333;
    helveticaObliqueWidths[ 198 ] = 333;
    helveticaObliqueWidths[ 199 ] = 333;
    helveticaObliqueWidths[ 200 ] = 333;
    helveticaObliqueWidths[ 202 ] = 333;
    helveticaObliqueWidths[ 203 ] = 333;
    helveticaObliqueWidths[ 205 ] = 333;
    helveticaObliqueWidths[ 206 ] = 333;
    helveticaObliqueWidths[ 207 ] = 333;
    helveticaObliqueWidths[ 208 ] = 1000;
    helveticaObliqueWidths[ 225 ] = 1000;
    helveticaObliqueWidths[ 227 ] = 370;
    helveticaObliqueWidths[ 232 ] = 556;
    helveticaObliqueWidths[ 233 ] = 778;
    helveticaObliqueWidths[ 234 ] = 1000;
    helveticaObliqueWidths[ 235 ] = 365;
    helveticaObliqueWidths[ 241 ] = 889;
    helveticaObliqueWidths[ 245 ] = 278;
    helveticaObliqueWidths[ 248 ] = 222;
    helveticaObliqueWidths[ 249 ] = 611;
    helveticaObliqueWidths[ 250 ] = 944;
    helveticaObliqueWidths[ 251 ] = 611;
    // Tail block 256..334 for Helvetica-Oblique.
    helveticaObliqueWidths[ 256 ] = 667;
    helveticaObliqueWidths[ 257 ] = 667;
    helveticaObliqueWidths[ 258 ] = 667;
    helveticaObliqueWidths[ 259 ] = 667;
    helveticaObliqueWidths[ 260 ] = 667;
    helveticaObliqueWidths[ 261 ] = 667;
    helveticaObliqueWidths[ 262 ] = 722;
    helveticaObliqueWidths[ 263 ] = 667;
    helveticaObliqueWidths[ 264 ] = 667;
    helveticaObliqueWidths[ 265 ] = 667;
    helveticaObliqueWidths[ 266 ] = 667;
    helveticaObliqueWidths[ 267 ] = 722;
    helveticaObliqueWidths[ 268 ] = 278;
    helveticaObliqueWidths[ 269 ] = 278;
    helveticaObliqueWidths[ 270 ] = 278;
    helveticaObliqueWidths[ 271 ] = 278;
    helveticaObliqueWidths[ 272 ] = 722;
    helveticaObliqueWidths[ 273 ] = 778;
    helveticaObliqueWidths[ 274 ] = 778;
    helveticaObliqueWidths[ 275 ] = 778;
    helveticaObliqueWidths[ 276 ] = 778;
    helveticaObliqueWidths[ 277 ] = 778;
    helveticaObliqueWidths[ 278 ] = 667;
    helveticaObliqueWidths[ 279 ] = 667;
    helveticaObliqueWidths[ 280 ] = 722;
    helveticaObliqueWidths[ 281 ] = 722;
    helveticaObliqueWidths[ 282 ] = 722;
    helveticaObliqueWidths[ 283 ] = 722;
    helveticaObliqueWidths[ 284 ] = 667;
    helveticaObliqueWidths[ 285 ] = 667;
    helveticaObliqueWidths[ 286 ] = 611;
    helveticaObliqueWidths[ 287 ] = 556;
    helveticaObliqueWidths[ 288 ] = 556;
    helveticaObliqueWidths[ 289 ] = 556;
    helveticaObliqueWidths[ 290 ] = 556;
    helveticaObliqueWidths[ 291 ] = 556;
    helveticaObliqueWidths[ 292 ] = 556;
    helveticaObliqueWidths[ 293 ] = 260;
    helveticaObliqueWidths[ 294 ] = 500;
    helveticaObliqueWidths[ 295 ] = 737;
    helveticaObliqueWidths[ 296 ] = 400;
    helveticaObliqueWidths[ 297 ] = 584;
    helveticaObliqueWidths[ 298 ] = 556;
    helveticaObliqueWidths[ 299 ] = 556;
    helveticaObliqueWidths[ 300 ] = 556;
    helveticaObliqueWidths[ 301 ] = 556;
    helveticaObliqueWidths[ 302 ] = 556;
    helveticaObliqueWidths[ 303 ] = 278;
    helveticaObliqueWidths[ 304 ] = 278;
    helveticaObliqueWidths[ 305 ] = 278;
    helveticaObliqueWidths[ 306 ] = 278;
    helveticaObliqueWidths[ 307 ] = 584;
    helveticaObliqueWidths[ 308 ] = 584;
    helveticaObliqueWidths[ 309 ] = 556;
    helveticaObliqueWidths[ 310 ] = 584;
    helveticaObliqueWidths[ 311 ] = 556;
    helveticaObliqueWidths[ 312 ] = 556;
    helveticaObliqueWidths[ 313 ] = 556;
    helveticaObliqueWidths[ 314 ] = 556;
    helveticaObliqueWidths[ 315 ] = 556;
    helveticaObliqueWidths[ 316 ] = 834;
    helveticaObliqueWidths[ 317 ] = 834;
    helveticaObliqueWidths[ 318 ] = 333;
    helveticaObliqueWidths[ 319 ] = 556;
    helveticaObliqueWidths[ 320 ] = 584;
    helveticaObliqueWidths[ 321 ] = 737;
    helveticaObliqueWidths[ 322 ] = 500;
    helveticaObliqueWidths[ 323 ] = 556;
    helveticaObliqueWidths[ 324 ] = 834;
    helveticaObliqueWidths[ 325 ] = 333;
    helveticaObliqueWidths[ 326 ] = 1000;
    helveticaObliqueWidths[ 327 ] = 333;
    helveticaObliqueWidths[ 328 ] = 556;
    helveticaObliqueWidths[ 329 ] = 556;
    helveticaObliqueWidths[ 330 ] = 556;
    helveticaObliqueWidths[ 331 ] = 556;
    helveticaObliqueWidths[ 332 ] = 500;
    helveticaObliqueWidths[ 333 ] = 500;
    helveticaObliqueWidths[ 334 ] = 500;
    // symbolWidths is indexed by position in symbolEncodingNames, not the standard table. Index 34
    // here is "/universal" with 713 and index 36 is "/existential" with 549, whereas in the Latin
    // fonts those slots are "/quotedbl" and "/dollar".
    symbolWidths[ 32 ] = 250;
    symbolWidths[ 33 ] = 333;
    symbolWidths[ 34 ] = 713;
    symbolWidths[ 35 ] = 500;
    symbolWidths[ 36 ] = 549;
    symbolWidths[ 37 ] = 833;
    symbolWidths[ 38 ] = 778;
    symbolWidths[ 39 ] = 439;
    symbolWidths[ 40 ] = 333;
    symbolWidths[ 41 ] = 333;
    symbolWidths[ 42 ] = 500;
    symbolWidths[ 43 ] = 549;
    symbolWidths[ 44 ] = 250;
    // Index 45 in the symbol table is "/minus" (549), not "/hyphen". Index 92 below is
    // "/therefore" (863).
    symbolWidths[ 45 ] = 549;
    symbolWidths[ 46 ] = 250;
    symbolWidths[ 47 ] = 278;
    symbolWidths[ 48 ] = 500;
    symbolWidths[ 49 ] = 500;
    symbolWidths[ 50 ] = 500;
    symbolWidths[ 51 ] = 500;
    symbolWidths[ 52 ] = 500;
    symbolWidths[ 53 ] = 500;
    symbolWidths[ 54 ] = 500;
    symbolWidths[ 55 ] = 500;
    symbolWidths[ 56 ] = 500;
    symbolWidths[ 57 ] = 500;
    symbolWidths[ 58 ] = 278;
    symbolWidths[ 59 ] = 278;
    symbolWidths[ 60 ] = 549;
    symbolWidths[ 61 ] = 549;
    symbolWidths[ 62 ] = 549;
    symbolWidths[ 63 ] = 444;
    symbolWidths[ 64 ] = 549;
    symbolWidths[ 65 ] = 722;
    symbolWidths[ 66 ] = 667;
    symbolWidths[ 67 ] = 722;
    symbolWidths[ 68 ] = 612;
    symbolWidths[ 69 ] = 611;
    symbolWidths[ 70 ] = 763;
    symbolWidths[ 71 ] = 603;
    symbolWidths[ 72 ] = 722;
    symbolWidths[ 73 ] = 333;
    symbolWidths[ 74 ] = 631;
    symbolWidths[ 75 ] = 722;
    symbolWidths[ 76 ] = 686;
    symbolWidths[ 77 ] = 889;
    symbolWidths[ 78 ] = 722;
    symbolWidths[ 79 ] = 722;
    symbolWidths[ 80 ] = 768;
    symbolWidths[ 81 ] = 741;
    symbolWidths[ 82 ] = 556;
    symbolWidths[ 83 ] = 592;
    symbolWidths[ 84 ] = 611;
    symbolWidths[ 85 ] = 690;
    symbolWidths[ 86 ] = 439;
    symbolWidths[ 87 ] = 768;
    symbolWidths[ 88 ] = 645;
    symbolWidths[ 89 ] = 795;
    symbolWidths[ 90 ] = 611;
    symbolWidths[ 91 ] = 333;
    symbolWidths[ 92 ] = 863;
    symbolWidths[ 93 ] = 333;
    symbolWidths[ 94 ] = 658;
    symbolWidths[ 95 ] = 500;
    symbolWidths[ 96 ] = 500;
    symbolWidths[ 97 ] = 631;
    symbolWidths[ 98 ] = 549;
    symbolWidths[ 99 ] = 549;
    symbolWidths[ 100 ] = 494;
    symbolWidths[ 101 ] = 439;
    symbolWidths[ 102 ] = 521;
    symbolWidths[ 103 ] = 411;
    symbolWidths[ 104 ] = 603;
    symbolWidths[ 105 ] = 329;
    symbolWidths[ 106 ] = 603;
    symbolWidths[ 107 ] = 549;
    symbolWidths[ 108 ] = 549;
    symbolWidths[ 109 ] = 576;
    symbolWidths[ 110 ] = 521;
    symbolWidths[ 111 ] = 549;
    symbolWidths[ 112 ] = 549;
    symbolWidths[ 113 ] = 521;
    symbolWidths[ 114 ] = 549;
    symbolWidths[ 115 ] = 603;
    symbolWidths[ 116 ] = 439;
    symbolWidths[ 117 ] = 576;
    symbolWidths[ 118 ] = 713;
    symbolWidths[ 119 ] = 686;
    symbolWidths[ 120 ] = 493;
    symbolWidths[ 121 ] = 686;
    symbolWidths[ 122 ] = 494;
    symbolWidths[ 123 ] = 480;
    symbolWidths[ 124 ] = 200;
    symbolWidths[ 125 ] = 480;
    symbolWidths[ 126 ] = 549;
    // The symbol upper half has a name at every code from 161 to 239, so this run has no gaps.
    // Index 161 is "/Upsilon1" with 620, and index 171 is "/arrowboth" with 1042, the largest
    // width in any table here.
    symbolWidths[ 161 ] = 620;
    symbolWidths[ 162 ] = 247;
    symbolWidths[ 163 ] = 549;
    symbolWidths[ 164 ] = 167;
    symbolWidths[ 165 ] = 713;
    symbolWidths[ 166 ] = 500;
    symbolWidths[ 167 ] = 753;
    symbolWidths[ 168 ] = 753;
    symbolWidths[ 169 ] = 753;
    symbolWidths[ 170 ] = 753;
    symbolWidths[ 171 ] = 1042;
    symbolWidths[ 172 ] = 987;
    symbolWidths[ 173 ] = 603;
    symbolWidths[ 174 ] = 987;
    symbolWidths[ 175 ] = 603;
    symbolWidths[ 176 ] = 400;
    symbolWidths[ 177 ] = 549;
    symbolWidths[ 178 ] = 411;
    symbolWidths[ 179 ] = 549;
    symbolWidths[ 180 ] = 549;
    symbolWidths[ 181 ] = 713;
    symbolWidths[ 182 ] = 494;
    symbolWidths[ 183 ] = 460;
    symbolWidths[ 184 ] = 549;
    symbolWidths[ 185 ] = 549;
    symbolWidths[ 186 ] = 549;
    symbolWidths[ 187 ] = 549;
    symbolWidths[ 188 ] = 1000;
    symbolWidths[ 189 ] = 603;
    symbolWidths[ 190 ] = 1000;
    symbolWidths[ 191 ] = 658;
    symbolWidths[ 192 ] = 823;
    symbolWidths[ 193 ] = 686;
    symbolWidths[ 194 ] = 795;
    symbolWidths[ 195 ] = 987;
    symbolWidths[ 196 ] = 768;
    symbolWidths[ 197 ] = 768;
    symbolWidths[ 198 ] = 823;
    symbolWidths[ 199 ] = 768;
    symbolWidths[ 200 ] = 768;
    symbolWidths[ 201 ] = 713;
    symbolWidths[ 202 ] = 713;
    symbolWidths[ 203 ] = 713;
    symbolWidths[ 204 ] = 713;
    symbolWidths[ 205 ] = 713;
    symbolWidths[ 206 ] = 713;
    symbolWidths[ 207 ] = 713;
    symbolWidths[ 208 ] = 768;
    symbolWidths[ 209 ] = 713;
    symbolWidths[ 210 ] = 790;
    symbolWidths[ 211 ] = 790;
    symbolWidths[ 212 ] = 890;
    symbolWidths[ 213 ] = 823;
    symbolWidths[ 214 ] = 549;
    symbolWidths[ 215 ] = 250;
    symbolWidths[ 216 ] = 713;
    symbolWidths[ 217 ] = 603;
    symbolWidths[ 218 ] = 603;
    symbolWidths[ 219 ] = 1042;
    symbolWidths[ 220 ] = 987;
    symbolWidths[ 221 ] = 603;
    symbolWidths[ 222 ] = 987;
    symbolWidths[ 223 ] = 603;
    symbolWidths[ 224 ] = 494;
    symbolWidths[ 225 ] = 329;
    symbolWidths[ 226 ] = 790;
    symbolWidths[ 227 ] = 790;
    symbolWidths[ 228 ] = 786;
    symbolWidths[ 229 ] = 713;
    symbolWidths[ 230 ] = 384;
    symbolWidths[ 231 ] = 384;
    symbolWidths[ 232 ] = 384;
    symbolWidths[ 233 ] = 384;
    symbolWidths[ 234 ] = 384;
    symbolWidths[ 235 ] = 384;
    symbolWidths[ 236 ] = 494;
    symbolWidths[ 237 ] = 494;
    symbolWidths[ 238 ] = 494;
    symbolWidths[ 239 ] = 494;
    // Position 240 is null in symbolEncodingNames and so stays 0. The assignments resume at 241
    // ("/integral").
    symbolWidths[ 241 ] = 329;
    symbolWidths[ 242 ] = 274;
    symbolWidths[ 243 ] = 686;
    symbolWidths[ 244 ] = 686;
    symbolWidths[ 245 ] = 686;
    symbolWidths[ 246 ] = 384;
    symbolWidths[ 247 ] = 384;
    symbolWidths[ 248 ] = 384;
    symbolWidths[ 249 ] = 384;
    symbolWidths[ 250 ] = 384;
    symbolWidths[ 251 ] = 384;
    symbolWidths[ 252 ] = 494;
    symbolWidths[ 253 ] = 494;
    symbolWidths[ 254 ] = 494;
    // Position 255 is null and skipped. 256 is "/apple", the one symbol glyph past the byte range,
    // and it is the last slot of the 257-element array.
    symbolWidths[ 256 ] = 790;
    // Times-Bold uses the standard index set. Its values differ from Helvetica throughout:
    // "/space" is 250 and "/percent" at 37 is 1000.
    timesBoldWidths[ 32 ] = 250;
    timesBoldWidths[ 33 ] = 333;
    timesBoldWidths[ 34 ] = 555;
    timesBoldWidths[ 35 ] = 500;
    timesBoldWidths[ 36 ] = 500;
    timesBoldWidths[ 37 ] = 1000;
    timesBoldWidths[ 38 ] = 833;
    timesBoldWidths[ 39 ] = 333;
    timesBoldWidths[ 40 ] = 333;
    timesBoldWidths[ 41 ] = 333;
    timesBoldWidths[ 42 ] = 500;
    timesBoldWidths[ 43 ] = 570;
    timesBoldWidths[ 44 ] = 250;
    timesBoldWidths[ 45 ] = 333;
    timesBoldWidths[ 46 ] = 250;
    timesBoldWidths[ 47 ] = 278;
    timesBoldWidths[ 48 ] = 500;
    timesBoldWidths[ 49 ] = 500;
    timesBoldWidths[ 50 ] = 500;
    timesBoldWidths[ 51 ] = 500;
    timesBoldWidths[ 52 ] = 500;
    timesBoldWidths[ 53 ] = 500;
    timesBoldWidths[ 54 ] = 500;
    timesBoldWidths[ 55 ] = 500;
    timesBoldWidths[ 56 ] = 500;
    timesBoldWidths[ 57 ] = 500;
    timesBoldWidths[ 58 ] = 333;
    timesBoldWidths[ 59 ] = 333;
    timesBoldWidths[ 60 ] = 570;
    timesBoldWidths[ 61 ] = 570;
    timesBoldWidths[ 62 ] = 570;
    timesBoldWidths[ 63 ] = 500;
    // Index 64 ("/at") is 930 in Times-Bold.
    timesBoldWidths[ 64 ] = 930;
    timesBoldWidths[ 65 ] = 722;
    timesBoldWidths[ 66 ] = 667;
    timesBoldWidths[ 67 ] = 722;
    timesBoldWidths[ 68 ] = 722;
    timesBoldWidths[ 69 ] = 667;
    timesBoldWidths[ 70 ] = 611;
    timesBoldWidths[ 71 ] = 778;
    timesBoldWidths[ 72 ] = 778;
    timesBoldWidths[ 73 ] = 389;
    timesBoldWidths[ 74 ] = 500;
    timesBoldWidths[ 75 ] = 778;
    timesBoldWidths[ 76 ] = 667;
    timesBoldWidths[ 77 ] = 944;
    timesBoldWidths[ 78 ] = 722;
    timesBoldWidths[ 79 ] = 778;
    timesBoldWidths[ 80 ] = 611;
    timesBoldWidths[ 81 ] = 778;
    timesBoldWidths[ 82 ] = 722;
    timesBoldWidths[ 83 ] = 556;
    timesBoldWidths[ 84 ] = 667;
    timesBoldWidths[ 85 ] = 722;
    timesBoldWidths[ 86 ] = 722;
    timesBoldWidths[ 87 ] = 1000;
    timesBoldWidths[ 88 ] = 722;
    timesBoldWidths[ 89 ] = 722;
    timesBoldWidths[ 90 ] = 667;
    timesBoldWidths[ 91 ] = 333;
    timesBoldWidths[ 92 ] = 278;
    timesBoldWidths[ 93 ] = 333;
    timesBoldWidths[ 94 ] = 581;
    timesBoldWidths[ 95 ] = 500;
    timesBoldWidths[ 96 ] = 333;
    timesBoldWidths[ 97 ] = 500;
    timesBoldWidths[ 98 ] = 556;
    timesBoldWidths[ 99 ] = 444;
    timesBoldWidths[ 100 ] = 556;
    timesBoldWidths[ 101 ] = 444;
    timesBoldWidths[ 102 ] = 333;
    timesBoldWidths[ 103 ] = 500;
    timesBoldWidths[ 104 ] = 556;
    timesBoldWidths[ 105 ] = 278;
    timesBoldWidths[ 106 ] = 333;
    timesBoldWidths[ 107 ] = 556;
    timesBoldWidths[ 108 ] = 278;
    timesBoldWidths[ 109 ] = 833;
    timesBoldWidths[ 110 ] = 556;
    timesBoldWidths[ 111 ] = 500;
    timesBoldWidths[ 112 ] = 556;
    timesBoldWidths[ 113 ] = 556;
    timesBoldWidths[ 114 ] = 444;
    timesBoldWidths[ 115 ] = 389;
    timesBoldWidths[ 116 ] = 333;
    timesBoldWidths[ 117 ] = 556;
    timesBoldWidths[ 118 ] = 500;
    timesBoldWidths[ 119 ] = 722;
    timesBoldWidths[ 120 ] = 500;
    timesBoldWidths[ 121 ] = 500;
    timesBoldWidths[ 122 ] = 444;
    timesBoldWidths[ 123 ] = 394;
    timesBoldWidths[ 124 ] = 220;
    timesBoldWidths[ 125 ] = 394;
    timesBoldWidths[ 126 ] = 520;
    // The upper half for Times-Bold starts at 161 with the same null-name skips.
    timesBoldWidths[ 161 ] = 333;
    timesBoldWidths[ 162 ] = 500;
    timesBoldWidths[ 163 ] = 500;
    timesBoldWidths[ 164 ] = 167;
    timesBoldWidths[ 165 ] = 500;
    timesBoldWidths[ 166 ] = 500;
    timesBoldWidths[ 167 ] = 500;
    timesBoldWidths[ 168 ] = 500;
    timesBoldWidths[ 169 ] = 278;
    timesBoldWidths[ 170 ] = 500;
    timesBoldWidths[ 171 ] = 500;
    timesBoldWidths[ 172 ] = 333;
    timesBoldWidths[ 173 ] = 333;
    timesBoldWidths[ 174 ] = 556;
    timesBoldWidths[ 175 ] = 556;
    timesBoldWidths[ 177 ] = 500;
    timesBoldWidths[ 178 ] = 500;
    timesBoldWidths[ 179 ] = 500;
    timesBoldWidths[ 180 ] = 250;
    timesBoldWidths[ 182 ] = 540;
    timesBoldWidths[ 183 ] = 350;
    timesBoldWidths[ 184 ] = 333;
    timesBoldWidths[ 185 ] = 500;
    timesBoldWidths[ 186 ] = 500;
    timesBoldWidths[ 187 ] = 500;
    timesBoldWidths[ 188 ] = 1000;
    timesBoldWidths[ 189 ] = 1000;
    timesBoldWidths[ 191 ] = 500;
    timesBoldWidths[ 193 ] = 333;
    timesBoldWidths[ 194 ] = 333;
    timesBoldWidths[ 195 ] = 333;
    timesBoldWidths[ 196 ] = 333;
    timesBoldWidths[ 197 ] = 333;
    timesBoldWidths[ 198 ] = 333;
    timesBoldWidths[ 199 ] = 333;
    timesBoldWidths[ 200 ] = 333;
    timesBoldWidths[ 202 ] = 333;
    timesBoldWidths[ 203 ] = 333;
    timesBoldWidths[ 205 ] = 333;
    timesBoldWidths[ 206 ] = 333;
    timesBoldWidths[ 207 ] = 333;
    timesBoldWidths[ 208 ] = 1000;
    timesBoldWidths[ 225 ] = 1000;
    timesBoldWidths[ 227 ] = 300;
    timesBoldWidths[ 232 ] = 667;
    timesBoldWidths[ 233 ] = 778;
    timesBoldWidths[ 234 ] = 1000;
    timesBoldWidths[ 235 ] = 330;
    timesBoldWidths[ 241 ] = 722;
    timesBoldWidths[ 245 ] = 278;
    timesBoldWidths[ 248 ] = 278;
    timesBoldWidths[ 249 ] = 500;
    timesBoldWidths[ 250 ] = 722;
    timesBoldWidths[ 251 ] = 556;
    // Tail block for Times-Bold. "/Aacute".."/Atilde" get 722, matching bold "/A" at 65, and
    // "/Iacute".."/Igrave" (268..271) get 389, matching "/I" at 73.
    timesBoldWidths[ 256 ] = 722;
    timesBoldWidths[ 257 ] = 722;
    timesBoldWidths[ 258 ] = 722;
    timesBoldWidths[ 259 ] = 722;
    timesBoldWidths[ 260 ] = 722;
    timesBoldWidths[ 261 ] = 722;
    timesBoldWidths[ 262 ] = 722;
    timesBoldWidths[ 263 ] = 667;
    timesBoldWidths[ 264 ] = 667;
    timesBoldWidths[ 265 ] = 667;
    timesBoldWidths[ 266 ] = 667;
    timesBoldWidths[ 267 ] = 722;
    timesBoldWidths[ 268 ] = 389;
    timesBoldWidths[ 269 ] = 389;
    timesBoldWidths[ 270 ] = 389;
    timesBoldWidths[ 271 ] = 389;
    timesBoldWidths[ 272 ] = 722;
    timesBoldWidths[ 273 ] = 778;
    timesBoldWidths[ 274 ] = 778;
    timesBoldWidths[ 275 ] = 778;
    timesBoldWidths[ 276 ] = 778;
    timesBoldWidths[ 277 ] = 778;
    timesBoldWidths[ 278 ] = 556;
    timesBoldWidths[ 279 ] = 611;
    timesBoldWidths[ 280 ] = 722;
    timesBoldWidths[ 281 ] = 722;
    timesBoldWidths[ 282 ] = 722;
    timesBoldWidths[ 283 ] = 722;
    timesBoldWidths[ 284 ] = 722;
    timesBoldWidths[ 285 ] = 722;
    timesBoldWidths[ 286 ] = 667;
    timesBoldWidths[ 287 ] = 500;
    timesBoldWidths[ 288 ] = 500;
    timesBoldWidths[ 289 ] = 500;
    timesBoldWidths[ 290 ] = 500;
    timesBoldWidths[ 291 ] = 500;
    timesBoldWidths[ 292 ] = 500;
    timesBoldWidths[ 293 ] = 220;
    timesBoldWidths[ 294 ] = 444;
    timesBoldWidths[ 295 ] = 747;
    timesBoldWidths[ 296 ] = 400;
    timesBoldWidths[ 297 ] = 570;
    timesBoldWidths[ 298 ] = 444;
    timesBoldWidths[ 299 ] = 444;
    timesBoldWidths[ 300 ] = 444;
    timesBoldWidths[ 301 ] = 444;
    timesBoldWidths[ 302 ] = 500;
    timesBoldWidths[ 303 ] = 278;
    timesBoldWidths[ 304 ] = 278;
    timesBoldWidths[ 305 ] = 278;
    timesBoldWidths[ 306 ] = 278;
    timesBoldWidths[ 307 ] = 570;
    timesBoldWidths[ 308 ] = 570;
    timesBoldWidths[ 309 ] = 556;
    timesBoldWidths[ 310 ] = 570;
    timesBoldWidths[ 311 ] = 556;
    timesBoldWidths[ 312 ] = 500;
    timesBoldWidths[ 313 ] = 500;
    timesBoldWidths[ 314 ] = 500;
    timesBoldWidths[ 315 ] = 500;
    timesBoldWidths[ 316 ] = 750;
    timesBoldWidths[ 317 ] = 750;
    timesBoldWidths[ 318 ] = 300;
    timesBoldWidths[ 319 ] = 500;
    timesBoldWidths[ 320 ] = 570;
    timesBoldWidths[ 321 ] = 747;
    timesBoldWidths[ 322 ] = 389;
    timesBoldWidths[ 323 ] = 556;
    timesBoldWidths[ 324 ] = 750;
    timesBoldWidths[ 325 ] = 300;
    timesBoldWidths[ 326 ] = 1000;
    timesBoldWidths[ 327 ] = 300;
    timesBoldWidths[ 328 ] = 556;
    timesBoldWidths[ 329 ] = 556;
    timesBoldWidths[ 330 ] = 556;
    timesBoldWidths[ 331 ] = 556;
    timesBoldWidths[ 332 ] = 500;
    timesBoldWidths[ 333 ] = 500;
    timesBoldWidths[ 334 ] = 444;
    // Times-BoldItalic has its own values, not a copy of Times-Bold. For example, "/exclam" at 33
    // is 389 here against 333, and "/A" at 65 is 667 against 722.
    timesBoldItalicWidths[ 32 ] = 250;
    timesBoldItalicWidths[ 33 ] = 389;
    timesBoldItalicWidths[ 34 ] = 555;
    timesBoldItalicWidths[ 35 ] = 500;
    timesBoldItalicWidths[ 36 ] = 500;
    timesBoldItalicWidths[ 37 ] = 833;
    timesBoldItalicWidths[ 38 ] = 778;
    timesBoldItalicWidths[ 39 ] = 333;
    timesBoldItalicWidths[ 40 ] = 333;
    timesBoldItalicWidths[ 41 ] = 333;
    timesBoldItalicWidths[ 42 ] = 500;
    timesBoldItalicWidths[ 43 ] = 570;
    timesBoldItalicWidths[ 44 ] = 250;
    timesBoldItalicWidths[ 45 ] = 333;
    timesBoldItalicWidths[ 46 ] = 250;
    timesBoldItalicWidths[ 47 ] = 278;
    timesBoldItalicWidths[ 48 ] = 500;
    timesBoldItalicWidths[ 49 ] = 500;
    timesBoldItalicWidths[ 50 ] = 500;
    timesBoldItalicWidths[ 51 ] = 500;
    timesBoldItalicWidths[ 52 ] = 500;
    timesBoldItalicWidths[ 53 ] = 500;
    timesBoldItalicWidths[ 54 ] = 500;
    timesBoldItalicWidths[ 55 ] = 500;
    timesBoldItalicWidths[ 56 ] = 500;
    timesBoldItalicWidths[ 57 ] = 500;
    timesBoldItalicWidths[ 58 ] = 333;
    timesBoldItalicWidths[ 59 ] = 333;
    timesBoldItalicWidths[ 60 ] = 570;
    timesBoldItalicWidths[ 61 ] = 570;
    timesBoldItalicWidths[ 62 ] = 570;
    timesBoldItalicWidths[ 63 ] = 500;
    timesBoldItalicWidths[ 64 ] = 832;
    timesBoldItalicWidths[ 65 ] = 667;
    timesBoldItalicWidths[ 66 ] = 667;
    timesBoldItalicWidths[ 67 ] = 667;
    timesBoldItalicWidths[ 68 ] = 722;
    timesBoldItalicWidths[ 69 ] = 667;
    timesBoldItalicWidths[ 70 ] = 667;
    timesBoldItalicWidths[ 71 ] = 722;
    timesBoldItalicWidths[ 72 ] = 778;
    timesBoldItalicWidths[ 73 ] = 389;
    timesBoldItalicWidths[ 74 ] = 500;
    timesBoldItalicWidths[ 75 ] = 667;
    timesBoldItalicWidths[ 76 ] = 611;
    timesBoldItalicWidths[ 77 ] = 889;
    timesBoldItalicWidths[ 78 ] = 722;
    timesBoldItalicWidths[ 79 ] = 722;
    timesBoldItalicWidths[ 80 ] = 611;
    timesBoldItalicWidths[ 81 ] = 722;
    timesBoldItalicWidths[ 82 ] = 667;
    timesBoldItalicWidths[ 83 ] = 556;
    timesBoldItalicWidths[ 84 ] = 611;
    timesBoldItalicWidths[ 85 ] = 722;
    timesBoldItalicWidths[ 86 ] = 667;
    timesBoldItalicWidths[ 87 ] = 889;
    timesBoldItalicWidths[ 88 ] = 667;
    timesBoldItalicWidths[ 89 ] = 611;
    timesBoldItalicWidths[ 90 ] = 611;
    timesBoldItalicWidths[ 91 ] = 333;
    timesBoldItalicWidths[ 92 ] = 278;
    timesBoldItalicWidths[ 93 ] = 333;
    timesBoldItalicWidths[ 94 ] = 570;
    timesBoldItalicWidths[ 95 ] = 500;
    timesBoldItalicWidths[ 96 ] = 333;
    timesBoldItalicWidths[ 97 ] = 500;
    timesBoldItalicWidths[ 98 ] = 500;
    timesBoldItalicWidths[ 99 ] = 444;
    timesBoldItalicWidths[ 100 ] = 500;
    timesBoldItalicWidths[ 101 ] = 444;
    timesBoldItalicWidths[ 102 ] = 333;
    timesBoldItalicWidths[ 103 ] = 500;
    timesBoldItalicWidths[ 104 ] = 556;
    timesBoldItalicWidths[ 105 ] = 278;
    timesBoldItalicWidths[ 106 ] = 278;
    timesBoldItalicWidths[ 107 ] = 500;
    timesBoldItalicWidths[ 108 ] = 278;
    timesBoldItalicWidths[ 109 ] = 778;
    timesBoldItalicWidths[ 110 ] = 556;
    timesBoldItalicWidths[ 111 ] = 500;
    timesBoldItalicWidths[ 112 ] = 500;
    timesBoldItalicWidths[ 113 ] = 500;
    timesBoldItalicWidths[ 114 ] = 389;
    timesBoldItalicWidths[ 115 ] = 389;
    timesBoldItalicWidths[ 116 ] = 278;
    timesBoldItalicWidths[ 117 ] = 556;
    timesBoldItalicWidths[ 118 ] = 444;
    timesBoldItalicWidths[ 119 ] = 667;
    timesBoldItalicWidths[ 120 ] = 500;
    timesBoldItalicWidths[ 121 ] = 444;
    timesBoldItalicWidths[ 122 ] = 389;
    timesBoldItalicWidths[ 123 ] = 348;
    timesBoldItalicWidths[ 124 ] = 220;
    timesBoldItalicWidths[ 125 ] = 348;
    timesBoldItalicWidths[ 126 ] = 570;
    // The upper half starts at 161. 225 ("/AE") is 944 here, where Times-Bold has 1000.
    timesBoldItalicWidths[ 161 ] = 389;
    timesBoldItalicWidths[ 162 ] = 500;
    timesBoldItalicWidths[ 163 ] = 500;
    timesBoldItalicWidths[ 164 ] = 167;
    timesBoldItalicWidths[ 165 ] = 500;
    timesBoldItalicWidths[ 166 ] = 500;
    timesBoldItalicWidths[ 167 ] = 500;
    timesBoldItalicWidths[ 168 ] = 500;
    timesBoldItalicWidths[ 169 ] = 278;
    timesBoldItalicWidths[ 170 ] = 500;
    timesBoldItalicWidths[ 171 ] = 500;
    timesBoldItalicWidths[ 172 ] = 333;
    timesBoldItalicWidths[ 173 ] = 333;
    timesBoldItalicWidths[ 174 ] = 556;
    timesBoldItalicWidths[ 175 ] = 556;
    timesBoldItalicWidths[ 177 ] = 500;
    timesBoldItalicWidths[ 178 ] = 500;
    timesBoldItalicWidths[ 179 ] = 500;
    timesBoldItalicWidths[ 180 ] = 250;
    timesBoldItalicWidths[ 182 ] = 500;
    timesBoldItalicWidths[ 183 ] = 350;
    timesBoldItalicWidths[ 184 ] = 333;
    timesBoldItalicWidths[ 185 ] = 500;
    timesBoldItalicWidths[ 186 ] = 500;
    timesBoldItalicWidths[ 187 ] = 500;
    timesBoldItalicWidths[ 188 ] = 1000;
    timesBoldItalicWidths[ 189 ] = 1000;
    timesBoldItalicWidths[ 191 ] = 500;
    timesBoldItalicWidths[ 193 ] = 333;
    timesBoldItalicWidths[ 194 ] = 333;
    timesBoldItalicWidths[ 195 ] = 333;
    timesBoldItalicWidths[ 196 ] = 333;
    timesBoldItalicWidths[ 197 ] = 333;
    timesBoldItalicWidths[ 198 ] = 333;
    timesBoldItalicWidths[ 199 ] = 333;
    timesBoldItalicWidths[ 200 ] = 333;
    timesBoldItalicWidths[ 202 ] = 333;
    timesBoldItalicWidths[ 203 ] = 333;
    timesBoldItalicWidths[ 205 ] = 333;
    timesBoldItalicWidths[ 206 ] = 333;
    timesBoldItalicWidths[ 207 ] = 333;
    timesBoldItalicWidths[ 208 ] = 1000;
    timesBoldItalicWidths[ 225 ] = 944;
    timesBoldItalicWidths[ 227 ] = 266;
    timesBoldItalicWidths[ 232 ] = 611;
    timesBoldItalicWidths[ 233 ] = 722;
    timesBoldItalicWidths[ 234 ] = 944;
    timesBoldItalicWidths[ 235 ] = 300;
    timesBoldItalicWidths[ 241 ] = 722;
    timesBoldItalicWidths[ 245 ] = 278;
    timesBoldItalicWidths[ 248 ] = 278;
    timesBoldItalicWidths[ 249 ] = 500;
    timesBoldItalicWidths[ 250 ] = 722;
    timesBoldItalicWidths[ 251 ] = 500;
    // In the tail block, "/Aacute".."/Atilde" get 667, matching "/A" at 65 in this face.
    timesBoldItalicWidths[ 256 ] = 667;
    timesBoldItalicWidths[ 257 ] = 667;
    timesBoldItalicWidths[ 258 ] = 667;
    timesBoldItalicWidths[ 259 ] = 667;
    timesBoldItalicWidths[ 260 ] = 667;
    timesBoldItalicWidths[ 261 ] = 667;
    timesBoldItalicWidths[ 262 ] = 667;
    timesBoldItalicWidths[ 263 ] = 667;
    timesBoldItalicWidths[ 264 ] = 667;
    timesBoldItalicWidths[ 265 ] = 667;
    timesBoldItalicWidths[ 266 ] = 667;
    timesBoldItalicWidths[ 267 ] = 722;
    timesBoldItalicWidths[ 268 ] = 389;
    timesBoldItalicWidths[ 269 ] = 389;
    timesBoldItalicWidths[ 270 ] = 389;
    timesBoldItalicWidths[ 271 ] = 389;
    timesBoldItalicWidths[ 272 ] = 722;
    timesBoldItalicWidths[ 273 ] = 722;
    timesBoldItalicWidths[ 274 ] = 722;
    timesBoldItalicWidths[ 275 ] = 722;
    timesBoldItalicWidths[ 276 ] = 722;
    timesBoldItalicWidths[ 277 ] = 722;
    timesBoldItalicWidths[ 278 ] = 556;
    timesBoldItalicWidths[ 279 ] = 611;
    timesBoldItalicWidths[ 280 ] = 722;
    timesBoldItalicWidths[ 281 ] = 722;
    timesBoldItalicWidths[ 282 ] = 722;
    timesBoldItalicWidths[ 283 ] = 722;
    timesBoldItalicWidths[ 284 ] = 611;
    timesBoldItalicWidths[ 285 ] = 611;
    timesBoldItalicWidths[ 286 ] = 611;
    timesBoldItalicWidths[ 287 ] = 500;
    timesBoldItalicWidths[ 288 ] = 500;
    timesBoldItalicWidths[ 289 ] = 500;
    timesBoldItalicWidths[ 290 ] = 500;
    timesBoldItalicWidths[ 291 ] = 500;
    timesBoldItalicWidths[ 292 ] = 500;
    timesBoldItalicWidths[ 293 ] = 220;
    timesBoldItalicWidths[ 294 ] = 444;
    timesBoldItalicWidths[ 295 ] = 747;
    timesBoldItalicWidths[ 296 ] = 400;
    timesBoldItalicWidths[ 297 ] = 570;
    timesBoldItalicWidths[ 298 ] = 444;
    timesBoldItalicWidths[ 299 ] = 444;
    timesBoldItalicWidths[ 300 ] = 444;
    timesBoldItalicWidths[ 301 ] = 444;
    timesBoldItalicWidths[ 302 ] = 500;
    timesBoldItalicWidths[ 303 ] = 278;
    timesBoldItalicWidths[ 304 ] = 278;
    timesBoldItalicWidths[ 305 ] = 278;
    timesBoldItalicWidths[ 306 ] = 278;
    timesBoldItalicWidths[ 307 ] = 606;
    timesBoldItalicWidths[ 308 ] = 606;
    timesBoldItalicWidths[ 309 ] = 576;
    timesBoldItalicWidths[ 310 ] = 570;
    timesBoldItalicWidths[ 311 ] = 556;
    timesBoldItalicWidths[ 312 ] = 500;
    timesBoldItalicWidths[ 313 ] = 500;
    timesBoldItalicWidths[ 314 ] = 500;
    timesBoldItalicWidths[ 315 ] = 500;
    timesBoldItalicWidths[ 316 ] = 750;
    timesBoldItalicWidths[ 317 ] = 750;
    timesBoldItalicWidths[ 318 ] = 300;
    timesBoldItalicWidths[ 319 ] = 500;
    timesBoldItalicWidths[ 320 ] = 570;
    timesBoldItalicWidths[ 321 ] = 747;
    timesBoldItalicWidths[ 322 ] = 389;
    timesBoldItalicWidths[ 323 ] = 500;
    timesBoldItalicWidths[ 324 ] = 750;
    timesBoldItalicWidths[ 325 ] = 300;
    timesBoldItalicWidths[ 326 ] = 1000;
    timesBoldItalicWidths[ 327 ] = 300;
    timesBoldItalicWidths[ 328 ] = 556;
    timesBoldItalicWidths[ 329 ] = 556;
    timesBoldItalicWidths[ 330 ] = 556;
    timesBoldItalicWidths[ 331 ] = 556;
    timesBoldItalicWidths[ 332 ] = 444;
    timesBoldItalicWidths[ 333 ] = 444;
    timesBoldItalicWidths[ 334 ] = 389;
    // Times-Italic. "/plus" at 43 and "/less", "/equal", "/greater" at 60..62 get 675, wider than
    // the 564 of Times-Roman.
    timesItalicWidths[ 32 ] = 250;
    timesItalicWidths[ 33 ] = 333;
    timesItalicWidths[ 34 ] = 420;
    timesItalicWidths[ 35 ] = 500;
    timesItalicWidths[ 36 ] = 500;
    timesItalicWidths[ 37 ] = 833;
    timesItalicWidths[ 38 ] = 778;
    timesItalicWidths[ 39 ] = 333;
    timesItalicWidths[ 40 ] = 333;
    timesItalicWidths[ 41 ] = 333;
    timesItalicWidths[ 42 ] = 500;
    timesItalicWidths[ 43 ] = 675;
    timesItalicWidths[ 44 ] = 250;
    timesItalicWidths[ 45 ] = 333;
    timesItalicWidths[ 46 ] = 250;
    timesItalicWidths[ 47 ] = 278;
    timesItalicWidths[ 48 ] = 500;
    timesItalicWidths[ 49 ] = 500;
    timesItalicWidths[ 50 ] = 500;
    timesItalicWidths[ 51 ] = 500;
    timesItalicWidths[ 52 ] = 500;
    timesItalicWidths[ 53 ] = 500;
    timesItalicWidths[ 54 ] = 500;
    timesItalicWidths[ 55 ] = 500;
    timesItalicWidths[ 56 ] = 500;
    timesItalicWidths[ 57 ] = 500;
    timesItalicWidths[ 58 ] = 333;
    timesItalicWidths[ 59 ] = 333;
    timesItalicWidths[ 60 ] = 675;
    timesItalicWidths[ 61 ] = 675;
    timesItalicWidths[ 62 ] = 675;
    timesItalicWidths[ 63 ] = 500;
    timesItalicWidths[ 64 ] = 920;
    timesItalicWidths[ 65 ] = 611;
    timesItalicWidths[ 66 ] = 611;
    timesItalicWidths[ 67 ] = 667;
    timesItalicWidths[ 68 ] = 722;
    timesItalicWidths[ 69 ] = 611;
    timesItalicWidths[ 70 ] = 611;
    timesItalicWidths[ 71 ] = 722;
    timesItalicWidths[ 72 ] = 722;
    timesItalicWidths[ 73 ] = 333;
    timesItalicWidths[ 74 ] = 444;
    timesItalicWidths[ 75 ] = 667;
    timesItalicWidths[ 76 ] = 556;
    timesItalicWidths[ 77 ] = 833;
    timesItalicWidths[ 78 ] = 667;
    timesItalicWidths[ 79 ] = 722;
    timesItalicWidths[ 80 ] = 611;
    timesItalicWidths[ 81 ] = 722;
    timesItalicWidths[ 82 ] = 611;
    timesItalicWidths[ 83 ] = 500;
    timesItalicWidths[ 84 ] = 556;
    timesItalicWidths[ 85 ] = 722;
    timesItalicWidths[ 86 ] = 611;
    timesItalicWidths[ 87 ] = 833;
    timesItalicWidths[ 88 ] = 611;
    timesItalicWidths[ 89 ] = 556;
    timesItalicWidths[ 90 ] = 556;
    timesItalicWidths[ 91 ] = 389;
    timesItalicWidths[ 92 ] = 278;
    timesItalicWidths[ 93 ] = 389;
    timesItalicWidths[ 94 ] = 422;
    timesItalicWidths[ 95 ] = 500;
    timesItalicWidths[ 96 ] = 333;
    timesItalicWidths[ 97 ] = 500;
    timesItalicWidths[ 98 ] = 500;
    timesItalicWidths[ 99 ] = 444;
    timesItalicWidths[ 100 ] = 500;
    timesItalicWidths[ 101 ] = 444;
    timesItalicWidths[ 102 ] = 278;
    timesItalicWidths[ 103 ] = 500;
    timesItalicWidths[ 104 ] = 500;
    timesItalicWidths[ 105 ] = 278;
    timesItalicWidths[ 106 ] = 278;
    timesItalicWidths[ 107 ] = 444;
    timesItalicWidths[ 108 ] = 278;
    timesItalicWidths[ 109 ] = 722;
    timesItalicWidths[ 110 ] = 500;
    timesItalicWidths[ 111 ] = 500;
    timesItalicWidths[ 112 ] = 500;
    timesItalicWidths[ 113 ] = 500;
    timesItalicWidths[ 114 ] = 389;
    timesItalicWidths[ 115 ] = 389;
    timesItalicWidths[ 116 ] = 278;
    timesItalicWidths[ 117 ] = 500;
    timesItalicWidths[ 118 ] = 444;
    timesItalicWidths[ 119 ] = 667;
    timesItalicWidths[ 120 ] = 444;
    timesItalicWidths[ 121 ] = 444;
    timesItalicWidths[ 122 ] = 389;
    timesItalicWidths[ 123 ] = 400;
    timesItalicWidths[ 124 ] = 275;
    timesItalicWidths[ 125 ] = 400;
    timesItalicWidths[ 126 ] = 541;
    // The upper half starts at 161. 188 ("/ellipsis") is 889 while 189 ("/perthousand") is 1000.
    timesItalicWidths[ 161 ] = 389;
    timesItalicWidths[ 162 ] = 500;
    timesItalicWidths[ 163 ] = 500;
    timesItalicWidths[ 164 ] = 167;
    timesItalicWidths[ 165 ] = 500;
    timesItalicWidths[ 166 ] = 500;
    timesItalicWidths[ 167 ] = 500;
    timesItalicWidths[ 168 ] = 500;
    timesItalicWidths[ 169 ] = 214;
    timesItalicWidths[ 170 ] = 556;
    timesItalicWidths[ 171 ] = 500;
    timesItalicWidths[ 172 ] = 333;
    timesItalicWidths[ 173 ] = 333;
    timesItalicWidths[ 174 ] = 500;
    timesItalicWidths[ 175 ] = 500;
    timesItalicWidths[ 177 ] = 500;
    timesItalicWidths[ 178 ] = 500;
    timesItalicWidths[ 179 ] = 500;
    timesItalicWidths[ 180 ] = 250;
    timesItalicWidths[ 182 ] = 523;
    timesItalicWidths[ 183 ] = 350;
    timesItalicWidths[ 184 ] = 333;
    timesItalicWidths[ 185 ] = 556;
    timesItalicWidths[ 186 ] = 556;
    timesItalicWidths[ 187 ] = 500;
    timesItalicWidths[ 188 ] = 889;
    timesItalicWidths[ 189 ] = 1000;
    timesItalicWidths[ 191 ] = 500;
    timesItalicWidths[ 193 ] = 333;
    timesItalicWidths[ 194 ] = 333;
    timesItalicWidths[ 195 ] = 333;
    timesItalicWidths[ 196 ] = 333;
    timesItalicWidths[ 197 ] = 333;
    timesItalicWidths[ 198 ] = 333;
    timesItalicWidths[ 199 ] = 333;
    timesItalicWidths[ 200 ] = 333;
    timesItalicWidths[ 202 ] = 333;
    timesItalicWidths[ 203 ] = 333;
    timesItalicWidths[ 205 ] = 333;
    timesItalicWidths[ 206 ] = 333;
    timesItalicWidths[ 207 ] = 333;
    timesItalicWidths[ 208 ] = 889;
    timesItalicWidths[ 225 ] = 889;
    timesItalicWidths[ 227 ] = 276;
    timesItalicWidths[ 232 ] = 556;
    timesItalicWidths[ 233 ] = 722;
    timesItalicWidths[ 234 ] = 944;
    timesItalicWidths[ 235 ] = 310;
    timesItalicWidths[ 241 ] = 667;
    timesItalicWidths[ 245 ] = 278;
    timesItalicWidths[ 248 ] = 278;
    timesItalicWidths[ 249 ] = 500;
    timesItalicWidths[ 250 ] = 667;
    timesItalicWidths[ 251 ] = 500;
    // In the tail block, "/Aacute".."/Atilde" get 611, matching italic "/A" at 65.
    timesItalicWidths[ 256 ] = 611;
    timesItalicWidths[ 257 ] = 611;
    timesItalicWidths[ 258 ] = 611;
    timesItalicWidths[ 259 ] = 611;
    timesItalicWidths[ 260 ] = 611;
    timesItalicWidths[ 261 ] = 611;
    timesItalicWidths[ 262 ] = 667;
    timesItalicWidths[ 263 ] = 611;
    timesItalicWidths[ 264 ] = 611;
    timesItalicWidths[ 265 ] = 611;
    timesItalicWidths[ 266 ] = 611;
    timesItalicWidths[ 267 ] = 722;
    timesItalicWidths[ 268 ] = 333;
    timesItalicWidths[ 269 ] = 333;
    timesItalicWidths[ 270 ] = 333;
    timesItalicWidths[ 271 ] = 333;
    timesItalicWidths[ 272 ] = 667;
    timesItalicWidths[ 273 ] = 722;
    timesItalicWidths[ 274 ] = 722;
    timesItalicWidths[ 275 ] = 722;
    timesItalicWidths[ 276 ] = 722;
    timesItalicWidths[ 277 ] = 722;
    timesItalicWidths[ 278 ] = 500;
    timesItalicWidths[ 279 ] = 611;
    timesItalicWidths[ 280 ] = 722;
    timesItalicWidths[ 281 ] = 722;
    timesItalicWidths[ 282 ] = 722;
    timesItalicWidths[ 283 ] = 722;
    timesItalicWidths[ 284 ] = 556;
    timesItalicWidths[ 285 ] = 556;
    timesItalicWidths[ 286 ] = 556;
    timesItalicWidths[ 287 ] = 500;
    timesItalicWidths[ 288 ] = 500;
    timesItalicWidths[ 289 ] = 500;
    timesItalicWidths[ 290 ] = 500;
    timesItalicWidths[ 291 ] = 500;
    timesItalicWidths[ 292 ] = 500;
    timesItalicWidths[ 293 ] = 275;
    timesItalicWidths[ 294 ] = 444;
    timesItalicWidths[ 295 ] = 760;
    timesItalicWidths[ 296 ] = 400;
    timesItalicWidths[ 297 ] = 675;
    timesItalicWidths[ 298 ] = 444;
    timesItalicWidths[ 299 ] = 444;
    timesItalicWidths[ 300 ] = 444;
    timesItalicWidths[ 301 ] = 444;
    timesItalicWidths[ 302 ] = 500;
    timesItalicWidths[ 303 ] = 278;
    timesItalicWidths[ 304 ] = 278;
    timesItalicWidths[ 305 ] = 278;
    timesItalicWidths[ 306 ] = 278;
    timesItalicWidths[ 307 ] = 675;
    timesItalicWidths[ 308 ] = 675;
    timesItalicWidths[ 309 ] = 500;
    timesItalicWidths[ 310 ] = 675;
    timesItalicWidths[ 311 ] = 500;
    timesItalicWidths[ 312 ] = 500;
    timesItalicWidths[ 313 ] = 500;
    timesItalicWidths[ 314 ] = 500;
    timesItalicWidths[ 315 ] = 500;
    timesItalicWidths[ 316 ] = 750;
    timesItalicWidths[ 317 ] = 750;
    timesItalicWidths[ 318 ] = 300;
    timesItalicWidths[ 319 ] = 500;
    timesItalicWidths[ 320 ] = 675;
    timesItalicWidths[ 321 ] = 760;
    timesItalicWidths[ 322 ] = 389;
    timesItalicWidths[ 323 ] = 500;
    timesItalicWidths[ 324 ] = 750;
    timesItalicWidths[ 325 ] = 300;
    timesItalicWidths[ 326 ] = 980;
    timesItalicWidths[ 327 ] = 300;
    timesItalicWidths[ 328 ] = 500;
    timesItalicWidths[ 329 ] = 500;
    timesItalicWidths[ 330 ] = 500;
    timesItalicWidths[ 331 ] = 500;
    timesItalicWidths[ 332 ] = 444;
    timesItalicWidths[ 333 ] = 444;
    timesItalicWidths[ 334 ] = 389;
    // Times-Roman, the last of the twelve 335-slot tables. "/space" is 250 and "/A" at 65 is 722.
    timesRomanWidths[ 32 ] = 250;
    timesRomanWidths[ 33 ] = 333;
    timesRomanWidths[ 34 ] = 408;
    timesRomanWidths[ 35 ] = 500;
    timesRomanWidths[ 36 ] = 500;
    timesRomanWidths[ 37 ] = 833;
    timesRomanWidths[ 38 ] = 778;
    timesRomanWidths[ 39 ] = 333;
    timesRomanWidths[ 40 ] = 333;
    timesRomanWidths[ 41 ] = 333;
    timesRomanWidths[ 42 ] = 500;
    timesRomanWidths[ 43 ] = 564;
    timesRomanWidths[ 44 ] = 250;
    timesRomanWidths[ 45 ] = 333;
    timesRomanWidths[ 46 ] = 250;
    timesRomanWidths[ 47 ] = 278;
    timesRomanWidths[ 48 ] = 500;
    timesRomanWidths[ 49 ] = 500;
    timesRomanWidths[ 50 ] = 500;
    timesRomanWidths[ 51 ] = 500;
    timesRomanWidths[ 52 ] = 500;
    timesRomanWidths[ 53 ] = 500;
    timesRomanWidths[ 54 ] = 500;
    timesRomanWidths[ 55 ] = 500;
    timesRomanWidths[ 56 ] = 500;
    timesRomanWidths[ 57 ] = 500;
    timesRomanWidths[ 58 ] = 278;
    timesRomanWidths[ 59 ] = 278;
    timesRomanWidths[ 60 ] = 564;
    timesRomanWidths[ 61 ] = 564;
    timesRomanWidths[ 62 ] = 564;
    timesRomanWidths[ 63 ] = 444;
    timesRomanWidths[ 64 ] = 921;
    timesRomanWidths[ 65 ] = 722;
    timesRomanWidths[ 66 ] = 667;
    timesRomanWidths[ 67 ] = 667;
    timesRomanWidths[ 68 ] = 722;
    timesRomanWidths[ 69 ] = 611;
    timesRomanWidths[ 70 ] = 556;
    timesRomanWidths[ 71 ] = 722;
    timesRomanWidths[ 72 ] = 722;
    timesRomanWidths[ 73 ] = 333;
    timesRomanWidths[ 74 ] = 389;
    timesRomanWidths[ 75 ] = 722;
    timesRomanWidths[ 76 ] = 611;
    timesRomanWidths[ 77 ] = 889;
    timesRomanWidths[ 78 ] = 722;
    timesRomanWidths[ 79 ] = 722;
    timesRomanWidths[ 80 ] = 556;
    timesRomanWidths[ 81 ] = 722;
    timesRomanWidths[ 82 ] = 667;
    timesRomanWidths[ 83 ] = 556;
    timesRomanWidths[ 84 ] = 611;
    timesRomanWidths[ 85 ] = 722;
    timesRomanWidths[ 86 ] = 722;
    timesRomanWidths[ 87 ] = 944;
    timesRomanWidths[ 88 ] = 722;
    timesRomanWidths[ 89 ] = 722;
    timesRomanWidths[ 90 ] = 611;
    timesRomanWidths[ 91 ] = 333;
    timesRomanWidths[ 92 ] = 278;
    timesRomanWidths[ 93 ] = 333;
    timesRomanWidths[ 94 ] = 469;
    timesRomanWidths[ 95 ] = 500;
    timesRomanWidths[ 96 ] = 333;
    // "/a" at 97 is 444, matching "/aacute" at 287 in the tail block.
    timesRomanWidths[ 97 ] = 444;
    timesRomanWidths[ 98 ] = 500;
    timesRomanWidths[ 99 ] = 444;
    timesRomanWidths[ 100 ] = 500;
    timesRomanWidths[ 101 ] = 444;
    timesRomanWidths[ 102 ] = 333;
    timesRomanWidths[ 103 ] = 500;
    timesRomanWidths[ 104 ] = 500;
    timesRomanWidths[ 105 ] = 278;
    timesRomanWidths[ 106 ] = 278;
    timesRomanWidths[ 107 ] = 500;
    timesRomanWidths[ 108 ] = 278;
    timesRomanWidths[ 109 ] = 778;
    timesRomanWidths[ 110 ] = 500;
    timesRomanWidths[ 111 ] = 500;
    timesRomanWidths[ 112 ] = 500;
    timesRomanWidths[ 113 ] = 500;
    timesRomanWidths[ 114 ] = 333;
    timesRomanWidths[ 115 ] = 389;
    timesRomanWidths[ 116 ] = 278;
    timesRomanWidths[ 117 ] = 500;
    timesRomanWidths[ 118 ] = 500;
    timesRomanWidths[ 119 ] = 722;
    timesRomanWidths[ 120 ] = 500;
    timesRomanWidths[ 121 ] = 500;
    timesRomanWidths[ 122 ] = 444;
    timesRomanWidths[ 123 ] = 480;
    timesRomanWidths[ 124 ] = 200;
    timesRomanWidths[ 125 ] = 480;
    timesRomanWidths[ 126 ] = 541;
    // The upper half starts at 161. 169 ("/quotesingle") is 180, narrower than "/quoteright" at
    // 39.
    timesRomanWidths[ 161 ] = 333;
    timesRomanWidths[ 162 ] = 500;
    timesRomanWidths[ 163 ] = 500;
    timesRomanWidths[ 164 ] = 167;
    timesRomanWidths[ 165 ] = 500;
    timesRomanWidths[ 166 ] = 500;
    timesRomanWidths[ 167 ] = 500;
    timesRomanWidths[ 168 ] = 500;
    timesRomanWidths[ 169 ] = 180;
    timesRomanWidths[ 170 ] = 444;
    timesRomanWidths[ 171 ] = 500;
    timesRomanWidths[ 172 ] = 333;
    timesRomanWidths[ 173 ] = 333;
    timesRomanWidths[ 174 ] = 556;
    timesRomanWidths[ 175 ] = 556;
    timesRomanWidths[ 177 ] = 500;
    timesRomanWidths[ 178 ] = 500;
    timesRomanWidths[ 179 ] = 500;
    timesRomanWidths[ 180 ] = 250;
    timesRomanWidths[ 182 ] = 453;
    timesRomanWidths[ 183 ] = 350;
    timesRomanWidths[ 184 ] = 333;
    timesRomanWidths[ 185 ] = 444;
    timesRomanWidths[ 186 ] = 444;
    timesRomanWidths[ 187 ] = 500;
    timesRomanWidths[ 188 ] = 1000;
    timesRomanWidths[ 189 ] = 1000;
    timesRomanWidths[ 191 ] = 444;
    timesRomanWidths[ 193 ] = 333;
    timesRomanWidths[ 194 ] = 333;
    timesRomanWidths[ 195 ] = 333;
    timesRomanWidths[ 196 ] = 333;
    timesRomanWidths[ 197 ] = 333;
    timesRomanWidths[ 198 ] = 333;
    timesRomanWidths[ 199 ] = 333;
    timesRomanWidths[ 200 ] = 333;
    timesRomanWidths[ 202 ] = 333;
    timesRomanWidths[ 203 ] = 333;
    timesRomanWidths[ 205 ] = 333;
    timesRomanWidths[ 206 ] = 333;
    timesRomanWidths[ 207 ] = 333;
    timesRomanWidths[ 208 ] = 1000;
    timesRomanWidths[ 225 ] = 889;
    timesRomanWidths[ 227 ] = 276;
    timesRomanWidths[ 232 ] = 611;
    timesRomanWidths[ 233 ] = 722;
    timesRomanWidths[ 234 ] = 889;
    timesRomanWidths[ 235 ] = 310;
    timesRomanWidths[ 241 ] = 667;
    timesRomanWidths[ 245 ] = 278;
    timesRomanWidths[ 248 ] = 278;
    timesRomanWidths[ 249 ] = 500;
    timesRomanWidths[ 250 ] = 722;
    timesRomanWidths[ 251 ] = 500;
    // Tail block for Times-Roman. 326 ("/trademark") is 980 rather than 1000.
    timesRomanWidths[ 256 ] = 722;
    timesRomanWidths[ 257 ] = 722;
    timesRomanWidths[ 258 ] = 722;
    timesRomanWidths[ 259 ] = 722;
    timesRomanWidths[ 260 ] = 722;
    timesRomanWidths[ 261 ] = 722;
    timesRomanWidths[ 262 ] = 667;
    timesRomanWidths[ 263 ] = 611;
    timesRomanWidths[ 264 ] = 611;
    timesRomanWidths[ 265 ] = 611;
    timesRomanWidths[ 266 ] = 611;
    timesRomanWidths[ 267 ] = 722;
    timesRomanWidths[ 268 ] = 333;
    timesRomanWidths[ 269 ] = 333;
    timesRomanWidths[ 270 ] = 333;
    timesRomanWidths[ 271 ] = 333;
    timesRomanWidths[ 272 ] = 722;
    timesRomanWidths[ 273 ] = 722;
    timesRomanWidths[ 274 ] = 722;
    timesRomanWidths[ 275 ] = 722;
    timesRomanWidths[ 276 ] = 722;
    timesRomanWidths[ 277 ] = 722;
    timesRomanWidths[ 278 ] = 556;
    timesRomanWidths[ 279 ] = 556;
    timesRomanWidths[ 280 ] = 722;
    timesRomanWidths[ 281 ] = 722;
    timesRomanWidths[ 282 ] = 722;
    timesRomanWidths[ 283 ] = 722;
    timesRomanWidths[ 284 ] = 722;
    timesRomanWidths[ 285 ] = 722;
    timesRomanWidths[ 286 ] = 611;
    timesRomanWidths[ 287 ] = 444;
    timesRomanWidths[ 288 ] = 444;
    timesRomanWidths[ 289 ] = 444;
    timesRomanWidths[ 290 ] = 444;
    timesRomanWidths[ 291 ] = 444;
    timesRomanWidths[ 292 ] = 444;
    timesRomanWidths[ 293 ] = 200;
    timesRomanWidths[ 294 ] = 444;
    timesRomanWidths[ 295 ] = 760;
    timesRomanWidths[ 296 ] = 400;
    timesRomanWidths[ 297 ] = 564;
    timesRomanWidths[ 298 ] = 444;
    timesRomanWidths[ 299 ] = 444;
    timesRomanWidths[ 300 ] = 444;
    timesRomanWidths[ 301 ] = 444;
    timesRomanWidths[ 302 ] = 500;
    timesRomanWidths[ 303 ] = 278;
    timesRomanWidths[ 304 ] = 278;
    timesRomanWidths[ 305 ] = 278;
    timesRomanWidths[ 306 ] = 278;
    timesRomanWidths[ 307 ] = 564;
    timesRomanWidths[ 308 ] = 564;
    timesRomanWidths[ 309 ] = 500;
    timesRomanWidths[ 310 ] = 564;
    timesRomanWidths[ 311 ] = 500;
    timesRomanWidths[ 312 ] = 500;
    timesRomanWidths[ 313 ] = 500;
    timesRomanWidths[ 314 ] = 500;
    timesRomanWidths[ 315 ] = 500;
    timesRomanWidths[ 316 ] = 750;
    timesRomanWidths[ 317 ] = 750;
    timesRomanWidths[ 318 ] = 300;
    timesRomanWidths[ 319 ] = 500;
    timesRomanWidths[ 320 ] = 564;
    timesRomanWidths[ 321 ] = 760;
    timesRomanWidths[ 322 ] = 389;
    timesRomanWidths[ 323 ] = 500;
    timesRomanWidths[ 324 ] = 750;
    timesRomanWidths[ 325 ] = 300;
    timesRomanWidths[ 326 ] = 980;
    timesRomanWidths[ 327 ] = 300;
    timesRomanWidths[ 328 ] = 500;
    timesRomanWidths[ 329 ] = 500;
    timesRomanWidths[ 330 ] = 500;
    timesRomanWidths[ 331 ] = 500;
    timesRomanWidths[ 332 ] = 500;
    timesRomanWidths[ 333 ] = 500;
    timesRomanWidths[ 334 ] = 444;
    // zapfDingbatsWidths is indexed by position in zapfDingbatsNames, so index 32 is "/space"
    // (278) and index 33 is "/a1" (974). Almost all dingbat slots are wide. The narrow exceptions
    // include 120 at 138.
    zapfDingbatsWidths[ 32 ] = 278;
    zapfDingbatsWidths[ 33 ] = 974;
    zapfDingbatsWidths[ 34 ] = 961;
    zapfDingbatsWidths[ 35 ] = 974;
    zapfDingbatsWidths[ 36 ] = 980;
    zapfDingbatsWidths[ 37 ] = 719;
    zapfDingbatsWidths[ 38 ] = 789;
    zapfDingbatsWidths[ 39 ] = 790;
    zapfDingbatsWidths[ 40 ] = 791;
    zapfDingbatsWidths[ 41 ] = 690;
    zapfDingbatsWidths[ 42 ] = 960;
    zapfDingbatsWidths[ 43 ] = 939;
    zapfDingbatsWidths[ 44 ] = 549;
    zapfDingbatsWidths[ 45 ] = 855;
    zapfDingbatsWidths[ 46 ] = 911;
    zapfDingbatsWidths[ 47 ] = 933;
    zapfDingbatsWidths[ 48 ] = 911;
    zapfDingbatsWidths[ 49 ] = 945;
    zapfDingbatsWidths[ 50 ] = 974;
    zapfDingbatsWidths[ 51 ] = 755;
    zapfDingbatsWidths[ 52 ] = 846;
    zapfDingbatsWidths[ 53 ] = 762;
    zapfDingbatsWidths[ 54 ] = 761;
    zapfDingbatsWidths[ 55 ] = 571;
    zapfDingbatsWidths[ 56 ] = 677;
    zapfDingbatsWidths[ 57 ] = 763;
    zapfDingbatsWidths[ 58 ] = 760;
    zapfDingbatsWidths[ 59 ] = 759;
    zapfDingbatsWidths[ 60 ] = 754;
    zapfDingbatsWidths[ 61 ] = 494;
    zapfDingbatsWidths[ 62 ] = 552;
    zapfDingbatsWidths[ 63 ] = 537;
    zapfDingbatsWidths[ 64 ] = 577;
    zapfDingbatsWidths[ 65 ] = 692;
    zapfDingbatsWidths[ 66 ] = 786;
    zapfDingbatsWidths[ 67 ] = 788;
    zapfDingbatsWidths[ 68 ] = 788;
    zapfDingbatsWidths[ 69 ] = 790;
    zapfDingbatsWidths[ 70 ] = 793;
    zapfDingbatsWidths[ 71 ] = 794;
    zapfDingbatsWidths[ 72 ] = 816;
    zapfDingbatsWidths[ 73 ] = 823;
    zapfDingbatsWidths[ 74 ] = 789;
    zapfDingbatsWidths[ 75 ] = 841;
    zapfDingbatsWidths[ 76 ] = 823;
    zapfDingbatsWidths[ 77 ] = 833;
    zapfDingbatsWidths[ 78 ] = 816;
    zapfDingbatsWidths[ 79 ] = 831;
    zapfDingbatsWidths[ 80 ] = 923;
    zapfDingbatsWidths[ 81 ] = 744;
    zapfDingbatsWidths[ 82 ] = 723;
    zapfDingbatsWidths[ 83 ] = 749;
    zapfDingbatsWidths[ 84 ] = 790;
    zapfDingbatsWidths[ 85 ] = 792;
    zapfDingbatsWidths[ 86 ] = 695;
    zapfDingbatsWidths[ 87 ] = 776;
    zapfDingbatsWidths[ 88 ] = 768;
    zapfDingbatsWidths[ 89 ] = 792;
    zapfDingbatsWidths[ 90 ] = 759;
    zapfDingbatsWidths[ 91 ] = 707;
    zapfDingbatsWidths[ 92 ] = 708;
    zapfDingbatsWidths[ 93 ] = 682;
    zapfDingbatsWidths[ 94 ] = 701;
    zapfDingbatsWidths[ 95 ] = 826;
    zapfDingbatsWidths[ 96 ] = 815;
    zapfDingbatsWidths[ 97 ] = 789;
    zapfDingbatsWidths[ 98 ] = 789;
    zapfDingbatsWidths[ 99 ] = 707;
    zapfDingbatsWidths[ 100 ] = 687;
    zapfDingbatsWidths[ 101 ] = 696;
    zapfDingbatsWidths[ 102 ] = 689;
    zapfDingbatsWidths[ 103 ] = 786;
    zapfDingbatsWidths[ 104 ] = 787;
    zapfDingbatsWidths[ 105 ] = 713;
    zapfDingbatsWidths[ 106 ] = 791;
    zapfDingbatsWidths[ 107 ] = 785;
    zapfDingbatsWidths[ 108 ] = 791;
    zapfDingbatsWidths[ 109 ] = 873;
    zapfDingbatsWidths[ 110 ] = 761;
    zapfDingbatsWidths[ 111 ] = 762;
    zapfDingbatsWidths[ 112 ] = 762;
    zapfDingbatsWidths[ 113 ] = 759;
    zapfDingbatsWidths[ 114 ] = 759;
    zapfDingbatsWidths[ 115 ] = 892;
    zapfDingbatsWidths[ 116 ] = 892;
    zapfDingbatsWidths[ 117 ] = 788;
    zapfDingbatsWidths[ 118 ] = 784;
    zapfDingbatsWidths[ 119 ] = 438;
    zapfDingbatsWidths[ 120 ] = 138;
    zapfDingbatsWidths[ 121 ] = 277;
    zapfDingbatsWidths[ 122 ] = 415;
    zapfDingbatsWidths[ 123 ] = 392;
    zapfDingbatsWidths[ 124 ] = 392;
    zapfDingbatsWidths[ 125 ] = 668;
    zapfDingbatsWidths[ 126 ] = 668;
    // Codes 161..239 are all named in the dingbat table and get widths with no gaps. 172..211
    // share 788.
    zapfDingbatsWidths[ 161 ] = 732;
    zapfDingbatsWidths[ 162 ] = 544;
    zapfDingbatsWidths[ 163 ] = 544;
    zapfDingbatsWidths[ 164 ] = 910;
    zapfDingbatsWidths[ 165 ] = 667;
    zapfDingbatsWidths[ 166 ] = 760;
    zapfDingbatsWidths[ 167 ] = 760;
    zapfDingbatsWidths[ 168 ] = 776;
    zapfDingbatsWidths[ 169 ] = 595;
    zapfDingbatsWidths[ 170 ] = 694;
    zapfDingbatsWidths[ 171 ] = 626;
    zapfDingbatsWidths[ 172 ] = 788;
    zapfDingbatsWidths[ 173 ] = 788;
    zapfDingbatsWidths[ 174 ] = 788;
    zapfDingbatsWidths[ 175 ] = 788;
    zapfDingbatsWidths[ 176 ] = 788;
    zapfDingbatsWidths[ 177 ] = 788;
    zapfDingbatsWidths[ 178 ] = 788;
    zapfDingbatsWidths[ 179 ] = 788;
    zapfDingbatsWidths[ 180 ] = 788;
    zapfDingbatsWidths[ 181 ] = 788;
    zapfDingbatsWidths[ 182 ] = 788;
    zapfDingbatsWidths[ 183 ] = 788;
    zapfDingbatsWidths[ 184 ] = 788;
    zapfDingbatsWidths[ 185 ] = 788;
    zapfDingbatsWidths[ 186 ] = 788;
    zapfDingbatsWidths[ 187 ] = 788;
    zapfDingbatsWidths[ 188 ] = 788;
    zapfDingbatsWidths[ 189 ] = 788;
    zapfDingbatsWidths[ 190 ] = 788;
    zapfDingbatsWidths[ 191 ] = 788;
    zapfDingbatsWidths[ 192 ] = 788;
    zapfDingbatsWidths[ 193 ] = 788;
    zapfDingbatsWidths[ 194 ] = 788;
    zapfDingbatsWidths[ 195 ] = 788;
    zapfDingbatsWidths[ 196 ] = 788;
    zapfDingbatsWidths[ 197 ] = 788;
    zapfDingbatsWidths[ 198 ] = 788;
    zapfDingbatsWidths[ 199 ] = 788;
    zapfDingbatsWidths[ 200 ] = 788;
    zapfDingbatsWidths[ 201 ] = 788;
    zapfDingbatsWidths[ 202 ] = 788;
    zapfDingbatsWidths[ 203 ] = 788;
    zapfDingbatsWidths[ 204 ] = 788;
    zapfDingbatsWidths[ 205 ] = 788;
    zapfDingbatsWidths[ 206 ] = 788;
    zapfDingbatsWidths[ 207 ] = 788;
    zapfDingbatsWidths[ 208 ] = 788;
    zapfDingbatsWidths[ 209 ] = 788;
    zapfDingbatsWidths[ 210 ] = 788;
    zapfDingbatsWidths[ 211 ] = 788;
    zapfDingbatsWidths[ 212 ] = 894;
    zapfDingbatsWidths[ 213 ] = 838;
    // Index 214 gets 1016. It is one of the few dingbat widths above 1000.
    zapfDingbatsWidths[ 214 ] = 1016;
    zapfDingbatsWidths[ 215 ] = 458;
    zapfDingbatsWidths[ 216 ] = 748;
    zapfDingbatsWidths[ 217 ] = 924;
    zapfDingbatsWidths[ 218 ] = 748;
    zapfDingbatsWidths[ 219 ] = 918;
    zapfDingbatsWidths[ 220 ] = 927;
    zapfDingbatsWidths[ 221 ] = 928;
    zapfDingbatsWidths[ 222 ] = 928;
    zapfDingbatsWidths[ 223 ] = 834;
    zapfDingbatsWidths[ 224 ] = 873;
    zapfDingbatsWidths[ 225 ] = 828;
    zapfDingbatsWidths[ 226 ] = 924;
    zapfDingbatsWidths[ 227 ] = 924;
    zapfDingbatsWidths[ 228 ] = 917;
    zapfDingbatsWidths[ 229 ] = 930;
    zapfDingbatsWidths[ 230 ] = 931;
    zapfDingbatsWidths[ 231 ] = 463;
    zapfDingbatsWidths[ 232 ] = 883;
    zapfDingbatsWidths[ 233 ] = 836;
    zapfDingbatsWidths[ 234 ] = 836;
    zapfDingbatsWidths[ 235 ] = 867;
    zapfDingbatsWidths[ 236 ] = 867;
    zapfDingbatsWidths[ 237 ] = 696;
    zapfDingbatsWidths[ 238 ] = 696;
    zapfDingbatsWidths[ 239 ] = 874;
    // Position 240 is null in zapfDingbatsNames and stays 0. The run resumes at 241.
    zapfDingbatsWidths[ 241 ] = 874;
    zapfDingbatsWidths[ 242 ] = 760;
    zapfDingbatsWidths[ 243 ] = 946;
    zapfDingbatsWidths[ 244 ] = 771;
    zapfDingbatsWidths[ 245 ] = 865;
    zapfDingbatsWidths[ 246 ] = 771;
    zapfDingbatsWidths[ 247 ] = 888;
    zapfDingbatsWidths[ 248 ] = 967;
    zapfDingbatsWidths[ 249 ] = 888;
    zapfDingbatsWidths[ 250 ] = 831;
    zapfDingbatsWidths[ 251 ] = 873;
    zapfDingbatsWidths[ 252 ] = 927;
    zapfDingbatsWidths[ 253 ] = 970;
    zapfDingbatsWidths[ 254 ] = 918;
    // Position 255 is null and skipped. 256..269 belong to "/a85" through "/a96", the names stored
    // past the byte range. 269 is the last slot of the 270-element array.
    zapfDingbatsWidths[ 256 ] = 509;
    zapfDingbatsWidths[ 257 ] = 410;
    zapfDingbatsWidths[ 258 ] = 509;
    zapfDingbatsWidths[ 259 ] = 410;
    zapfDingbatsWidths[ 260 ] = 234;
    zapfDingbatsWidths[ 261 ] = 234;
    zapfDingbatsWidths[ 262 ] = 390;
    zapfDingbatsWidths[ 263 ] = 390;
    zapfDingbatsWidths[ 264 ] = 276;
    zapfDingbatsWidths[ 265 ] = 276;
    zapfDingbatsWidths[ 266 ] = 317;
    zapfDingbatsWidths[ 267 ] = 317;
    zapfDingbatsWidths[ 268 ] = 334;
    zapfDingbatsWidths[ 269 ] = 334;

    // Groups the twelve 335-slot tables in families of four: Courier at 0..3, Helvetica at 4..7,
    // Times at 8..11. Within each family the order is upright, slanted, bold, then bold slanted.
    // This order is not the one used in standardFonts, where bold comes before slanted. The array
    // holds references, so a width written through allWidths is seen through standardFonts as
    // well. The field is static but not final.
    allWidths = new short[][] {
      courierWidths, courierObliqueWidths, courierBoldWidths, courierBoldObliqueWidths,
      helveticaWidths, helveticaObliqueWidths, helveticaBoldWidths, helveticaBoldObliqueWidths,
      timesRomanWidths, timesItalicWidths, timesBoldWidths, timesBoldItalicWidths
    };

    // The fourteen fonts, sorted by name. The twelve Latin fonts share standardEncoding, "/Symbol"
    // gets symbolEncoding, and "/ZapfDingbats" gets zapfDingbatsEncoding, each paired with the
    // width array whose length matches its name table. Every name keeps the leading slash, so
    // lookups must include it, for example "/Helvetica".
    standardFonts = new StandardFontMetrics[] {
      new StandardFontMetrics("/Courier", courierWidths, standardEncoding),
      new StandardFontMetrics("/Courier-Bold", courierBoldWidths, standardEncoding),
      new StandardFontMetrics("/Courier-BoldOblique", courierBoldObliqueWidths, standardEncoding),
      new StandardFontMetrics("/Courier-Oblique", courierObliqueWidths, standardEncoding),
      new StandardFontMetrics("/Helvetica", helveticaWidths, standardEncoding),
      new StandardFontMetrics("/Helvetica-Bold", helveticaBoldWidths, standardEncoding),
      new StandardFontMetrics("/Helvetica-BoldOblique", helveticaBoldObliqueWidths, standardEncoding),
      new StandardFontMetrics("/Helvetica-Oblique", helveticaObliqueWidths, standardEncoding),
      new StandardFontMetrics("/Symbol", symbolWidths, symbolEncoding),
      new StandardFontMetrics("/Times-Bold", timesBoldWidths, standardEncoding),
      new StandardFontMetrics("/Times-BoldItalic", timesBoldItalicWidths, standardEncoding),
      new StandardFontMetrics("/Times-Italic", timesItalicWidths, standardEncoding),
      new StandardFontMetrics("/Times-Roman", timesRomanWidths, standardEncoding),
      new StandardFontMetrics("/ZapfDingbats", zapfDingbatsWidths, zapfDingbatsEncoding)
    };
  }

  /**
   * Stores the three parts as given. The widths array is held by reference, so the same array
   * object is shared with allWidths.
   */
  StandardFontMetrics(String fontName, short[] widths, FontEncoding encoding) {
    // Interning makes equal names share one String object, which is what lets findByName compare
    // with ==. A null name would throw here. All shown calls pass non-null literals.
    this.fontName = fontName.intern();
    this.widths = widths;
    this.encoding = encoding;
  }

  // Looks up a standard font by identity of its interned name
  static StandardFontMetrics findByName(String fontName) {
    // Linear scan over the fourteen entries. The comparison is by reference, so only an interned
    // string matches, such as a literal or the result of intern(). For example,
    // findByName("/Courier") returns the Courier entry, but a String built at runtime with the
    // same characters and not interned finds nothing. A null argument equals no stored name,
    // because all stored names are non-null.
    for (int i = 0; i < standardFonts.length; ++i)
      if (standardFonts[i].fontName == fontName)
        return standardFonts[i];
    // Reached when no entry is the same object as the argument, including names that differ only
    // in case or lack the leading slash. Callers must handle the null result.
    return null;
  }

}
