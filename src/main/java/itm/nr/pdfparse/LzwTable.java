package itm.nr.pdfparse;

/**
 * The string table of the LZW decoder: for each code, the length of its string, the code of the
 * string less its last byte, and that last byte.
 */
class LzwTable {
    int[] lengths = new int[4096];
    int[] prefixes = new int[4096];
    byte[] suffixes = new byte[4096];
}
