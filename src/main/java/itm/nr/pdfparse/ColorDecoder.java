package itm.nr.pdfparse;

/**
 * Turns the components of an image sample into a colour (ImageColorMap is one).
 */
abstract class ColorDecoder {
    abstract int getComponentCount();

    abstract int getBitsPerComponent();

    /**
     * Set a colour from the raw component values of a sample (0 .. 2^bits - 1).
     */
    abstract void toColor(byte[] comps, CmykColor color);
}
