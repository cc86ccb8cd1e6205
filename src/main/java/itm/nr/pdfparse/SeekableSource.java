package itm.nr.pdfparse;

import java.io.IOException;

/**
 * The base class of all Pdf file stream handling. This is an abstract class
 * providing the methods that a Pdf stream implementation must provide to be
 * usable by the Pdf parser.
 * 
 */
public abstract class SeekableSource {
    /**
     * Open the seekable source for reading.
     */
    public abstract void open() throws IOException;

    /**
     * Return the size of the seekable source.
     * 
     * 
     * @return the size of the stream source
     */
    public abstract long size() throws IOException;

    /**
     * Return the current position in the seekable source.
     * 
     * 
     * @return the current position in the stream source
     */
    public abstract long getPosition() throws IOException;

    /**
     * Read up to len bytes of data from the source and place them in the given
     * buffer at the specified offset.
     * 
     * @param buf
     *            the byte array for data to be read into
     * @param off
     *            the offset into buffer to read the data into
     * @param len
     *            the maximum number of bytes to read
     * @return the number of bytes read
     */
    public abstract int read(byte buf[], int off, int len) throws IOException;

    /**
     * Seek to the specified position in the stream, so that the next read will
     * begin at that position.
     * 
     * @param pos
     *            the position to seek to
     */
    public abstract void seek(long pos) throws IOException;
}
