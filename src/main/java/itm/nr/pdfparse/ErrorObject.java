package itm.nr.pdfparse;

/**
 * The parser object class for error objects. A global instance of this class is
 * returned by the tokenizer if it encounters a syntax error.
 * 
 */
class ErrorObject {
    /**
     * The shared error object instance.
     */
    static final ErrorObject INSTANCE = new ErrorObject();

    /**
     * Return a readable representation of this object.
     * 
     * 
     * @return a string representation of the object
     */
    public String toString() {
        // A single shared instance is used, so callers can test errors with instanceof or with ==.
        return ("<error>");
    }
}
