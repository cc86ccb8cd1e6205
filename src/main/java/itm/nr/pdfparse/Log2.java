package itm.nr.pdfparse;

import file.net.util.Log;

/**
 * Diagnostics of the PDF lexer, parser and decoders, written to the server's debug log.
 */
class Log2 {
    static void log(String msg) {
        Log.log("PDF", msg, Log.DEBUG);
    }

    static void log(int pos, String msg) {
        log(msg + " (at " + pos + ")");
    }

    static void warn(int pos, String msg) {
        log(pos, msg);
    }
}
