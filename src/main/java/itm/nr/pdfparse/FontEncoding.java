package itm.nr.pdfparse;

import java.util.Hashtable;

/**
 * A table between codes and glyph names ("/A"): the name of each code from a list (the code of a
 * name is its place in the list plus a base), and names added one by one.
 */
class FontEncoding {
    private String[] names;
    private int base;
    private Hashtable codes = new Hashtable();

    FontEncoding(String[] names) {
        this(names, 0);
    }

    FontEncoding(String[] names, int base) {
        this.names = names;
        this.base = base;
        // The first code of a name listed twice is its code.
        for (int i = names.length - 1; i >= 0; i--)
            if (names[i] != null)
                codes.put(names[i], Integer.valueOf(base + i));
    }

    FontEncoding() {
        this(new String[0], 0);
    }

    void addName(int code, String name) {
        codes.put(name, Integer.valueOf(code));
    }

    /**
     * Return the code of a glyph name, or -1.
     */
    int codeOf(String name) {
        Object code = (name == null) ? null : codes.get(name);
        return (code == null) ? -1 : ((Integer) code).intValue();
    }

    /**
     * Return the glyph name listed for a code, or null.
     */
    String getName(int code) {
        int i = code - base;
        return (i >= 0 && i < names.length) ? names[i] : null;
    }
}
