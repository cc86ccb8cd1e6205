/*
 * Holds numeric constants for implementing classes: short codes 0 to 13, a second short set 1 to
 * 4, two int flags, a delay value of 1000 and a buffer limit of 20000.
 */
package app.htmlreader;

/**
 ** Constants shared by the document sources and readers.
 **/

public interface ConnectionConstants {
    public final static short CODE_0 = 0;
    public final static short CODE_1 = 1;
    public final static short CODE_2 = 2;
    public final static short CODE_3 = 3;
    public final static short CODE_4 = 4;
    public final static short CODE_5 = 5;
    public final static short CODE_6 = 6;
    public final static short CODE_7 = 7;
    public final static short CODE_8 = 8;
    public final static short CODE_9 = 9;
    public final static short CODE_10 = 10;
    public final static short CODE_11 = 11;
    public final static short CODE_12 = 12;
    public final static short CODE_13 = 13;

    /**
     * These reuse the values of CODE_1 to CODE_4, so a bare short cannot tell which set it came
     * from.
     */
    public final static short CODE_A = 1;
    public final static short CODE_B = 2;
    public final static short CODE_C = 3;
    public final static short CODE_D = 4;

    public final static int FLAG_1 = 1;
    public final static int FLAG_2 = 2;

    public final static int SHORT_DELAY = 1000;

    public final static int MAX_BUFFER_SIZE = 20000;
}
