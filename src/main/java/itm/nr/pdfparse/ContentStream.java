package itm.nr.pdfparse;

/**
 * The base of the byte streams the PDF reader reads: a part of the file, a decoding filter over
 * another stream, or the data of an inline image. read and peek give octets 0..255, and -1 at
 * the end of the stream.
 */
class ContentStream extends ImageStream {
    /**
     * Make the stream ready to be read from its start.
     */
    void open() {
        rewind();
    }

    void rewind() {
    }

    void close() {
    }

    void begin() {
        open();
    }

    void finish() {
        close();
    }

    int read() {
        return -1;
    }

    int peek() {
        return -1;
    }

    int getChar() {
        return read();
    }

    /**
     * Return the file offset of the next byte read, as far as the stream knows it.
     */
    int getPosition() {
        return -1;
    }

    /**
     * Continue reading at the given file offset (the parser skips the data of a stream object so).
     */
    void unread(int pos) {
    }

    PdfDict getDictionary() {
        return null;
    }

    PdfDict getDict() {
        return getDictionary();
    }

    /**
     * Return the stream that holds the undecoded data.
     */
    ContentStream getSource() {
        return this;
    }

    ContentStream getBaseStream() {
        return getSource();
    }

    // The members that FontInfoState and ForwardingState pass on: a plain stream has nothing to
    // reset, is its own copy, and its information is its dictionary.
    void reset() {
    }

    ContentStream copy() {
        return this;
    }

    int getFlags() {
        return 0;
    }

    PdfDict getInfo() {
        return getDictionary();
    }

    int getStyle() {
        return 0;
    }

    int getIndex() {
        return 0;
    }

    /**
     * Return the file the stream is read from.
     */
    SeekableSource getFileSource() {
        ContentStream src = getSource();
        return (src == this) ? null : src.getFileSource();
    }
}
