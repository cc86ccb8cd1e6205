package itm.nr.pdfparse;

/**
 * The output device that ContentStreamProcessor drives while it interprets a page: it is told of
 * each change of state and of each thing to paint. Every method here does nothing; a device
 * overrides what it uses.
 */
class OutputDevice {
    /** true if the device's y axis points down */
    boolean upsideDown() {
        return true;
    }

    /** true if text comes one character at a time (drawChar), false for whole strings (drawString) */
    boolean useDrawChar() {
        return false;
    }

    void startPage(int pageNumber, RenderContext st) {
    }

    void endPage() {
    }

    void flush() {
    }

    void setDefaultCTM(double[] ctm) {
    }

    void updateAll(RenderContext st) {
    }

    void saveState(RenderContext st) {
    }

    void restoreState(RenderContext st) {
    }

    void updateCTM(RenderContext st, double a, double b, double c, double d, double e, double f) {
    }

    void updateLineDash(RenderContext st) {
    }

    void updateFlatness(RenderContext st) {
    }

    void updateLineJoin(RenderContext st) {
    }

    void updateLineCap(RenderContext st) {
    }

    void updateMiterLimit(RenderContext st) {
    }

    void updateLineWidth(RenderContext st) {
    }

    void updateFillColor(RenderContext st) {
    }

    void updateStrokeColor(RenderContext st) {
    }

    void clip(RenderContext st) {
    }

    void eoClip(RenderContext st) {
    }

    void stroke(RenderContext st) {
    }

    void fill(RenderContext st) {
    }

    void eoFill(RenderContext st) {
    }

    void drawImageMask(RenderContext st, ContentStream str, int width, int height, boolean invert, boolean inline) {
    }

    void drawImage(RenderContext st, ContentStream str, int width, int height, ImageColorMap colorMap, boolean inline) {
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

    void updateFont(RenderContext st) {
    }

    void beginString(RenderContext st, String s) {
    }

    /**
     * Draw one character code at a point of user space; <code>advance</code> is its width as a
     * distance of user space.
     */
    void drawChar(RenderContext st, PdfPoint pos, PdfPoint advance, char code) {
    }

    void endString(RenderContext st) {
    }

    void drawString(RenderContext st, String s) {
    }
}
