package itm.nr.pdfparse;

/**
 * The general class for Pdf-related exceptions, raised when a Pdf file cannot
 * be parsed or processed.
 * 
 */
public class PdfException extends Exception {
    PdfException(String msg) {
        // Checked, unlike PdfException2 used by StateStack.clone.
        super(msg);
    }
}
