package itm.nr.pdfparse;

/**
 * How the samples of an image become colours: bits per component, the decode ranges and the
 * colour space.
 */
class ImageColorMap extends ColorDecoder {
    private int bitsPerComponent;
    private PdfColorSpace colorSpace;
    /** the decode range of each component: component i maps 0 to decode[2i], max to decode[2i+1] */
    private double[] decode;

    /**
     * @param decodeArray
     *            the image's /Decode array, or null for the default ranges
     * @throws PdfException
     *             if the bits per component or the decode array do not fit
     */
    ImageColorMap(int bitsPerComponent, Object decodeArray, PdfColorSpace colorSpace) throws PdfException {
        if (bitsPerComponent != 1 && bitsPerComponent != 2 && bitsPerComponent != 4 && bitsPerComponent != 8)
            throw new PdfException("Bad image bits per component " + bitsPerComponent);
        this.bitsPerComponent = bitsPerComponent;
        this.colorSpace = colorSpace;
        int n = colorSpace.getComponentCount();
        decode = new double[2 * n];
        for (int i = 0; i < n; i++)
            decode[2 * i + 1] = (colorSpace.isIndexed()) ? (1 << bitsPerComponent) - 1 : 1.0;
        if (decodeArray instanceof ContentSet) {
            ContentSet array = (ContentSet) decodeArray;
            if (array.size() < 2 * n)
                throw new PdfException("Bad image decode array");
            for (int i = 0; i < 2 * n; i++)
                if (array.get(i) instanceof Number)
                    decode[i] = ((Number) array.get(i)).doubleValue();
        }
    }

    int getComponentCount() {
        return colorSpace.getComponentCount();
    }

    int getBitsPerComponent() {
        return bitsPerComponent;
    }

    void toColor(byte[] comps, CmykColor color) {
        double max = (1 << bitsPerComponent) - 1;
        double[] c = new double[4];
        for (int i = 0; i < comps.length && i < 4; i++)
            c[i] = decode[2 * i] + (comps[i] & 0xff) * (decode[2 * i + 1] - decode[2 * i]) / max;
        colorSpace.toColor(c, color);
    }
}
