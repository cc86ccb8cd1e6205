package itm.nr.pdfparse;

/**
 * An indirect reference ("num gen R") to an object of the document.
 */
class PdfRef {
    final int num;
    final int gen;

    PdfRef(Integer num, Integer gen) {
        this.num = num.intValue();
        this.gen = gen.intValue();
    }

    /**
     * Test whether both references name the same object.
     */
    boolean sameAs(PdfRef ref) {
        return ref != null && ref.num == num && ref.gen == gen;
    }

    public String toString() {
        return num + " " + gen + " R";
    }
}
