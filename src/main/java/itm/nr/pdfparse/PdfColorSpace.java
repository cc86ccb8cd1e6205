package itm.nr.pdfparse;

/**
 * A colour space, turning colour components (0..1) into a colour: the device spaces, the
 * calibrated and ICC-based ones as the device space with the same number of components, indexed
 * spaces through their lookup table, and separations as a tint of gray.
 */
class PdfColorSpace {
    static final int GRAY = 1;
    static final int CMYK = 2;
    static final int RGB = 3;
    static final int INDEXED = 4;
    static final int TINT = 5;
    static final int PATTERN = 6;

    private int kind;
    /** for an indexed space: its base space, highest index and table */
    private PdfColorSpace base;
    private int hival;
    private String lookup;
    /** for a separation or DeviceN space: its number of colorants */
    private int tintCount = 1;

    PdfColorSpace(int kind) {
        this.kind = kind;
    }

    /**
     * Make a colour space from its name or array.
     * 
     * @throws PdfException
     *             if the object names no colour space known here
     */
    PdfColorSpace(Object obj) throws PdfException {
        ContentSet array = (obj instanceof ContentSet) ? (ContentSet) obj : null;
        Object name = (array != null && array.size() > 0) ? array.get(0) : obj;
        if ("/DeviceGray".equals(name) || "/G".equals(name) || "/CalGray".equals(name)) {
            kind = GRAY;
        } else if ("/DeviceRGB".equals(name) || "/RGB".equals(name) || "/CalRGB".equals(name) || "/Lab".equals(name)) {
            kind = RGB;
        } else if ("/DeviceCMYK".equals(name) || "/CMYK".equals(name)) {
            kind = CMYK;
        } else if ("/ICCBased".equals(name) && array.size() > 1 && array.get(1) instanceof ContentStream) {
            Object n = ((ContentStream) array.get(1)).getDict().get("/N");
            kind = (n instanceof Integer && ((Integer) n).intValue() == 4) ? CMYK
                    : (n instanceof Integer && ((Integer) n).intValue() == 1) ? GRAY : RGB;
        } else if (("/Indexed".equals(name) || "/I".equals(name)) && array.size() > 3) {
            kind = INDEXED;
            base = new PdfColorSpace(array.get(1));
            hival = (array.get(2) instanceof Integer) ? ((Integer) array.get(2)).intValue() : 0;
            Object table = array.get(3);
            if (table instanceof ContentStream) {
                ContentStream s = (ContentStream) table;
                StringBuffer buf = new StringBuffer();
                s.open();
                for (int ch; (ch = s.read()) != -1;)
                    buf.append((char) ch);
                s.close();
                table = new PdfString(buf);
            }
            lookup = (table instanceof PdfString) ? ((PdfString) table).getText() : "";
        } else if ("/Separation".equals(name) || "/DeviceN".equals(name)) {
            kind = TINT;
            if ("/DeviceN".equals(name) && array != null && array.size() > 1 && array.get(1) instanceof ContentSet)
                tintCount = Math.max(1, ((ContentSet) array.get(1)).size());
        } else if ("/Pattern".equals(name)) {
            kind = PATTERN;
        } else {
            throw new PdfException("Unknown color space " + obj);
        }
    }

    boolean isIndexed() {
        return kind == INDEXED;
    }

    /**
     * Return the number of components of a colour.
     */
    int getComponentCount() {
        return (kind == CMYK) ? 4 : (kind == RGB) ? 3 : (kind == TINT) ? tintCount : 1;
    }

    /**
     * Set a colour from its components (an index for an indexed space).
     */
    void toColor(double[] comps, CmykColor color) {
        switch (kind) {
        case CMYK:
            color.setCmyk(comps[0], comps[1], comps[2], comps[3]);
            break;
        case RGB:
            color.setRgb(comps[0], comps[1], comps[2]);
            break;
        case INDEXED:
            int n = base.getComponentCount();
            int index = Math.max(0, Math.min(hival, (int) comps[0]));
            double[] c = new double[4];
            for (int i = 0; i < n && i < 4; i++)
                c[i] = (index * n + i < lookup.length()) ? (lookup.charAt(index * n + i) & 0xff) / 255.0 : 0.0;
            base.toColor(c, color);
            break;
        case TINT:
            color.setGray(1.0 - comps[0]);
            break;
        case PATTERN:
            break;
        default:
            color.setGray(comps[0]);
        }
    }
}
