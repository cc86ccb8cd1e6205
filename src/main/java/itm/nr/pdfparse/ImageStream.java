package itm.nr.pdfparse;

/**
 * Image data as a drawing device reads it: begin, read each octet, finish. Every ContentStream
 * is one.
 */
abstract class ImageStream {
    abstract void begin();

    abstract int read();

    abstract void finish();
}
