package itm.nr.pdfparse;

/**
 * Resolves indirect references in the document that the current thread reads. The indexer and
 * the search threads may read PDF documents at the same time, so each thread has its own.
 */
class RefResolver {
    private static final ThreadLocal current = new ThreadLocal();

    static void setDocument(PdfParser doc) {
        current.set(doc);
    }

    /**
     * Return the object a reference names, or null if it names none.
     */
    static Object resolve(PdfRef ref) {
        PdfParser doc = (PdfParser) current.get();
        return (doc == null) ? null : doc.getObject(ref);
    }
}
