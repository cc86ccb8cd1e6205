package itm.nr.pdfparse;

import java.io.EOFException;
import java.io.IOException;
import app.htmlreader.DocSource;

/**
 * A document source of the readers (a file or an HTTP document, buffered) as a seekable source:
 * its chars are the octets of the document.
 */
class StreamSource extends SeekableSource {
    private DocSource stream;
    private long pos;

    StreamSource(DocSource stream) {
        this.stream = stream;
    }

    public void open() throws IOException {
        seek(0);
    }

    public long size() throws IOException {
        return stream.getLength();
    }

    public long getPosition() {
        return pos;
    }

    public int read(byte buf[], int off, int len) throws IOException {
        int n = 0;
        try {
            while (n < len) {
                buf[off + n] = (byte) stream.readChar();
                n++;
            }
        } catch (EOFException ex) {
        }
        pos += n;
        return (n == 0 && len > 0) ? -1 : n;
    }

    public void seek(long pos) throws IOException {
        stream.seekTo((int) pos);
        this.pos = pos;
    }
}
