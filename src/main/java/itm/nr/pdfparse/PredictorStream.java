/*
 * Reverses row prediction on a decoded stream, one row at a time. fillRow reads a row from the
 * source (after a filter-type byte for PNG) and adds the predicted byte to each encoded byte in
 * place. peek and read then serve bytes from that row. The decoded row is kept as prevRow to
 * predict the next row.
 */
package itm.nr.pdfparse;

/**
 * Undoes the predictor of Flate or LZW data (/DecodeParms /Predictor): 2 is TIFF horizontal
 * differencing (8 bits per component), 10 and up are the PNG row filters.
 */
class PredictorStream extends ContentStream {
    private ContentStream source;
    private int predictor;
    /** bytes per pixel (at least 1) and per row */
    private int pixelBytes, rowBytes;
    private byte[] row, prevRow;
    private int rowPos, rowLength;

    PredictorStream(ContentStream s, int predictor, int colors, int bits, int columns) {
        this.source = s;
        this.predictor = predictor;
        // Example: 3 colours at 8 bits give 3 bytes per pixel and, for 100 columns, 300 bytes per
        // row. For 1-bit data the result is 1.
        this.pixelBytes = Math.max(1, (colors * bits + 7) / 8);
        this.rowBytes = (colors * bits * columns + 7) / 8;
        this.row = new byte[rowBytes];
        this.prevRow = new byte[rowBytes];
    }

    private boolean fillRow() {
        int type = 0;
        if (predictor >= 10 && (type = source.read()) == -1)
            return false;
        // Swaps the two buffers, so the last decoded row becomes the up row without copying.
        byte[] tmp = prevRow;
        prevRow = row;
        row = tmp;
        int n = 0, ch;
        while (n < rowBytes && (ch = source.read()) != -1)
            row[n++] = (byte) ch;
        // A short last row is still decoded over its n bytes.
        if (n == 0)
            return false;
        for (int i = 0; i < n; i++) {
            // Bytes are decoded left to right in place, so left and upLeft read bytes that are
            // already decoded.
            int left = (i >= pixelBytes) ? row[i - pixelBytes] & 0xff : 0;
            int up = prevRow[i] & 0xff;
            int upLeft = (i >= pixelBytes) ? prevRow[i - pixelBytes] & 0xff : 0;
            int add;
            if (predictor == 2)
                add = left;
            else if (type == 1)
                add = left;
            else if (type == 2)
                add = up;
            else if (type == 3)
                add = (left + up) / 2;
            else if (type == 4) {
                // Paeth: left 10, up 20, upLeft 15 give p 15 and distances 5, 5, 0, so upLeft is
                // chosen; ties prefer left, then up.
                int p = left + up - upLeft;
                int pa = Math.abs(p - left), pb = Math.abs(p - up), pc = Math.abs(p - upLeft);
                add = (pa <= pb && pa <= pc) ? left : (pb <= pc ? up : upLeft);
            } else
                add = 0;
            // The byte cast wraps the sum modulo 256.
            row[i] = (byte) (row[i] + add);
        }
        rowPos = 0;
        rowLength = n;
        return true;
    }

    int peek() {
        if (rowPos >= rowLength && !fillRow())
            return -1;
        return row[rowPos] & 0xff;
    }

    int read() {
        int ch = peek();
        if (ch != -1)
            rowPos++;
        return ch;
    }

    void rewind() {
        source.rewind();
        rowPos = rowLength = 0;
        // Clears both rows so that the first row is again predicted from an up row of zeros.
        java.util.Arrays.fill(row, (byte) 0);
        java.util.Arrays.fill(prevRow, (byte) 0);
    }

    void close() {
        source.close();
    }

    int getPosition() {
        return source.getPosition();
    }

    PdfDict getDictionary() {
        return source.getDictionary();
    }

    ContentStream getSource() {
        return source.getSource();
    }
}
