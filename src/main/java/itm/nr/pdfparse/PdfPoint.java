package itm.nr.pdfparse;

/**
 * A point, or a distance, in one of the coordinate spaces of a page.
 */
class PdfPoint {
    double x;
    double y;

    PdfPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
