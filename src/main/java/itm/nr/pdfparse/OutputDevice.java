package itm.nr.pdfparse;

/**
 * The output device that ContentStreamProcessor drives while it interprets a page: it is told of
 * each change of state and of each thing to paint. The interpreter's calls (startPage, updateCTM,
 * fill, drawChar, ...) go on to the hooks a drawing device overrides (beginPage, setMatrix,
 * fillPaths, drawGlyph, ...); every hook here does nothing, so a device overrides what it uses.
 */
class OutputDevice {
    /** the default matrix of the page, user space to device space */
    private double[] defaultCTM = { 1, 0, 0, 1, 0, 0 };

    // ---- the interpreter's calls

    /** true if the device's y axis points down */
    boolean upsideDown() {
        return supportsClipping();
    }

    /** true if text comes one character at a time (drawChar), false for whole strings (drawString) */
    boolean useDrawChar() {
        return supportsScaling();
    }

    void startPage(int pageNumber, RenderContext st) {
        beginPage(pageNumber, st);
    }

    void endPage() {
        onBegin();
    }

    void flush() {
        refresh();
    }

    void setDefaultCTM(double[] ctm) {
        defaultCTM = ctm;
    }

    void updateAll(RenderContext st) {
        render(st);
    }

    void updateCTM(RenderContext st, double a, double b, double c, double d, double e, double f) {
        setMatrix(st, a, b, c, d, e, f);
    }

    void updateLineDash(RenderContext st) {
        onSetup(st);
    }

    void updateFlatness(RenderContext st) {
        onCommonSetup(st);
    }

    void updateLineJoin(RenderContext st) {
        onTextSetup(st);
    }

    void updateLineCap(RenderContext st) {
        onPageSetup(st);
    }

    void updateMiterLimit(RenderContext st) {
        onVoidSetup(st);
    }

    void updateLineWidth(RenderContext st) {
        onStateSetup(st);
    }

    /** The fill colour goes to setOutlineColor, whose drawing body sets the fill pen. */
    void updateFillColor(RenderContext st) {
        setOutlineColor(st);
    }

    /** The stroke colour goes to setFillColor, whose drawing body sets the stroke pen. */
    void updateStrokeColor(RenderContext st) {
        setFillColor(st);
    }

    void updateFont(RenderContext st) {
        setFont(st);
    }

    void clip(RenderContext st) {
        clipPath(st);
    }

    void eoClip(RenderContext st) {
        clipToRectangle(st);
    }

    void stroke(RenderContext st) {
        strokePaths(st);
    }

    void eoFill(RenderContext st) {
        fillPaths(st);
    }

    void updateTextMat(RenderContext st) {
    }

    void updateTextPos(RenderContext st) {
    }

    void updateTextShift(RenderContext st, double shift) {
    }

    void updateCharSpace(RenderContext st) {
    }

    void updateWordSpace(RenderContext st) {
    }

    void updateHorizScaling(RenderContext st) {
    }

    void updateRender(RenderContext st) {
    }

    void updateRise(RenderContext st) {
    }

    void beginString(RenderContext st, String s) {
    }

    /**
     * Draw one character code at a point of user space; <code>advance</code> is its width as a
     * distance of user space.
     */
    void drawChar(RenderContext st, PdfPoint pos, PdfPoint advance, char code) {
        drawGlyph(st, pos, advance, code);
    }

    void endString(RenderContext st) {
        onStrokeEnd(st);
    }

    void drawString(RenderContext st, String s) {
        onText(st, s);
    }

    // ---- the hooks of a drawing device (also saveState, restoreState, fill, drawImage and
    // drawImageMask, which the interpreter calls by these names)

    void beginPage(int pageNumber, RenderContext ctx) {
    }

    void onBegin() {
    }

    void refresh() {
    }

    void render(RenderContext ctx) {
    }

    void setMatrix(RenderContext ctx, double a, double b, double c, double d, double e, double f) {
    }

    void onSetup(RenderContext ctx) {
    }

    void onCommonSetup(RenderContext ctx) {
    }

    void onTextSetup(RenderContext ctx) {
    }

    void onPageSetup(RenderContext ctx) {
    }

    void onVoidSetup(RenderContext ctx) {
    }

    void onStateSetup(RenderContext ctx) {
    }

    void setOutlineColor(RenderContext ctx) {
    }

    void setFillColor(RenderContext ctx) {
    }

    void setFont(RenderContext ctx) {
    }

    void saveState(RenderContext ctx) {
    }

    void restoreState(RenderContext ctx) {
    }

    void clipPath(RenderContext ctx) {
    }

    void clipToRectangle(RenderContext ctx) {
    }

    void strokePaths(RenderContext ctx) {
    }

    void fill(RenderContext ctx) {
    }

    void fillPaths(RenderContext ctx) {
    }

    void drawImage(RenderContext ctx, ImageStream str, int width, int height, ColorDecoder colorMap, boolean inline) {
    }

    void drawImageMask(RenderContext ctx, ImageStream str, int width, int height, boolean invert, boolean inline) {
    }

    void drawGlyph(RenderContext ctx, PdfPoint pos, PdfPoint advance, int code) {
    }

    void onText(RenderContext ctx, String s) {
    }

    void onStrokeEnd(RenderContext ctx) {
    }

    void drawDebugQuad(PdfPoint corner1, PdfPoint corner2, double d) {
    }

    boolean supportsClipping() {
        return false;
    }

    boolean supportsScaling() {
        return false;
    }

    /**
     * Map a point of the page's default user space to device pixels.
     */
    DevicePoint toDevice(PdfPoint p) {
        double[] m = defaultCTM;
        return new DevicePoint((int) (p.x * m[0] + p.y * m[2] + m[4] + 0.5), (int) (p.x * m[1] + p.y * m[3] + m[5] + 0.5));
    }
}
