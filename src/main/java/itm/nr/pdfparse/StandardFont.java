/*
 * Maps a font described by a FontSource, plus four matrix values, to a java.awt.Font and a
 * 256-entry table from the font's single-byte codes to characters. getInstance is the entry point.
 * It looks in a 16-slot static cache kept in most-recently-used order and keyed by the font
 * reference and the exact matrix values, and it runs the constructor only on a miss. The
 * constructor either finds the PDF base font name in standardFonts or derives a Java family and
 * style from the source's flags, possibly scaling the matrix by the width of 'm'. It then sets the
 * AWT size from the matrix and fills charCodes by looking up each glyph name in the chosen
 * Encoding. The three static encodings are shared by every instance, and the constructor extends
 * them with addName.
 */
package itm.nr.pdfparse;

import java.awt.Font;

class StandardFont
{
	/**
	 * Number of instances kept in the static cache; once 16 distinct fonts are cached, getInstance
	 * drops the least recently used one to make room for a new one.
	 */
	private static final int cacheSize = 16;

	/**
	 * Glyph names by position, handed to Encoding with 0 as its second argument; null entries,
	 * including the first 32, give no name for that position, and names missing here such as
	 * /emdash and /bullet are added by the constructor.
	 */
	private static final String[] standardNames =
		{ null, null, null, null, null, null, null, null, null, null,
		  null, null, null, null, null, null, null, null, null, null,
		  null, null, null, null, null, null, null, null, null, null,
		  null, null,
		  "/space", "/exclam", "/quotedbl", "/numbersign",
		  "/dollar", "/percent", "/ampersand", "/quotesingle",
		  "/parenleft", "/parenright", "/asterisk", "/plus",
		  "/comma", "/minus", "/period", "/slash",
		  "/zero", "/one", "/two", "/three", "/four",
		  "/five", "/six", "/seven", "/eight", "/nine",
		  "/colon", "/semicolon", "/less", "/equal",
		  "/greater", "/question", "/at", "/A", "/B",
		  "/C", "/D", "/E", "/F", "/G", "/H", "/I", "/J",
		  "/K", "/L", "/M", "/N", "/O", "/P", "/Q", "/R",
		  "/S", "/T", "/U", "/V", "/W", "/X", "/Y", "/Z",
		  "/bracketleft", "/backslash", "/bracketright",
		  "/asciicircum", "/underscore", "/grave", "/a", "/b",
		  "/c", "/d", "/e", "/f", "/g", "/h", "/i", "/j",
		  "/k", "/l", "/m", "/n", "/o", "/p", "/q", "/r",
		  "/s", "/t", "/u", "/v", "/w", "/x", "/y", "/z",
		  "/braceleft", "/bar", "/braceright", "/asciitilde",
		  null, null, null, null, null, null, null, null, null, null,
		  null, null, null, null, null, null, null, null, null, null,
		  null, null, null, null, null, null, null, null, null, null,
		  null, null, null, null,
		  "/exclamdown", "/cent", "/sterling", "/currency",
		  "/yen", "/brokenbar", "/section", "/dieresis", "/copyright",
		  "/ordfeminine", "/guillemotleft", "/logicalnot", "/endash",
		  "/registered", "/macron", "/degree", "/plusminus",
		  "/twosuperior", "/threesuperior", "/acute", "/mu",
		  "/paragraph", "/periodcentered", "/cedilla", "/onesuperior",
		  "/ordmasculine", "/guillemotright", "/onequarter", "/onehalf",
		  "/threequarters", "/questiondown", "/Agrave", "/Aacute",
		  "/Acircumflex", "/Atilde", "/Adieresis", "/Aring", "/AE",
		  "/Ccedilla", "/Egrave", "/Eacute", "/Ecircumflex", "/Edieresis",
		  "/Igrave", "/Iacute", "/Icircumflex", "/Idieresis", "/Eth",
		  "/Ntilde", "/Ograve", "/Oacute", "/Ocircumflex", "/Otilde",
		  "/Odieresis", "/multiply", "/Oslash", "/Ugrave", "/Uacute",
		  "/Ucircumflex", "/Udieresis", "/Yacute", "/Thorn", "/germandbls",
		  "/agrave", "/aacute", "/acircumflex", "/atilde", "/adieresis",
		  "/aring", "/ae", "/ccedilla", "/egrave", "/eacute",
		  "/ecircumflex", "/edieresis", "/igrave", "/iacute", "/icircumflex",
		  "/idieresis", "/eth", "/ntilde", "/ograve", "/oacute",
		  "/ocircumflex", "/otilde", "/odieresis", "/divide", "/oslash",
		  "/ugrave", "/uacute", "/ucircumflex", "/udieresis", "/yacute",
		  "/thorn", "/ydieresis" };

	/**
	 * Used by every listed font except Symbol and ZapfDingbats, and by every font that falls back
	 * to the metrics table.
	 */
	private static final Encoding standardEncoding = 
	new Encoding(standardNames, 0);

	/**
	 * Glyph names by position for ZapfDingbats, given to Encoding with 9984 rather than 0 as the
	 * second argument.
	 */
	private static final String[] zapfNames = 
		{ null, "/a1", "/a2", "/a202", "/a3", "/a4", "/a5", "/a119",
		  "/a118", "/a117", "/a11", "/a12", "/a13", "/a14", "/a15",
		  "/a16", "/a105", "/a17", "/a18", "/a19", "/a20", "/a21",
		  "/a22", "/a23", "/a24", "/a25", "/a26", "/a27", "/a28",
		  "/a6", "/a7", "/a8", "/a9", "/a10", "/a29", "/a30", "/a31",
		  "/a32", "/a33", "/a34", "/a35", "/a36", "/a37", "/a38",
		  "/a39", "/a40", "/a41", "/a42", "/a43", "/a44", "/a45",
		  "/a46", "/a47", "/a48", "/a49", "/a50", "/a51", "/a52",
		  "/a53", "/a54", "/a55", "/a56", "/a57", "/a58", "/a59",
		  "/a60", "/a61", "/a62", "/a63", "/a64", "/a65", "/a66",
		  "/a67", "/a68", "/a69", "/a70", "/a71", "/a72", "/a73",
		  "/a74", "/a203", "/a75", "/a204", "/a76", "/a77", "/a78",
		  "/a79", "/a81", "/a82", "/a83", "/a84", "/a97", "/a98",
		  "/a99", "/a100", null, null, "/a101", "/a102", "/a103", "/a104",
		  "/a106", "/a107", "/a108", "/a112", "/a111", "/a110", "/a109",
		  "/a120", "/a121", "/a122", "/a123", "/a124", "/a125", "/a126",
		  "/a127", "/a128", "/a129", "/a130", "/a131", "/a132", "/a133",
		  "/a134", "/a135", "/a136", "/a137", "/a138", "/a139", "/a140",
		  "/a141", "/a142", "/a143", "/a144", "/a145", "/a146", "/a147",
		  "/a148", "/a149", "/a150", "/a151", "/a152", "/a153", "/a154",
		  "/a155", "/a156", "/a157", "/a158", "/a159", "/a160", "/a161",
		  "/a163", "/a164", "/a196", "/a165", "/a192", "/a166", "/a167",
		  "/a168", "/a169", "/a170", "/a171", "/a172", "/a173", "/a162",
		  "/a174", "/a175", "/a176", "/a177", "/a178", "/a179", "/a193",
		  "/a180", "/a199", "/a181", "/a200", "/a182", null, "/a201",
		  "/a183", "/a184", "/a197", "/a185", "/a194", "/a198", "/a186",
		  "/a195", "/a187", "/a188", "/a189", "/a190", "/a191", null };

	private static final Encoding zapfEncoding =
	new Encoding(zapfNames, 9984);

	/**
	 * Starts empty; every name it holds comes from the addName calls in the constructor.
	 */
	private static final Encoding symbolEncoding =
	new Encoding();

	/**
	 * One known PDF base font: the Java logical family and AWT style to draw it with, and the
	 * encoding its glyph names are looked up in; style uses the java.awt.Font values PLAIN 0, BOLD
	 * 1, ITALIC 2, and 3 for both.
	 */
	private static class FontEntry
	{
		String pdfName;
		String javaFamily;
		int style;
		Encoding encoding;

		FontEntry(String name, String family, int s, Encoding enc)
		{
			// Interned so the constructor can find this entry by comparing references with the
			// string from getFontName.
			pdfName = name.intern();
			javaFamily = family;
			style = s;
			encoding = enc;
		}
	}

	/**
	 * Fallback family and style for a font not in standardFonts, with a reference width that the
	 * constructor compares against the width the font reports for 'm'.
	 */
	private static class MetricEntry
	{
		String family;
		int style;
		double width;

		MetricEntry(String f, int s, double w)
		{ family = f; style = s; width = w; }
	}

	/**
	 * Searched in order by reference equality on pdfName; a name not listed here sends the
	 * constructor to the metrics fallback.
	 */
	private static final FontEntry[] standardFonts =
	{
		new FontEntry("/Courier", "Monospaced", 0, standardEncoding),
		new FontEntry("/Courier-Bold", "Monospaced", 1, standardEncoding),
		new FontEntry("/Courier-BoldOblique", "Monospaced", 3, standardEncoding),
		new FontEntry("/Courier-Oblique", "Monospaced", 2, standardEncoding),
		new FontEntry("/Helvetica", "SansSerif", 0, standardEncoding),
		new FontEntry("/Helvetica-Bold", "SansSerif", 1, standardEncoding),
		new FontEntry("/Helvetica-BoldOblique", "SansSerif", 3, standardEncoding),
		new FontEntry("/Helvetica-Oblique", "SansSerif", 2, standardEncoding),
		new FontEntry("/Symbol", "Symbol", 0, symbolEncoding),
		new FontEntry("/Times-Bold", "Serif", 1, standardEncoding),
		new FontEntry("/Times-BoldItalic", "Serif", 3, standardEncoding),
		new FontEntry("/Times-Italic", "Serif", 2, standardEncoding),
		new FontEntry("/Times-Roman", "Serif", 0, standardEncoding),
		new FontEntry("/ZapfDingbats", "Serif", 0, zapfEncoding)
	};

	/**
	 * Order matters: the constructor computes an index as 0, 4 or 8 for sans-serif, serif or fixed
	 * pitch, plus 1 if italic and 2 if bold, so each family's four rows must stay together and in
	 * this order.
	 */
	private static final MetricEntry[] metrics =
	{
		new MetricEntry("SansSerif", 0, 0.833),
		new MetricEntry("SansSerif", 2, 0.833),
		new MetricEntry("SansSerif", 1, 0.889),
		new MetricEntry("SansSerif", 3, 0.889),
		new MetricEntry("Serif", 0, 0.788),
		new MetricEntry("Serif", 2, 0.722),
		new MetricEntry("Serif", 1, 0.833),
		new MetricEntry("Serif", 3, 0.778),
		new MetricEntry("Monospaced", 0, 0.600),
		new MetricEntry("Monospaced", 2, 0.600),
		new MetricEntry("Monospaced", 1, 0.600),
		new MetricEntry("Monospaced", 3, 0.600)
	};

	/**
	 * Filled from slot 0 with no gaps and kept most recently used first, so the first null slot
	 * ends the search in getInstance.
	 */
	private static StandardFont[] cache = new StandardFont[cacheSize];


	/**
	 * The reference and the four matrix values form the cache key tested by matches; they take the
	 * caller's arguments before the constructor scales its local a to d, so a later request with
	 * the same arguments still hits.
	 */
	private PdfRef fontContext;
	private double matrixA, matrixB, matrixC, matrixD;
	private Font awtFont;
	/**
	 * One character per single-byte code 0 to 255, where 0 means no mapping was found.
	 */
	private char[] charCodes;


	/**
	 * The addName calls must come before the charCodes loop, which looks names up in these same
	 * shared encodings; each construction repeats them on the static objects.
	 */
	StandardFont(FontSource fi,
	             double a, double b, double c, double d)
	{
		// add some common missing standard encoding chars
		standardEncoding.addName(0x2014, "/emdash");
		standardEncoding.addName(0x2D, "/hyphen");
		standardEncoding.addName(0x2044, "/fraction");
		standardEncoding.addName(0x2022, "/bullet");
		standardEncoding.addName(0x2122, "/trademark");
		standardEncoding.addName(0xFB01, "/fi");
		standardEncoding.addName(0xFB02, "/fl");
		standardEncoding.addName(0x0152, "/OE");
		standardEncoding.addName(0x0153, "/oe");
		standardEncoding.addName(0x2026, "/ellipsis");
		standardEncoding.addName(0x2018, "/quoteleft");
		standardEncoding.addName(0x2019, "/quoteright");
		standardEncoding.addName(0x201C, "/quotedblleft");
		standardEncoding.addName(0x201D, "/quotedblright");
		standardEncoding.addName(0x0141, "/Lslash");
		standardEncoding.addName(0x0160, "/Scaron");
		standardEncoding.addName(0x017D, "/Zcaron");
		standardEncoding.addName(0x0178, "/Ydieresis");
		standardEncoding.addName(0x030A, "/ring");
		standardEncoding.addName(0x0306, "/breve");
		standardEncoding.addName(0x030C, "/caron");
		standardEncoding.addName(0x0302, "/circumflex");
		standardEncoding.addName(0x2020, "/dagger");
		standardEncoding.addName(0x2021, "/daggerdbl");
		standardEncoding.addName(0x0307, "/dotaccent");
		standardEncoding.addName(0x0131, "/dotlessi");
		standardEncoding.addName(0x0192, "/florin");
		standardEncoding.addName(0x2039, "/guilsinglleft");
		standardEncoding.addName(0x203A, "/guilsinglright");
		standardEncoding.addName(0x030B, "/hungarumlaut");
		standardEncoding.addName(0x0142, "/lslash");
		standardEncoding.addName(0x0328, "/ogonek");
		standardEncoding.addName(0x2030, "/perthousand");
		standardEncoding.addName(0x201E, "/quotedblbase");
		standardEncoding.addName(0x201A, "/quotesinglbase");
		standardEncoding.addName(0x0161, "/scaron");
		standardEncoding.addName(0x0303, "/tilde");
		standardEncoding.addName(0x017E, "/zcaron");

		// ZapfDingbats and Symbol get /space here; the calls that follow make up Symbol's whole
		// table.
		zapfEncoding.addName(0x20, "/space");
		symbolEncoding.addName(0x20, "/space");
		symbolEncoding.addName(0x21, "/exclam");
		symbolEncoding.addName(0x2200, "/universal");
		symbolEncoding.addName(0x23, "/numbersign");
		symbolEncoding.addName(0x2203, "/existential");
		symbolEncoding.addName(0x25, "/percent");
		symbolEncoding.addName(0x26, "/ampersand");
		symbolEncoding.addName(0x220D, "/suchthat");
		symbolEncoding.addName(0x28, "/parenleft");
		symbolEncoding.addName(0x29, "/parenright");
		symbolEncoding.addName(0x2217, "/asteriskmath");
		symbolEncoding.addName(0x2B, "/plus");
		symbolEncoding.addName(0x2C, "/comma");
		symbolEncoding.addName(0x2212, "/minus");
		symbolEncoding.addName(0x2E, "/period");
		symbolEncoding.addName(0x2F, "/slash");
		symbolEncoding.addName(0x30, "/zero");
		symbolEncoding.addName(0x31, "/one");
		symbolEncoding.addName(0x32, "/two");
		symbolEncoding.addName(0x33, "/three");
		symbolEncoding.addName(0x34, "/four");
		symbolEncoding.addName(0x35, "/five");
		symbolEncoding.addName(0x36, "/six");
		symbolEncoding.addName(0x37, "/seven");
		symbolEncoding.addName(0x38, "/eight");
		symbolEncoding.addName(0x39, "/nine");
		symbolEncoding.addName(0x3A, "/colon");
		symbolEncoding.addName(0x3B, "/semicolon");
		symbolEncoding.addName(0x3C, "/less");
		symbolEncoding.addName(0x3D, "/equal");
		symbolEncoding.addName(0x3E, "/greater");
		symbolEncoding.addName(0x3F, "/question");
		symbolEncoding.addName(0x2245, "/congruent");
		symbolEncoding.addName(0x391, "/Alpha");
		symbolEncoding.addName(0x392, "/Beta");
		symbolEncoding.addName(0x3A7, "/Chi");
		symbolEncoding.addName(0x394, "/Delta");
		symbolEncoding.addName(0x395, "/Epsilon");
		symbolEncoding.addName(0x3A6, "/Phi");
		symbolEncoding.addName(0x393, "/Gamma");
		symbolEncoding.addName(0x397, "/Eta");
		symbolEncoding.addName(0x399, "/Iota");
		symbolEncoding.addName(0x3D1, "/theta1");
		symbolEncoding.addName(0x39A, "/Kappa");
		symbolEncoding.addName(0x39B, "/Lambda");
		symbolEncoding.addName(0x39C, "/Mu");
		symbolEncoding.addName(0x39D, "/Nu");
		symbolEncoding.addName(0x39F, "/Omicron");
		symbolEncoding.addName(0x3A0, "/Pi");
		symbolEncoding.addName(0x398, "/Theta");
		symbolEncoding.addName(0x3A1, "/Rho");
		symbolEncoding.addName(0x3A3, "/Sigma");
		symbolEncoding.addName(0x3A4, "/Tau");
		symbolEncoding.addName(0x3A5, "/Upsilon");
		symbolEncoding.addName(0x3C2, "/sigma1");
		symbolEncoding.addName(0x3A9, "/Omega");
		symbolEncoding.addName(0x39E, "/Xi");
		symbolEncoding.addName(0x3A8, "/Psi");
		symbolEncoding.addName(0x396, "/Zeta");
		symbolEncoding.addName(0x5B, "/bracketleft");
		symbolEncoding.addName(0x2234, "/therefore");
		symbolEncoding.addName(0x5D, "/bracketright");
		symbolEncoding.addName(0x22A5, "/perpendicular");
		symbolEncoding.addName(0x5F, "/underscore");
		symbolEncoding.addName(0x3B1, "/alpha");
		symbolEncoding.addName(0x3B2, "/beta");
		symbolEncoding.addName(0x3C7, "/chi");
		symbolEncoding.addName(0x3B4, "/delta");
		symbolEncoding.addName(0x3B5, "/epsilon");
		symbolEncoding.addName(0x3C6, "/phi");
		symbolEncoding.addName(0x3B3, "/gamma");
		symbolEncoding.addName(0x3B7, "/eta");
		symbolEncoding.addName(0x3B9, "/iota");
		symbolEncoding.addName(0x3D5, "/phi1");
		symbolEncoding.addName(0x3BA, "/kappa");
		symbolEncoding.addName(0x3BB, "/lambda");
		symbolEncoding.addName(0x3BC, "/mu");
		symbolEncoding.addName(0x3BD, "/nu");
		symbolEncoding.addName(0x3BF, "/omicron");
		symbolEncoding.addName(0x3C0, "/pi");
		symbolEncoding.addName(0x3B8, "/theta");
		symbolEncoding.addName(0x3C1, "/rho");
		symbolEncoding.addName(0x3C3, "/sigma");
		symbolEncoding.addName(0x3C4, "/tau");
		symbolEncoding.addName(0x3C5, "/upsilon");
		symbolEncoding.addName(0x3D6, "/omega1");
		symbolEncoding.addName(0x3C9, "/omega");
		symbolEncoding.addName(0x3BE, "/xi");
		symbolEncoding.addName(0x3C8, "/psi");
		symbolEncoding.addName(0x3B6, "/zeta");
		symbolEncoding.addName(0x7B, "/braceleft");
		symbolEncoding.addName(0x2223, "/bar");
		symbolEncoding.addName(0x7D, "/braceright");
		symbolEncoding.addName(0x223C, "/similar");
		symbolEncoding.addName(0x3D2, "/Upsilon1");
		symbolEncoding.addName(0x2032, "/minute");
		symbolEncoding.addName(0x2264, "/lessequal");
		symbolEncoding.addName(0x2215, "/fraction");
		symbolEncoding.addName(0x221E, "/infinity");
		symbolEncoding.addName(0x0192, "/florin");
		symbolEncoding.addName(0xB0, "/degree");
		symbolEncoding.addName(0xB1, "/plusminus");
		symbolEncoding.addName(0x2033, "/second");
		symbolEncoding.addName(0x2265, "/greaterequal");
		symbolEncoding.addName(0xD7, "/multiply");
		symbolEncoding.addName(0x221D, "/proportional");
		symbolEncoding.addName(0x2202, "/partialdiff");
		symbolEncoding.addName(0x2219, "/bullet");
		symbolEncoding.addName(0xF7, "/divide");
		symbolEncoding.addName(0x2260, "/notequal");
		symbolEncoding.addName(0x2261, "/equivalence");
		symbolEncoding.addName(0x2248, "/approxequal");
		symbolEncoding.addName(0x2026, "/ellipsis");
		symbolEncoding.addName(0x2135, "/aleph");
		symbolEncoding.addName(0x2111, "/Ifraktur");
		symbolEncoding.addName(0x211C, "/Rfraktur");
		symbolEncoding.addName(0x2118, "/weierstrass");
		symbolEncoding.addName(0x2297, "/circlemultiply");
		symbolEncoding.addName(0x2295, "/circleplus");
		symbolEncoding.addName(0x2205, "/emptyset");
		symbolEncoding.addName(0x2229, "/intersection");
		symbolEncoding.addName(0x222A, "/union");
		symbolEncoding.addName(0x2283, "/propersuperset");
		symbolEncoding.addName(0x2287, "/reflexsuperset");
		symbolEncoding.addName(0x2284, "/notsubset");
		symbolEncoding.addName(0x2282, "/propersubset");
		symbolEncoding.addName(0x2286, "/reflexsubset");
		symbolEncoding.addName(0x2208, "/element");
		symbolEncoding.addName(0x2209, "/notelement");
		symbolEncoding.addName(0x2220, "/angle");
		symbolEncoding.addName(0x2207, "/gradient");
		symbolEncoding.addName(0xAE, "/registerserif");
		symbolEncoding.addName(0xA9, "/copyrightserif");
		symbolEncoding.addName(0x2122, "/trademarkserif");
		symbolEncoding.addName(0x220F, "/product");
		symbolEncoding.addName(0x221A, "/radical");
		symbolEncoding.addName(0x22C5, "/dotmath");
		symbolEncoding.addName(0xAC, "/logicalnot");
		symbolEncoding.addName(0x2227, "/logicaland");
		symbolEncoding.addName(0x2228, "/logicalor");
		symbolEncoding.addName(0x2039, "/angleleft");
		symbolEncoding.addName(0xAE, "/registersans");
		symbolEncoding.addName(0xA9, "/copyrightsans");
		symbolEncoding.addName(0x2122, "/trademarksans");
		symbolEncoding.addName(0x2211, "/summation");
		symbolEncoding.addName(0x203A, "/angleright");
		symbolEncoding.addName(0x222B, "/integral");
	
		// The key fields get the caller's values; the locals a to d below may be scaled without
		// affecting them.
		fontContext = fi.getRef();
		matrixA = a;
		matrixB = b;
		matrixC = c;
		matrixD = d;
		
		FontEntry entry = null;
		String fontName;
		// getFontName's result is compared by reference with the interned pdfName values, so only
		// the interned string with equal text matches; a null name skips the search and falls
		// back.
		if ((fontName = fi.getFontName()) != null)
			for (int i = 0; i < standardFonts.length; ++i)
				if (standardFonts[i].pdfName == fontName)
				{
					entry = standardFonts[i];
					break;                                           // for
				}

		String family;
		int style;
		Encoding enc;

		// A listed base font takes its family, style and encoding as they are, with no width or
		// matrix adjustment.
		if (entry != null)
		{
			family = entry.javaFamily;
			style = entry.style;
			enc = entry.encoding;
		}
		else
		{
			int index;
			// Example: a fixed-pitch bold italic font gives 8 + 2 + 1 = 11, so metrics[11],
			// Monospaced with style 3 and width 0.600.
			if (fi.isFixedPitch()) index = 8;
			else if (fi.isSerif()) index = 4;
			else index = 0;
			if (fi.isItalic()) index += 1;
			if (fi.isBold()) index += 2;
			
			family = metrics[index].family;
			style = metrics[index].style;
			// Every fallback font uses the standard encoding.
			enc = standardEncoding;

			int m;
			double w = 0.0;
			// A negative code leaves w at 0.0, which the type 2 test treats as no width, so no
			// scaling happens.
			if ((m = fi.getCode("m")) >= 0)
				w = fi.getWidth(m);            // m width
			double defaultWidth = metrics[index].width;

			// For font type 2 the matrix is rescaled whenever the 'm' width is more than 10% off
			// the reference, either way. Example: reference 0.833 and w 0.5 fall outside 0.7497 to
			// 0.9163, so fudge is 0.5 / 0.833, about 0.600, shrinking the size to 60%.
			if (fi.getFontType() == 2)
			{
				// Check the width of an 'm'.
				if (w > 0.0 && (w > 1.1*defaultWidth || w < 0.9*defaultWidth))
				{
					double fudge = w / defaultWidth;
					a *= fudge;
					b *= fudge;
					c *= fudge;
					d *= fudge;
				}

				// keep the aspect ratio of the font matrix
				double[] mat = fi.getMatrix();
				// A zero mat[0] would divide by zero, so the ratio falls back to 1.0; only b and d
				// are multiplied, and d feeds fontSize. Example: mat[0] 0.001 and mat[3] 0.002
				// give 2.0, doubling them.
				double aspectRatio =
					(mat[0] == 0.0 ? 1.0 : mat[3] / mat[0]);
				b *= aspectRatio;
				d *= aspectRatio;
			}
			else
			// Check the width of an 'm'.  Shrink the font if the 'm' is
			// narrower than that of a normal font of the same style.
			if (!fi.keepsWidth())
			{
				// Passes the char 'm' itself (109) to getWidth as the code. This branch only
				// shrinks: a width of 0.01 or less, or of at least 90% of the reference, leaves
				// the matrix alone. Example: Serif plain has reference 0.788, limit 0.7092; w 0.6
				// gives fudge 0.6 / 0.7092, about 0.846.
				w = fi.getWidth('m');       // m width
				defaultWidth = metrics[index].width;
				if (w > 0.01 && w < 0.9 * defaultWidth)
				{
					double fudge = w / (0.9 * defaultWidth);
					a *= fudge;
					b *= fudge;
					c *= fudge;
					d *= fudge;
				}
			}
		}

		// Only c and d set the size, so scaling a and b does not change it. The cast truncates: c
		// 3 and d 4 give 5, and any length below 1 gives size 0.
		int fontSize = (int)Math.sqrt(c*c + d*d);
		awtFont = new Font(family, style, fontSize);

		charCodes = new char[256];
		for (int i = 0; i < 256; ++i)
		{
			String name;
			int ch;
			// A code stays 0 when the font has no glyph name for it or codeOf returns a negative
			// value for that name.
			if ((name = fi.getGlyphName(i)) != null &&
				(ch = enc.codeOf(name)) >= 0)
				charCodes[i] = (char)ch;
			else
				charCodes[i] = 0;
		}
	}


	Font getFont()
	{
		return awtFont;
	}


	/**
	 * Returns the cached instance for the same reference and exact matrix values, or builds and
	 * caches a new one. Example: a hit at slot 3 moves slots 0 to 2 into 1 to 3 and puts the hit
	 * at 0. A miss shifts every slot right by one, dropping slot 15, and stores the new font at 0.
	 */
	static StandardFont getInstance(FontSource fi,
	                                double a, double b, double c, double d)
	{
		PdfRef font = fi.getRef();
		StandardFont f;

		// most recently used fonts are kept at the front of the cache
		//
		if (cache[0] != null &&
		    cache[0].matches(font, a, b, c, d))
			return cache[0];

		// Stops at the first empty slot, which is safe to do because slots are filled from the
		// front without gaps.
		for (int i = 0; i < cacheSize && (f = cache[i]) != null; ++i)
			if (f.matches(font, a, b, c, d))
			{
				for ( ; i > 0; --i) cache[i] = cache[i-1];
				cache[0] = f;
				return f;
			}
			
		f = new StandardFont(fi, a, b, c, d);
		for (int i = cacheSize-1; i > 0; --i)
			cache[i] = cache[i-1];
		cache[0] = f;

		return f;
	}
		

	/**
	 * code must be in 0 to 255, or the array access throws ArrayIndexOutOfBoundsException; a
	 * result of 0 means the code has no mapping.
	 */
	char getChar(int code)
	{
		return charCodes[code];
	}


	/**
	 * The matrix is compared with exact ==, so values that differ only by rounding miss the cache
	 * and build a new instance; whether the font is the same is left to sameAs.
	 */
	boolean matches(PdfRef font,
	                double a, double b, double c, double d)
	{
		return (font.sameAs(fontContext) &&
		        a == matrixA && b == matrixB && c == matrixC && d == matrixD);
	}
}
