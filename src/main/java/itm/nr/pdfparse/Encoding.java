package itm.nr.pdfparse;

/**
 * The glyph name table of the drawing fonts: StandardFont's name for a FontEncoding.
 */
class Encoding extends FontEncoding {
    Encoding(String[] names, int base) {
        super(names, base);
    }

    Encoding() {
        super();
    }
}
