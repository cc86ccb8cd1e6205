package itm.nr.pdfparse;

import java.util.Vector;

/**
 * A PDF array. get resolves indirect references in the document being read.
 */
class ContentSet {
    private Vector items = new Vector();

    void add(Object obj) {
        items.addElement(obj);
    }

    Object get(int index) {
        Object obj = items.elementAt(index);
        return (obj instanceof PdfRef) ? RefResolver.resolve((PdfRef) obj) : obj;
    }

    int size() {
        return items.size();
    }

    public String toString() {
        return items.toString();
    }
}
