package itm.nr.pdfparse;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A PDF dictionary: keys are interned names with their leading '/'. get and lookup resolve
 * indirect references in the document being read; getRaw does not.
 */
class PdfDict {
    private static final String typeKey = "/Type".intern();

    private Hashtable table = new Hashtable();

    /**
     * Store a value; a null value (the PDF null object) removes the key, as PDF counts it absent.
     */
    void put(String key, Object value) {
        if (value == null)
            table.remove(key);
        else
            table.put(key, value);
    }

    void set(String key, Object value) {
        put(key, value);
    }

    Object getRaw(String key) {
        return table.get(key);
    }

    Object get(String key) {
        Object obj = table.get(key);
        return (obj instanceof PdfRef) ? RefResolver.resolve((PdfRef) obj) : obj;
    }

    Object lookup(String key) {
        return get(key);
    }

    Enumeration keys() {
        return table.keys();
    }

    /**
     * Test the /Type entry against an interned name. /Type is optional in several dictionaries
     * (XObjects among them), so a dictionary without one passes.
     */
    boolean isType(String type) {
        Object obj = get(typeKey);
        return obj == null || obj == type;
    }

    public String toString() {
        return table.toString();
    }
}
