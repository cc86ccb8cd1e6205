package itm.nr.pdfparse;

/**
 * The linear part of the text matrix in device space (text matrix times CTM):
 * x' = scaleX * x + shearX * y, y' = shearY * x + scaleY * y.
 */
class TextMatrix {
    double scaleX, shearY, shearX, scaleY;

    TextMatrix(double scaleX, double shearY, double shearX, double scaleY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
    }
}
