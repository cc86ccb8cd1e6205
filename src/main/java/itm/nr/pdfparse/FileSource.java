/*
 * Serves a file on disk as a SeekableSource through a read-only RandomAccessFile. open rewinds to
 * the start, and reads, seeks and position queries pass straight to that file.
 */
package itm.nr.pdfparse;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file on disk as a seekable source.
 */
class FileSource extends SeekableSource {
    private RandomAccessFile file;

    FileSource(String name) throws IOException {
        file = new RandomAccessFile(name, "r");
    }

    public void open() throws IOException {
        file.seek(0);
    }

    public long size() throws IOException {
        return file.length();
    }

    public long getPosition() throws IOException {
        return file.getFilePointer();
    }

    public int read(byte buf[], int off, int len) throws IOException {
        return file.read(buf, off, len);
    }

    public void seek(long pos) throws IOException {
        file.seek(pos);
    }

    public void close() {
        // A failed close is swallowed, so the caller never learns of it.
        try {
            file.close();
        } catch (IOException e) {
            // nothing more can be done for a read-only file
        }
    }
}
