/*
 * Builds, from a page font dictionary, a 256-entry code-to-glyph-name table and a 256-entry width
 * table in text space units, so that later lookups are plain array reads. The constructor chooses
 * a base encoding (the standard font's own, or one named by /Encoding or /BaseEncoding) and
 * applies /Differences on top of it. Widths come from /FirstChar and /Widths scaled by the font
 * matrix, or else from the standard metrics by glyph name. Style queries read bits of the
 * descriptor's /Flags.
 */
package itm.nr.pdfparse;

/**
 * A font of a page's resources, for single-byte codes: its encoding (code to glyph name) and the
 * widths of its codes, from /FirstChar and /Widths or else from the metrics of the 14 standard
 * fonts.
 */
class PdfFont extends FontSource {
    private static final String baseFontKey = "/BaseFont".intern();
    private static final String subtypeKey = "/Subtype".intern();
    private static final String encodingKey = "/Encoding".intern();
    private static final String baseEncodingKey = "/BaseEncoding".intern();
    private static final String differencesKey = "/Differences".intern();
    private static final String firstCharKey = "/FirstChar".intern();
    private static final String widthsKey = "/Widths".intern();
    private static final String descriptorKey = "/FontDescriptor".intern();
    private static final String missingWidthKey = "/MissingWidth".intern();
    private static final String flagsKey = "/Flags".intern();
    private static final String fontMatrixKey = "/FontMatrix".intern();

    private PdfRef ref;
    private String fontName;
    private String subtype;
    private int flags;
    /**
     * Glyph space to text space; the 0.001 default is replaced entry by entry only when
     * /FontMatrix is an array of exactly six numbers.
     */
    private double[] matrix = { 0.001, 0, 0, 0.001, 0, 0 };
    private FontEncoding encoding;
    /** widths of the codes 0..255 in text space units */
    private double[] widths = new double[256];

    PdfFont(String tag, PdfRef ref, PdfDict dict) {
        this.ref = ref;
        Object obj = dict.get(baseFontKey);
        fontName = (obj instanceof String) ? ((String) obj).intern() : null;
        subtype = (String) ((dict.get(subtypeKey) instanceof String) ? dict.get(subtypeKey) : "");
        StandardFontMetrics metrics = StandardFontMetrics.findByName(fontName);
        PdfDict descriptor = (dict.get(descriptorKey) instanceof PdfDict) ? (PdfDict) dict.get(descriptorKey) : new PdfDict();
        if ((obj = descriptor.get(flagsKey)) instanceof Integer)
            flags = ((Integer) obj).intValue();
        if ((obj = dict.get(fontMatrixKey)) instanceof ContentSet && ((ContentSet) obj).size() == 6)
            for (int i = 0; i < 6; i++)
                if (((ContentSet) obj).get(i) instanceof Number)
                    matrix[i] = ((Number) ((ContentSet) obj).get(i)).doubleValue();

        // encoding: a named one, or a base encoding with /Differences
        FontEncoding baseEncoding = (metrics != null) ? metrics.encoding : StandardFontMetrics.standardEncoding;
        obj = dict.get(encodingKey);
        Object differences = null;
        if (obj instanceof PdfDict) {
            differences = ((PdfDict) obj).get(differencesKey);
            obj = ((PdfDict) obj).get(baseEncodingKey);
        }
        if ("/WinAnsiEncoding".equals(obj))
            baseEncoding = StandardFontMetrics.winAnsiEncoding;
        else if ("/StandardEncoding".equals(obj))
            baseEncoding = StandardFontMetrics.standardEncoding;
        String[] names = new String[256];
        for (int i = 0; i < 256; i++)
            names[i] = baseEncoding.getName(i);
        // An integer sets the next code and each name fills that code and then the one after it.
        // For example, [32 /space /a] sets codes 32 and 33; a name whose code is outside 0..255 is
        // skipped and does not advance the code.
        if (differences instanceof ContentSet) {
            ContentSet list = (ContentSet) differences;
            int code = 0;
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (item instanceof Integer)
                    code = ((Integer) item).intValue();
                else if (item instanceof String && code >= 0 && code < 256)
                    names[code++] = (String) item;
            }
        }
        encoding = new FontEncoding(names);

        // widths
        double missing = ((obj = descriptor.get(missingWidthKey)) instanceof Number) ? ((Number) obj).doubleValue() : 0;
        Object first = dict.get(firstCharKey);
        Object list = dict.get(widthsKey);
        // Example: with /FirstChar 32, code 32 takes Widths[0], so a width of 250 times 0.001
        // gives 0.25. Codes before /FirstChar or after the end of /Widths take /MissingWidth,
        // which is 0 when the descriptor has none.
        if (first instanceof Integer && list instanceof ContentSet) {
            int f = ((Integer) first).intValue();
            for (int code = 0; code < 256; code++) {
                int i = code - f;
                Object w = (i >= 0 && i < ((ContentSet) list).size()) ? ((ContentSet) list).get(i) : null;
                widths[code] = ((w instanceof Number) ? ((Number) w).doubleValue() : missing) * matrix[0];
            }
        } else {
            for (int code = 0; code < 256; code++) {
                // Looks up the glyph name in the standard font's encoding to find the index of its
                // metric. When metrics is null, i is -1, so the test on the next line fails before
                // metrics.widths is read.
                int i = (metrics == null) ? -1 : metrics.encoding.codeOf(names[code]);
                // Standard metrics are always scaled by 0.001 here, whatever /FontMatrix says.
                widths[code] = ((i >= 0 && i < metrics.widths.length) ? metrics.widths[i] : missing) * 0.001;
            }
        }
    }

    PdfRef getRef() {
        return ref;
    }

    String getFontName() {
        return fontName;
    }

    // /Flags of the font descriptor: 1 fixed pitch, 2 serif, 3 symbolic, 7 italic, 19 force bold
    boolean isFixedPitch() {
        return (flags & 1) != 0;
    }

    boolean isSerif() {
        return (flags & 2) != 0;
    }

    boolean isItalic() {
        return (flags & 0x40) != 0;
    }

    boolean isBold() {
        // Also counts as bold when the base font name contains "Bold", so a font without a
        // descriptor can still be bold.
        return (flags & 0x40000) != 0 || (fontName != null && fontName.indexOf("Bold") >= 0);
    }

    boolean keepsWidth() {
        return (flags & 4) != 0;
    }

    int getCode(String glyphName) {
        return encoding.codeOf(glyphName);
    }

    String getGlyphName(int code) {
        return encoding.getName(code);
    }

    double getWidth(int code) {
        // Codes outside 0..255 have width 0.
        return (code >= 0 && code < 256) ? widths[code] : 0.0;
    }

    int getFontType() {
        // A missing /Subtype leaves subtype as "", which gives OTHER.
        return "/Type1".equals(subtype) || "/MMType1".equals(subtype) ? TYPE1
                : "/TrueType".equals(subtype) ? TRUETYPE : "/Type3".equals(subtype) ? TYPE3 : OTHER;
    }

    double[] getMatrix() {
        // Returns the field's own array, not a copy.
        return matrix;
    }

    /**
     * Return the width of a code in text space units (a fraction of the font size).
     */
    double getCharWidth(char code) {
        return (code < 256) ? widths[code] : 0.0;
    }

    double getStringWidth(String s) {
        // Adds only the glyph widths; character and word spacing are not included.
        double w = 0.0;
        for (int i = 0; i < s.length(); i++)
            w += getCharWidth(s.charAt(i));
        return w;
    }
}
