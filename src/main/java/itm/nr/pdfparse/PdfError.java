package itm.nr.pdfparse;

/**
 * Errors found while a content stream is interpreted; processing goes on after each.
 */
class PdfError {
    static void report(String msg) {
        Log2.log(msg);
    }

    static void reportAt(int pos, String msg) {
        Log2.log(pos, msg);
    }
}
