package itm.nr.pdfparse;

/**
 * The graphics and text state of a page being interpreted: the current transformation matrix
 * (user space to device space), the current path and point, the line and colour settings, and
 * the text state with the text matrix and the position on the current line. save hands out a copy
 * that restore goes back from.
 */
class RenderContext implements Cloneable {
    private double[] ctm;
    private int pageWidth, pageHeight;
    private RenderContext saved;

    private StateStack path = new StateStack();
    private PdfPoint curPt = new PdfPoint(0.0, 0.0);

    private double[] lineDash;
    private double dashPhase;
    private int flatness = 1;
    private int lineJoin, lineCap;
    private double miterLimit = 10.0, lineWidth = 1.0;

    private PdfColorSpace fillSpace = new PdfColorSpace(1), strokeSpace = new PdfColorSpace(1);
    private CmykColor fillColor = new CmykColor(), strokeColor = new CmykColor();

    private double[] textMat = { 1, 0, 0, 1, 0, 0 };
    /** the start of the current text line and the current text position, in text space */
    private PdfPoint linePos = new PdfPoint(0.0, 0.0), textPos = linePos;
    private double charSpace, wordSpace, leading, rise, horizScaling = 1.0;
    private int renderMode;
    private PdfFont font;
    private double fontSize;

    /**
     * Set up the state of a page: the matrix maps the media box, turned by <code>rotate</code>
     * degrees clockwise, to a device of <code>dpi</code> pixels per inch whose y axis points down
     * when <code>upsideDown</code> is set, else up.
     */
    RenderContext(int rotate, PdfPoint mediaMin, PdfPoint mediaMax, int dpi, boolean upsideDown) {
        double s = dpi / 72.0;
        double w = (mediaMax.x - mediaMin.x) * s, h = (mediaMax.y - mediaMin.y) * s;
        switch (((rotate % 360) + 360) % 360) {
        case 90:
            ctm = new double[] { 0, s, s, 0, -mediaMin.y * s, -mediaMin.x * s };
            break;
        case 180:
            ctm = new double[] { -s, 0, 0, s, mediaMax.x * s, -mediaMin.y * s };
            break;
        case 270:
            ctm = new double[] { 0, -s, -s, 0, mediaMax.y * s, mediaMax.x * s };
            break;
        default:
            ctm = new double[] { s, 0, 0, -s, -mediaMin.x * s, mediaMax.y * s };
            break;
        }
        if (ctm[0] == 0) {
            double t = w;
            w = h;
            h = t;
        }
        pageWidth = (int) (w + 0.5);
        pageHeight = (int) (h + 0.5);
        if (!upsideDown) {
            ctm[1] = -ctm[1];
            ctm[3] = -ctm[3];
            ctm[5] = h - ctm[5];
        }
    }

    RenderContext save() {
        RenderContext copy;
        try {
            copy = (RenderContext) super.clone();
        } catch (CloneNotSupportedException ex) {
            throw new PdfException2(ex.getMessage());
        }
        copy.path = (StateStack) path.clone();
        copy.fillColor = (CmykColor) fillColor.clone();
        copy.strokeColor = (CmykColor) strokeColor.clone();
        copy.saved = this;
        return copy;
    }

    /**
     * Return the state saved before this one (this one if none was saved).
     */
    RenderContext restore() {
        return (saved == null) ? this : saved;
    }

    // ---- coordinates

    double[] getCTM() {
        return (double[]) ctm.clone();
    }

    /**
     * Put the matrix [a b c d e f] in front of the current transformation matrix.
     */
    void concatCTM(double a, double b, double c, double d, double e, double f) {
        double[] m = ctm;
        ctm = new double[] { a * m[0] + b * m[2], a * m[1] + b * m[3], c * m[0] + d * m[2], c * m[1] + d * m[3],
                e * m[0] + f * m[2] + m[4], e * m[1] + f * m[3] + m[5] };
    }

    /**
     * Map a point of user space to device space.
     */
    PdfPoint transform(PdfPoint p) {
        return new PdfPoint(p.x * ctm[0] + p.y * ctm[2] + ctm[4], p.x * ctm[1] + p.y * ctm[3] + ctm[5]);
    }

    /**
     * Map a distance of user space to device space.
     */
    PdfPoint transformDistance(PdfPoint p) {
        return new PdfPoint(p.x * ctm[0] + p.y * ctm[2], p.x * ctm[1] + p.y * ctm[3]);
    }

    int getPageWidth() {
        return pageWidth;
    }

    int getPageHeight() {
        return pageHeight;
    }

    // ---- path

    StateStack getPath() {
        return path;
    }

    void moveTo(PdfPoint p) {
        path.setPendingState(p);
        curPt = p;
    }

    void lineTo(PdfPoint p) {
        path.append(p);
        curPt = p;
    }

    void curveTo(PdfPoint p1, PdfPoint p2, PdfPoint p3) {
        path.appendSegment(p1, p2, p3);
        curPt = p3;
    }

    /**
     * Close the current subpath; the next segment starts a new one at its first point.
     */
    void closePath() {
        if (path.hasElements()) {
            path.endCurrent();
            moveTo(path.get(path.size() - 1).get(0));
        }
    }

    void clearPath() {
        path = new StateStack();
    }

    boolean isPath() {
        return path.hasElements();
    }

    boolean isCurPt() {
        return path.hasState();
    }

    /**
     * Return the current point in user space: the end of the path, or in a text object the
     * current text position.
     */
    PdfPoint getCurPt() {
        return curPt;
    }

    // ---- line

    void setLineDash(double[] dash, double phase) {
        lineDash = dash;
        dashPhase = phase;
    }

    void setFlatness(int flatness) {
        this.flatness = flatness;
    }

    int getFlatness() {
        return flatness;
    }

    void setLineJoin(Integer join) {
        lineJoin = join.intValue();
    }

    void setLineCap(Integer cap) {
        lineCap = cap.intValue();
    }

    void setMiterLimit(double limit) {
        miterLimit = limit;
    }

    void setLineWidth(double width) {
        lineWidth = width;
    }

    // ---- colour

    void setFillColorSpace(PdfColorSpace space) {
        fillSpace = space;
    }

    void setStrokeColorSpace(PdfColorSpace space) {
        strokeSpace = space;
    }

    void setFillGray(double gray) {
        fillColor.setGray(gray);
    }

    void setStrokeGray(double gray) {
        strokeColor.setGray(gray);
    }

    void setFillCMYK(double c, double m, double y, double k) {
        fillColor.setCmyk(c, m, y, k);
    }

    void setStrokeCMYK(double c, double m, double y, double k) {
        strokeColor.setCmyk(c, m, y, k);
    }

    void setFillRGB(double r, double g, double b) {
        fillColor.setRgb(r, g, b);
    }

    void setStrokeRGB(double r, double g, double b) {
        strokeColor.setRgb(r, g, b);
    }

    /**
     * Set the fill colour from components of the fill colour space.
     */
    void setFillColor(double[] comps) {
        fillSpace.toColor(comps, fillColor);
    }

    void setStrokeColor(double[] comps) {
        strokeSpace.toColor(comps, strokeColor);
    }

    CmykColor getFillColor() {
        return fillColor;
    }

    CmykColor getStrokeColor() {
        return strokeColor;
    }

    // ---- text

    void setTextMat(double a, double b, double c, double d, double e, double f) {
        textMat = new double[] { a, b, c, d, e, f };
    }

    /**
     * Start a text line at a point of text space.
     */
    void textMoveTo(PdfPoint p) {
        linePos = textPos = p;
        curPt = textToUser(p);
    }

    PdfPoint getLinePos() {
        return linePos;
    }

    /**
     * Move the text position along the line by a distance of text space.
     */
    void textShift(double dx) {
        textPos = new PdfPoint(textPos.x + dx, textPos.y);
        curPt = textToUser(textPos);
    }

    /**
     * Map a distance of text space to user space.
     */
    PdfPoint transformTextDelta(PdfPoint p) {
        return new PdfPoint(p.x * textMat[0] + p.y * textMat[2], p.x * textMat[1] + p.y * textMat[3]);
    }

    private PdfPoint textToUser(PdfPoint p) {
        PdfPoint d = transformTextDelta(p);
        return new PdfPoint(d.x + textMat[4], d.y + textMat[5]);
    }

    void setCharSpace(double space) {
        charSpace = space;
    }

    double getCharSpace() {
        return charSpace;
    }

    void setWordSpace(double space) {
        wordSpace = space;
    }

    double getWordSpace() {
        return wordSpace;
    }

    void setLeading(double leading) {
        this.leading = leading;
    }

    double getLeading() {
        return leading;
    }

    void setRise(double rise) {
        this.rise = rise;
    }

    double getRise() {
        return rise;
    }

    /**
     * Set the horizontal scaling in percent (Tz); it is kept as a factor.
     */
    void setHorizScaling(double percent) {
        horizScaling = percent / 100.0;
    }

    double getHorizScaling() {
        return horizScaling;
    }

    void setRender(Integer mode) {
        renderMode = mode.intValue();
    }

    int getRenderMode() {
        return renderMode;
    }

    void setFont(PdfFont font, double size) {
        this.font = font;
        this.fontSize = size;
    }

    PdfFont getFont() {
        return font;
    }

    FontSource getFontSource() {
        return font;
    }

    /**
     * Return the text matrix in device space (its linear part).
     */
    TextMatrix getTextMatrix() {
        double[] m = textMat, c = ctm;
        return new TextMatrix(m[0] * c[0] + m[1] * c[2], m[0] * c[1] + m[1] * c[3], m[2] * c[0] + m[3] * c[2],
                m[2] * c[1] + m[3] * c[3]);
    }

    double getFontSize() {
        return fontSize;
    }
}
