package itm.nr.pdfparse;

/**
 * The parser object for the end of the input. A global instance of this class
 * is returned by the lexer and the parser when no more data is available.
 */
class EndToken {
    /**
     * The shared end object instance.
     */
    static final EndToken INSTANCE = new EndToken();

    public String toString() {
        return ("<eof>");
    }
}
