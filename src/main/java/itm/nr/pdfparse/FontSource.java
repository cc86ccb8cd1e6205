package itm.nr.pdfparse;

/**
 * What a drawing device asks of a PDF font (PdfFont is one) to pick a system font for it.
 */
abstract class FontSource {
    abstract PdfRef getRef();

    /** the interned /BaseFont name, or null */
    abstract String getFontName();

    abstract boolean isFixedPitch();

    abstract boolean isSerif();

    abstract boolean isItalic();

    abstract boolean isBold();

    /** the code of a glyph name, or -1 */
    abstract int getCode(String glyphName);

    /** the width of a code in text space units */
    abstract double getWidth(int code);

    /** the kind of font: TYPE1, TRUETYPE, TYPE3 or OTHER */
    abstract int getFontType();

    static final int TYPE1 = 0;
    static final int TRUETYPE = 1;
    static final int TYPE3 = 2;
    static final int OTHER = 3;

    /** the font matrix, glyph space to text space */
    abstract double[] getMatrix();

    /** true if the widths of the codes say nothing of the glyph shapes (a symbolic font) */
    abstract boolean keepsWidth();

    /** the glyph name of a code ("/A"), or null */
    abstract String getGlyphName(int code);
}
