package itm.nr.pdfparse;

/**
 * A PDF string object, held as read: one char per octet.
 */
class PdfString {
    private String text;

    PdfString(StringBuffer buf) {
        text = buf.toString();
    }

    /**
     * The octets of the string, as the text operators need them (character codes of a font).
     */
    String getText() {
        return text;
    }

    /**
     * The octets of the string, as for a URI.
     */
    String getValue() {
        return text;
    }

    /**
     * The string as text (document information): UTF-16BE when it starts with the byte order
     * mark FE FF, else one char per octet.
     */
    String getString() {
        if (text.length() >= 2 && text.charAt(0) == 0xFE && text.charAt(1) == 0xFF) {
            StringBuffer buf = new StringBuffer();
            for (int i = 2; i + 1 < text.length(); i += 2)
                buf.append((char) ((text.charAt(i) << 8) | text.charAt(i + 1)));
            return buf.toString();
        }
        return text;
    }

    public String toString() {
        return text;
    }
}
