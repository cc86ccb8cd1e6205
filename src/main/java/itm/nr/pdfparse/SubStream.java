package itm.nr.pdfparse;

import java.io.IOException;

/**
 * A part of a seekable source read as a stream: the whole file for the parser, or the data of a
 * stream object. openStream puts the decoders that the dictionary's /Filter names on it.
 */
class SubStream extends ContentStream {
    private static final String filterKey = "/Filter".intern();
    private static final String parmsKey = "/DecodeParms".intern();
    private static final String predictorKey = "/Predictor".intern();
    private static final String colorsKey = "/Colors".intern();
    private static final String bitsKey = "/BitsPerComponent".intern();
    private static final String columnsKey = "/Columns".intern();
    private static final String earlyKey = "/EarlyChange".intern();

    private SeekableSource source;
    private int start;
    /** the offset after the last byte, or -1 to read to the end of the source */
    private int end;
    private PdfDict dict;
    private int pos;
    private byte[] buffer = new byte[4096];
    /** the file offset of buffer[0] and the number of valid bytes */
    private int bufferStart, bufferLength;

    SubStream(SeekableSource src, int start, int length, PdfDict dict) {
        this.source = src;
        this.start = start;
        this.end = (length < 0) ? -1 : start + length;
        this.dict = dict;
        this.pos = start;
    }

    /**
     * Return this stream with its decoders.
     */
    ContentStream openStream() {
        return addFilters(this, dict, false);
    }

    /**
     * Put the decoders named by a stream dictionary on a stream, the first filter first. Inline
     * images use the abbreviated keys and names.
     */
    static ContentStream addFilters(ContentStream s, PdfDict dict, boolean inline) {
        if (dict == null)
            return s;
        Object filters = dict.get(inline ? "/F" : filterKey);
        Object parms = dict.get(inline ? "/DP" : parmsKey);
        if (filters == null && inline) {
            filters = dict.get(filterKey);
            parms = dict.get(parmsKey);
        }
        int count = (filters instanceof ContentSet) ? ((ContentSet) filters).size() : (filters == null ? 0 : 1);
        for (int i = 0; i < count; i++) {
            Object name = (filters instanceof ContentSet) ? ((ContentSet) filters).get(i) : filters;
            Object p = (parms instanceof ContentSet) ? ((ContentSet) parms).get(i) : parms;
            PdfDict pd = (p instanceof PdfDict) ? (PdfDict) p : new PdfDict();
            int predictor = intValue(pd, predictorKey, 1);
            int colors = intValue(pd, colorsKey, 1);
            int bits = intValue(pd, bitsKey, 8);
            int columns = intValue(pd, columnsKey, 1);
            if ("/FlateDecode".equals(name) || "/Fl".equals(name)) {
                s = new FlateStream(s);
            } else if ("/LZWDecode".equals(name) || "/LZW".equals(name)) {
                s = new LzwStream(s, predictor, colors, bits, columns, intValue(pd, earlyKey, 1));
            } else if ("/RunLengthDecode".equals(name) || "/RL".equals(name)) {
                s = new RunLengthStream(s);
                continue;
            } else {
                Log2.log("Filter " + name + " not decoded");
                return s;
            }
            if (predictor > 1)
                s = new PredictorStream(s, predictor, colors, bits, columns);
        }
        return s;
    }

    private static int intValue(PdfDict d, String key, int dflt) {
        Object obj = d.get(key);
        return (obj instanceof Integer) ? ((Integer) obj).intValue() : dflt;
    }

    void rewind() {
        pos = start;
    }

    int peek() {
        if (end >= 0 && pos >= end)
            return -1;
        if (pos < bufferStart || pos >= bufferStart + bufferLength) {
            // The source is shared by every stream of the file, so each fill seeks first.
            bufferStart = pos;
            bufferLength = 0;
            int len = (end >= 0) ? Math.min(buffer.length, end - pos) : buffer.length;
            try {
                source.seek(pos);
                int n;
                while (bufferLength < len && (n = source.read(buffer, bufferLength, len - bufferLength)) > 0)
                    bufferLength += n;
            } catch (IOException ex) {
                Log2.log(pos, "I/O error: " + ex.getMessage());
            }
            if (bufferLength == 0)
                return -1;
        }
        return buffer[pos - bufferStart] & 0xff;
    }

    int read() {
        int ch = peek();
        if (ch != -1)
            pos++;
        return ch;
    }

    int getPosition() {
        return pos;
    }

    void unread(int pos) {
        this.pos = pos;
    }

    PdfDict getDictionary() {
        return dict;
    }

    SeekableSource getFileSource() {
        return source;
    }
}
