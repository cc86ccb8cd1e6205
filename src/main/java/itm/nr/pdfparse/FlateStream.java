/*
 * Inflates zlib data that it pulls byte by byte from another ContentStream, holding up to 4096
 * decompressed bytes at a time. peek refills the output buffer on demand and read consumes from
 * it. rewind restarts both the source and the Inflater. Position, dictionary and source queries go
 * to the wrapped stream.
 */
package itm.nr.pdfparse;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads zlib/deflate (FlateDecode) compressed data streams.
 */
class FlateStream extends ContentStream {
    private ContentStream source;
    private Inflater inflater = new Inflater();
    private byte[] input = new byte[4096];
    private byte[] output = new byte[4096];
    private int outputPos, outputLength;
    private boolean eof;

    FlateStream(ContentStream s) {
        source = s;
    }

    int peek() {
        // This loops because inflate can return zero bytes while it still wants input. eof ends
        // the loop once the source is spent, the data is finished, or a preset dictionary is asked
        // for.
        while (outputPos >= outputLength) {
            if (eof)
                return -1;
            try {
                if (inflater.needsInput()) {
                    // Inline image data lies inside the content stream: take no byte past it.
                    int max = (source instanceof InlineImageStream) ? 1 : input.length;
                    int n = 0, ch;
                    while (n < max && (ch = source.read()) != -1)
                        input[n++] = (byte) ch;
                    if (n == 0) {
                        eof = true;
                        return -1;
                    }
                    inflater.setInput(input, 0, n);
                }
                outputLength = inflater.inflate(output);
                outputPos = 0;
                if (inflater.finished() || inflater.needsDictionary())
                    eof = true;
            } catch (DataFormatException ex) {
                // Bad data is logged and ends the stream instead of throwing, so readers then get
                // -1.
                Log2.log(getPosition(), "Bad Flate data: " + ex.getMessage());
                eof = true;
                outputLength = 0;
            }
        }
        return output[outputPos] & 0xff;
    }

    int read() {
        int ch = peek();
        if (ch != -1)
            outputPos++;
        return ch;
    }

    void rewind() {
        source.rewind();
        inflater.reset();
        outputPos = outputLength = 0;
        eof = false;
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
