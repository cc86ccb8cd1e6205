package itm.nr.pdfparse;

/**
 * The data of an inline image (BI ... ID data EI), read in place from the content stream that
 * holds it. Closing it leaves that stream open, and it cannot go back to its start.
 */
class InlineImageStream extends ContentStream {
    private ContentStream base;
    private PdfDict dict;

    InlineImageStream(ContentStream base, PdfDict dict) {
        this.base = base;
        this.dict = dict;
    }

    /**
     * Return this stream with the decoders that the image dictionary names.
     */
    ContentStream addFilters() {
        return SubStream.addFilters(this, dict, true);
    }

    int read() {
        return base.read();
    }

    int peek() {
        return base.peek();
    }

    int getPosition() {
        return base.getPosition();
    }

    PdfDict getDictionary() {
        return dict;
    }

    ContentStream getSource() {
        return base;
    }
}
