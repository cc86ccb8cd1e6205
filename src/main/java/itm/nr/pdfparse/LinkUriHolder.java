/*
 * Holds the URI of a link target, and construction fails unless the given value is a PDF string.
 */
package itm.nr.pdfparse;

class LinkUriHolder extends LinkBase {
    String uri;

    LinkUriHolder(Object ud) throws PdfException {
        if (ud instanceof PdfString) {
            uri = ((PdfString) ud).getValue();
        } else {
            throw new PdfException("Illegal URI-type link");
        }
    }

    String getUri() {
        return uri;
    }
}
