/*
 * Draws a PDF page onto an AWT canvas. Vector paths, clip rectangles, text glyphs and raster
 * images arrive through the OutputDevice callbacks, and RenderContext transforms turn them into
 * integer device coordinates. Path operations flatten each subpath, including Bézier curves, into
 * PointPath polygons. These are then filled, stroked or, if they form one axis-aligned rectangle,
 * used as a clip. Two Graphics objects share the page: graphics holds the stroke color and
 * secondaryGraphics the fill color, and saveState/restoreState push and pop them on a linked
 * stack. Images pass through a RasterImageProducer, an optional FlipFilter and a scaling filter
 * while the renderer waits as their ImageObserver; beginPage must run first so both Graphics
 * exist.
 */
package itm.nr.pdfparse;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.ColorModel;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageFilter;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

class PathRenderer extends OutputDevice implements ImageObserver {

    /**
     * Limits flattenCurve to six halvings, so one curve yields at most 1 << 6 = 64 line pieces and
     * its work arrays hold 65 positions.
     */
    private static final int MAX_SUBDIVISIONS = 6;

    /**
     * One entry of the save stack: the Graphics pair and font in effect before saveState, with
     * parent linking to the entry below and null marking the bottom.
     */
    private static class SavedState {
        Graphics graphics;
        Graphics secondaryGraphics;
        StandardFont font;
        SavedState parent;
    }

    /**
     * Growable list of integer device points kept as parallel x and y arrays; only the first count
     * entries are valid, and the arrays may be longer.
     */
    private static class PointPath {
        int[] xs;
        int[] ys;
        int count;

        PointPath() {
            xs = new int[16];
            ys = new int[16];
            count = 0;
        }

        /**
         * When full, both arrays double in length, so a 16-slot list grows to 32, then 64; the
         * existing count entries are copied before the new point is stored.
         */
        void addPoint(int i, int j) {
            if (count >= xs.length) {
                int ai[] = new int[2 * xs.length];
                System.arraycopy(xs, 0, ai, 0, count);
                xs = ai;
                ai = new int[2 * ys.length];
                System.arraycopy(ys, 0, ai, 0, count);
                ys = ai;
            }
            xs[count] = i;
            ys[count] = j;
            count++;
        }

        /**
         * When the combined count would reach or pass capacity, both arrays are resized to exactly
         * that count plus one. Either way, at least one free slot remains after the call, so the
         * closing point buildPolygons adds next fits.
         */
        void appendPath(PointPath p) {
            if (count + p.count >= xs.length) {
                int[] ai = new int[count + p.count + 1];
                System.arraycopy(xs, 0, ai, 0, count);
                xs = ai;
                ai = new int[count + p.count + 1];
                System.arraycopy(ys, 0, ai, 0, count);
                ys = ai;
            }
            System.arraycopy(p.xs, 0, xs, count, p.count);
            System.arraycopy(p.ys, 0, ys, count, p.count);
            count += p.count;
        }
    }


    /**
     * Image filter that can turn an image a quarter turn and mirror it horizontally or vertically
     * on its way to the next consumer. Horizontal mirroring alone is done row by row; any case
     * that moves pixels between rows buffers the whole output and sends it only at imageComplete.
     */
    private static class FlipFilter extends ImageFilter
    {
        private boolean swapAxes;
        private boolean mirrorRows;
        private boolean reverseColumns;
        private boolean active;

        private ColorModel colorModel;
        private int srcWidth, srcHeight;
        private int outWidth, outHeight;

        /**
         * Output pixels in row-major order, outWidth per row; allocated in setDimensions only when
         * active.
         */
        private int[] buffer;

        FlipFilter(boolean swapAxes, boolean mirrorRows, boolean reverseColumns) {
            this.swapAxes = swapAxes;
            this.mirrorRows = mirrorRows;
            this.reverseColumns = reverseColumns;
            // Buffering is needed only when a pixel can land in a different row, that is for
            // swapped axes or a vertical flip; mirrorRows alone is handled on the fly.
            active = swapAxes || reverseColumns;
        }

        public void imageComplete(int status) {
            // In buffered mode the rearranged image goes out as one block just before completion,
            // so the consumer sees no pixels until the producer finishes.
            if (active)
                consumer.setPixels(0, 0, outWidth, outHeight,
                        colorModel, buffer, 0, outWidth);
            consumer.imageComplete(status);
        }

        public void setColorModel(ColorModel model) {
            colorModel = model;
        }

        public void setDimensions(int width, int height) {
            // Rejects negative sizes and, when a buffer is needed, sizes whose pixel count
            // overflows an int array length; 50000 by 50000 is 2.5 billion and fails.
            if (width < 0 || height < 0
                    || (active && (long) width * (long) height > Integer.MAX_VALUE)) {
                throw new PdfException2("FlipFilter got image with invalid dimensions");
            }
            srcWidth = width;
            srcHeight = height;
            // A quarter turn swaps the dimensions: a 40-wide, 10-high source becomes a 10-wide,
            // 40-high output.
            outWidth = swapAxes ? srcHeight : srcWidth;
            outHeight = swapAxes ? srcWidth : srcHeight;
            if (active)
                buffer = new int[outWidth * outHeight];
            consumer.setDimensions(outWidth, outHeight);
        }

        public void setHints(int hints) {
            // The per-row mirroring in setPixels reverses each delivered block, which matches the
            // mirrored image row only when whole rows arrive top-down in one pass;
            // RasterImageProducer sets exactly these four hints.
            if ((hints & ImageConsumer.TOPDOWNLEFTRIGHT) == 0
                    || (hints & ImageConsumer.COMPLETESCANLINES) == 0
                    || (hints & ImageConsumer.SINGLEPASS) == 0
                    || (hints & ImageConsumer.SINGLEFRAME) == 0) {
                throw new PdfException2("FlipFilter got weird image");
            }
            consumer.setHints(hints);
        }

        public void setPixels(int x, int y, int w, int h,
                              ColorModel model, int pixels[], int off, int scansize) {
            // Passthrough forwards rows one at a time, reversing each when mirrorRows is set; with
            // w = 4, source index off + i * scansize + 3 goes to output column 0.
            if (!active) {
                if (mirrorRows) {
                    int[] pixelRow = new int[w];
                    for (int i = 0; i < h; i++) {
                        for (int j = 0; j < w; j++) {
                            pixelRow[j] = pixels[off + i * scansize + (w - 1) - j];
                        }
                        consumer.setPixels(x, y + i, w, 1, model,
                                pixelRow, 0, scansize);
                    }
                } else {
                    for (int i = 0; i < h; i++) {
                        consumer.setPixels(x, y + i, w, 1, model,
                                pixels, off + i * scansize, scansize);
                    }
                }
                return;
            }
            // Buffered path: pptr walks the source block row by row, and each source position (x +
            // j, y + i) is mapped to its output position before storing.
            int pptr = off;
            for (int i = 0; i < h; i++) {
                for (int j = 0; j < w; j++) {
                    int ox, oy;
                    if (swapAxes) {
                        // The source row becomes the output column and the source column the
                        // output row. For a 4-wide, 2-high source with both flags false, pixel
                        // (0,0) lands at column 0, row 3 of the 2-wide, 4-high result.
                        ox = mirrorRows ? srcHeight - 1 - (y + i) : y + i;
                        oy = reverseColumns ? (x + j) : srcWidth - 1 - (x + j);
                    } else {
                        ox = mirrorRows ? srcWidth - 1 - (x + j) : x + j;
                        // Without a swap this path is reached only for a vertical flip, so the row
                        // is always reversed; the column is reversed too when mirrorRows is set.
                        oy = srcHeight - 1 - (y + i);
                    }
                    int offset = ox + oy * outWidth;
                    buffer[offset] = pixels[pptr++];
                }
                // Skips the rest of each source row past the w delivered pixels, since rows lie
                // scansize apart.
                pptr += scansize - w;
            }
        }
    }

    /**
     * Single-use, synchronous ImageProducer that decodes one image from an ImageStream into
     * default-RGB pixels. It handles either a mask with one bit per pixel or color samples
     * converted through a ColorDecoder. No consumer list is kept; production runs to completion
     * inside addConsumer.
     */
    private static class RasterImageProducer implements ImageProducer {

        private ImageStream source;
        private int width;
        private int height;
        private ColorDecoder decoder;
        private boolean invert;
        /**
         * ARGB value for pixels whose mask bit is clear after optional inversion; set bits become
         * 0, which is fully transparent in the default RGB model.
         */
        private int onColor;

        RasterImageProducer(ImageStream bstream, int width, int height, ColorDecoder colorMap) {
            this.source = bstream;
            this.width = width;
            this.height = height;
            this.decoder = colorMap;
            this.invert = false;
            this.onColor = 0;
        }

        RasterImageProducer(ImageStream bstream, int width, int height, boolean invert, int onColor) {
            this.source = bstream;
            this.width = width;
            this.height = height;
            this.decoder = null;
            this.invert = invert;
            this.onColor = onColor;
        }

        @Override
        public void addConsumer(ImageConsumer ic) {
            // Because production runs here, the image is complete before addConsumer returns.
            startProduction(ic);
        }

        @Override
        public boolean isConsumer(ImageConsumer ic) {
            return false;
        }

        @Override
        public void removeConsumer(ImageConsumer ic) {
        }

        @Override
        public void requestTopDownLeftRightResend(ImageConsumer ic) {
            throw new PdfException2("tried to call AWTOutputImage.requestTopDownLeftRightResend()");
        }

        @Override
        public void startProduction(ImageConsumer consumer) {
            // The width limit keeps the round-up to a multiple of 8 below from overflowing.
            if (width < 0 || height < 0 || width > Integer.MAX_VALUE - 7) {
                throw new PdfException2("image has invalid dimensions");
            }
            consumer.setDimensions(width, height);
            ColorModel colorModel = ColorModel.getRGBdefault();
            consumer.setColorModel(colorModel);
            consumer.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES
                    | ImageConsumer.SINGLEFRAME | ImageConsumer.SINGLEPASS);
            int pixel;
            // Rounds width up to a multiple of 8, so 10 becomes 16, because the mask loop writes 8
            // pixels per input byte and can run up to 7 past the last real pixel.
            int rowpadding = (width + 7) & ~7;   // full padded row length
            int pixels[] = new int[rowpadding];
            source.begin();
            if (decoder == null) {
                // This is the /ImageMask true case (decoder == null)
                for (int y = 0; y < height; y++) {
                    // Each row starts on a fresh byte: a 10-pixel row reads 2 bytes, and the 6 low
                    // bits of the second byte only fill padding columns that are never sent.
                    for (int x = 0; x < width; x += 8) {
                        int theBits = source.read();
                        if (invert)
                            theBits = theBits ^ 0xff;              // 0xff = 11111111
                        // Bits map to pixels most significant first; a 0 bit becomes onColor and a
                        // 1 bit transparent 0, so invert swaps the two.
                        pixels[x] =     (theBits & 0x80) == 0 ? onColor : 0;   // 0x80 = 10000000
                        pixels[x + 1] = (theBits & 0x40) == 0 ? onColor : 0;   // 0x40 = 01000000
                        pixels[x + 2] = (theBits & 0x20) == 0 ? onColor : 0;   // 0x20 = 00100000
                        pixels[x + 3] = (theBits & 0x10) == 0 ? onColor : 0;   // 0x10 = 00010000
                        pixels[x + 4] = (theBits & 0x08) == 0 ? onColor : 0;   // 0x08 = 00001000
                        pixels[x + 5] = (theBits & 0x04) == 0 ? onColor : 0;   // 0x04 = 00000100
                        pixels[x + 6] = (theBits & 0x02) == 0 ? onColor : 0;   // 0x02 = 00000010
                        pixels[x + 7] = (theBits & 0x01) == 0 ? onColor : 0;   // 0x01 = 00000001
                    }
                    // Send a row
                    consumer.setPixels(0, y, width, 1, colorModel, pixels, 0, width);
                }
            } else {
                // This is the not-an-image-mask case (decoder non-null)
                int colorants = decoder.getComponentCount();
                int bitsPerColorant = decoder.getBitsPerComponent();
                // mask keeps the low bitsPerColorant bits of the accumulator, so 4 bits per sample
                // gives 0xF.
                int mask = (1 << bitsPerColorant) - 1;
                CmykColor color = new CmykColor();
                byte[] bytes = new byte[colorants];
                for (int y = 0; y < height; y++) {
                    // The accumulator is cleared for each row, so every row begins on a byte
                    // boundary and bits left over at a row's end are dropped.
                    int theBits = 0;
                    int bitsRead = 0;
                    for (int x = 0; x < width; x++) {
                        for (int c = 0; c < colorants; c++) {
                            if (bitsPerColorant == 8) {
                                bytes[c] = (byte) source.read();
                            } else {
                                // A byte is shifted in only when fewer bits remain than one
                                // component needs. With 4-bit samples and byte 0xAB, the first
                                // component is 0xA, leaving 4 bits. The next component uses them,
                                // giving 0xB without another read.
                                if (bitsRead < bitsPerColorant) {
                                    // & binds tighter than |, so only the new byte is masked
                                    // before it joins the older bits.
                                    theBits = (theBits << 8) | source.read() & 0xff;
                                    bitsRead += 8;
                                }
                                int component = (theBits >>> (bitsRead - bitsPerColorant)) & mask;
                                bitsRead -= bitsPerColorant;
                                bytes[c] = (byte) component;
                            }
                        }
                        // The decoder fills color in place from one raw value per component; the
                        // same CmykColor and byte array are reused for every pixel.
                        decoder.toColor(bytes, color);
                        // Each channel is scaled by 255, truncated, masked to 8 bits and packed as
                        // opaque ARGB; red 0.5 gives 127, stored as 0x7F in bits 16 to 23.
                        pixel = 0xFF000000 |
                                ((((int) (color.getRed() * 255)) & 0xFF) << 16) |
                                ((((int) (color.getGreen() * 255)) & 0xFF) << 8) |
                                (((int) (color.getBlue() * 255)) & 0xFF);
                        pixels[x] = pixel;
                    }
                    // Send a row
                    consumer.setPixels(0, y, width, 1, colorModel, pixels, 0, width);
                }
            }
            // Ends the stream read, then signals a finished static image; a buffering FlipFilter
            // sends its pixels only at this point.
            source.finish();
            consumer.imageComplete(ImageConsumer.STATICIMAGEDONE);
        }
    }

    /**
     * Supplies the page Graphics, creates images and refreshes the display.
     */
    private PageCanvas canvas;
    /**
     * Carries the stroke color and is used for strokes, odd text render modes, the debug outline
     * and all font metrics.
     */
    private Graphics graphics;
    /**
     * Carries the fill color and is used for fills, images and even text render modes.
     */
    private Graphics secondaryGraphics;
    /**
     * Null while no font is set or none could be built; drawGlyph then draws nothing.
     */
    private StandardFont font;
    private SavedState stateStack;
    /**
     * Set by imageUpdate once the current image is done or aborted, cleared before each image
     * starts, and awaited by waitForImage.
     */
    private boolean imageReady;


    PathRenderer(PageCanvas canvas) {
        this.canvas = canvas;
    }


    @Override
    void onText(RenderContext ctx, String s) {

    }

    @Override
    void clipPath(RenderContext ctx) {
        // Only clips that flatten to one axis-aligned rectangle take effect; any other clip path
        // leaves the clip unchanged.
        clipToRectangle(ctx);
    }

    /**
     * Turns every subpath of the current path into a PointPath in device pixels. With fillStroke
     * set, each polygon is closed to its first point and subpaths with overlapping bounding boxes
     * are joined, leaving null entries behind. Without it, each subpath stays a separate open
     * polyline.
     */
    private PointPath[] buildPolygons(RenderContext ctx, boolean fillStroke) {
        StateStack stateStack = ctx.getPath();
        int subpathCount = stateStack.size();
        PointPath[] polys = new PointPath[subpathCount];
        Rectangle[] bounds = null;
        if (fillStroke) {
            bounds = new Rectangle[subpathCount];
        }
        for (int i = 0; i < subpathCount; i++) {
            polys[i] = flattenSubpath(ctx, stateStack.get(i), fillStroke);
            if (fillStroke) {
                // Bounds start at the first point with zero size and grow as later points fall
                // outside; width is max minus min, so x from 10 to 30 gives 20. The first point is
                // read unconditionally, so each subpath must flatten to at least one point.
                bounds[i] = new Rectangle(polys[i].xs[0], polys[i].ys[0], 0, 0);
                for (int j = 1; j < polys[i].count; j++) {
                    if (polys[i].xs[j] < bounds[i].x) {
                        bounds[i].width += bounds[i].x - polys[i].xs[j];
                        bounds[i].x = polys[i].xs[j];
                    } else if (polys[i].xs[j] - bounds[i].x > bounds[i].width) {
                        bounds[i].width = polys[i].xs[j] - bounds[i].x;
                    }
                    if (polys[i].ys[j] < bounds[i].y) {
                        bounds[i].height += bounds[i].y - polys[i].ys[j];
                        bounds[i].y = polys[i].ys[j];
                    } else if (polys[i].ys[j] - bounds[i].y > bounds[i].height) {
                        bounds[i].height = polys[i].ys[j] - bounds[i].y;
                    }
                }
            }
            if (fillStroke) {
                // Closes the polygon only if its last point differs from its first, so a path
                // already back at its start gets no duplicate point.
                if (polys[i].xs[polys[i].count - 1] != polys[i].xs[0] ||
                        polys[i].ys[polys[i].count - 1] != polys[i].ys[0]) {
                    polys[i].addPoint(polys[i].xs[0], polys[i].ys[0]);
                }
            }
        }
        // Stroking keeps subpaths apart, and a single subpath has nothing to merge.
        if (!fillStroke || subpathCount <= 1) {
            return polys;
        }
        // Merge subpaths whose bounds overlap into one polygon
        for (int i = 0; i < subpathCount; i++) {
            PointPath unionPath = polys[i];
            // After each merge the scan restarts, since the grown bounds may now reach subpaths
            // skipped earlier.
            for (boolean someUnion = true; someUnion; ) {
                someUnion = false;
                for (int j = i + 1; j < subpathCount; j++) {
                    // Rectangle.intersects treats a zero-width or zero-height box as empty, so a
                    // subpath lying on one horizontal or vertical line never merges.
                    if (polys[j] == null || !bounds[j].intersects(bounds[i])) {
                        continue;
                    }
                    someUnion = true;
                    unionPath.appendPath(polys[j]);
                    // Returning to the union's first point makes each joining edge run both ways,
                    // so under fillPolygon's even-odd rule a subpath inside another shows as a
                    // hole.
                    unionPath.addPoint(unionPath.xs[0], unionPath.ys[0]);
                    polys[j] = null;
                    bounds[i] = bounds[i].union(bounds[j]);
                    break;
                }

            }

        }
        return polys;
    }

    /**
     * Transforms each point of one subpath to device space and rounds it to whole pixels. An index
     * whose flag is set starts a curve: the point before it is the start, it and the next are the
     * control points, and the one after is the end. The loop then skips past all three.
     */
    private PointPath flattenSubpath(RenderContext ctx, GraphicsState subpathState, boolean fillStroke) {
        PointPath polygon = new PointPath();
        int stateCount = subpathState.size();
        for (int i = 0; i < stateCount; ) {
            // The flag is ignored at index 0 because a curve needs a start point, which is already
            // in the polygon from the previous step.
            if (i >= 1 && subpathState.getFlag(i)) {
                PdfPoint a0 = ctx.transform(subpathState.get(i - 1));
                PdfPoint a1 = ctx.transform(subpathState.get(i));
                PdfPoint a2 = ctx.transform(subpathState.get(i + 1));
                PdfPoint a3 = ctx.transform(subpathState.get(i + 2));
                // The flatness value becomes flattenCurve's distance tolerance in device pixels.
                flattenCurve(polygon, ctx.getFlatness(), a0.x, a0.y, a1.x, a1.y, a2.x, a2.y, a3.x, a3.y);
                i += 3;
            } else {
                PdfPoint a = ctx.transform(subpathState.get(i));
                // Adding 0.5 and truncating rounds non-negative coordinates to nearest: 12.5
                // becomes 13 and 12.4 becomes 12.
                polygon.addPoint((int) (a.x + 0.5D), (int) (a.y + 0.5D));
                i++;
            }
        }

        return polygon;
    }

    // Splits the cubic curve in halves until both control points lie close enough
    // to the chord midpoint, then adds the end point of each flat piece.
    private void flattenCurve(PointPath path, int strokeWidth, double startX, double startY, double x1, double y1, double x2, double y2,
                              double endX, double endY) {
        // Indices 0 to maxSegments mark positions along the curve. Entry k holds a piece's start
        // in column 0 and its control points in columns 1 and 2, and pairOfs[k] is the index where
        // that piece ends.
        int maxSegments = 1 << MAX_SUBDIVISIONS;
        double segMidX[][] = new double[maxSegments + 1][3];
        double segMidY[][] = new double[maxSegments + 1][3];
        int pairOfs[] = new int[maxSegments];
        // Squares are compared to avoid a square root; tolerance 1 gives 1, so a control point 2
        // pixels from the chord midpoint (square 4) forces a split.
        double maxSquareError = strokeWidth * strokeWidth;
        int lastSegment = maxSegments;
        int segment = 0;
        segMidX[segment][0] = startX;
        segMidY[segment][0] = startY;
        segMidX[segment][1] = x1;
        segMidY[segment][1] = y1;
        segMidX[segment][2] = x2;
        segMidY[segment][2] = y2;
        // The whole curve begins as one piece from index 0 to maxSegments, whose entry holds only
        // the end point.
        segMidX[lastSegment][0] = endX;
        segMidY[lastSegment][0] = endY;
        pairOfs[segment] = lastSegment;
        // Pieces are processed left to right; segment jumps to the end of each emitted piece, and
        // the loop stops on reaching index 64.
        while (segment < maxSegments) {
            startX = segMidX[segment][0];
            startY = segMidY[segment][0];
            x1 = segMidX[segment][1];  //figure the deviation of the two control points
            y1 = segMidY[segment][1];
            x2 = segMidX[segment][2];
            y2 = segMidY[segment][2];
            int end = pairOfs[segment];
            endX = segMidX[end][0];
            endY = segMidY[end][0];
            double cx = (startX + endX) * 0.5D;  // a point equidistant from start and end
            double cy = (startY + endY) * 0.5D;
            double dx1 = x1 - cx;
            double dy1 = y1 - cy;
            double square1 = dx1 * dx1 + dy1 * dy1;
            double dx2 = x2 - cx;
            double dy2 = y2 - cy;
            // A piece splits only while it spans more than one index, which caps the depth at six
            // halvings; the negated tests also split on a NaN distance. So 0..64 splits into 0..32
            // and 32..64, but 0..1 is emitted even if still curved.
            if (end - segment > 1 && (!(square1 <= maxSquareError) || !(dx2 * dx2 + dy2 * dy2 <= maxSquareError))) {
                // De Casteljau split at t = 0.5: midpoints of the control polygon, then their
                // midpoints, and finally midmiddle, which lies on the curve and is shared by both
                // halves.
                double midX01 = (startX + x1) * 0.5D;
                double midY01 = (startY + y1) * 0.5D;
                double midX12 = (x1 + x2) * 0.5D;
                double midY12 = (y1 + y2) * 0.5D;
                double midX23 = (x2 + endX) * 0.5D;
                double midY23 = (y2 + endY) * 0.5D;
                double midmidX1 = (midX01 + midX12) * 0.5D;
                double midmidY1 = (midY01 + midY12) * 0.5D;
                double midmidX2 = (midX12 + midX23) * 0.5D;
                double midmidY2 = (midY12 + midY23) * 0.5D;
                double midmiddleX = (midmidX1 + midmidX2) * 0.5D;
                double midmiddleY = (midmidY1 + midmidY2) * 0.5D;
                // The first half keeps index segment with the left control points, and the second
                // is stored at the middle index, ending at the old end. Re-testing the first half
                // next keeps the emitted points in curve order.
                lastSegment = (segment + end) / 2;
                segMidX[segment][1] = midX01;
                segMidY[segment][1] = midY01;
                segMidX[segment][2] = midmidX1;
                segMidY[segment][2] = midmidY1;
                pairOfs[segment] = lastSegment;
                segMidX[lastSegment][0] = midmiddleX;
                segMidY[lastSegment][0] = midmiddleY;
                segMidX[lastSegment][1] = midmidX2;
                segMidY[lastSegment][1] = midmidY2;
                segMidX[lastSegment][2] = midX23;
                segMidY[lastSegment][2] = midY23;
                pairOfs[lastSegment] = end;
                continue;
            }
            // The segment is flat enough.
            path.addPoint((int) (endX + 0.5D), (int) (endY + 0.5D));
            // Each flat piece adds only its end point, because its start is already in the path as
            // the curve start or the previous piece's end.
            segment = end;
        }
    }

    /**
     * Bit 0 of the text render mode picks the target: set draws with the stroke-colored graphics,
     * clear with the fill-colored secondaryGraphics.
     */
    private void drawChar(char ch, RenderContext ctx, PdfPoint finalPos) {
        char chars[] = new char[1];
        chars[0] = ch;
        if ((ctx.getRenderMode() & 1) == 1)
            graphics.drawChars(chars, 0, 1, (int) (finalPos.x + 0.5D), (int) (finalPos.y + 0.5D));
        else
            secondaryGraphics.drawChars(chars, 0, 1, (int) (finalPos.x + 0.5D), (int) (finalPos.y + 0.5D));
    }

    /**
     * Spreads s evenly so that its last character ends d pixels after the start. For "TM" with d =
     * 15 and an M 9 wide, the second letter starts 6 pixels on. If the letters are wider than d
     * the step becomes 0 and all land at one x. Every caller passes at least two characters.
     */
    private void drawSpacedText(String s, double d, RenderContext ctx, PdfPoint finalPos) {
        char chars[] = new char[1];
        FontMetrics fontMetrics = graphics.getFontMetrics();
        int lastCharWidth = fontMetrics.charWidth(s.charAt(s.length() - 1));
        double spaceDelta = (d - (double) lastCharWidth) / (double) (s.length() - 1);
        if (spaceDelta < 0.0D)
            spaceDelta = 0.0D;
        double xPos = finalPos.x;
        for (int i = 0; i < s.length(); ) {
            chars[0] = s.charAt(i);
            if ((ctx.getRenderMode() & 1) == 1)
                graphics.drawChars(chars, 0, 1, (int) (xPos + 0.5D), (int) (finalPos.y + 0.5D));
            else
                secondaryGraphics.drawChars(chars, 0, 1, (int) (xPos + 0.5D), (int) (finalPos.y + 0.5D));
            i++;
            xPos += spaceDelta;
        }
    }

    @Override
    void drawGlyph(RenderContext ctx, PdfPoint cs, PdfPoint or, int currentCid) {
        if (font == null) {
            return;
        }
        // Render modes whose two low bits are both set draw nothing.
        if ((ctx.getRenderMode() & 3) == 3) {
            return;
        }
        PdfPoint finalPos = ctx.transform(cs);
        PdfPoint finalWidth = ctx.transformDistance(or);
        // The font maps the code to a character. Characters below U+0100 and any not listed below
        // are drawn as they are; the listed ones become ASCII look-alikes, a square or spaced
        // letter pairs.
        char ch = font.getChar(currentCid);
        // Characters outside Latin-1 are drawn with simpler replacements
        if (ch < '\u0100')
            drawChar(ch, ctx, finalPos);
        else if (ch == '\u2014')
            drawChar('-', ctx, finalPos);
        else if (ch == '\u2044')
            drawChar('/', ctx, finalPos);
        else if (ch == '\u2022') {
            int fontAscent = graphics.getFontMetrics().getAscent();
            // The bullet is a filled square half the advance wide, its top half the ascent above
            // the baseline; advance 10 and ascent 12 give a 5-pixel square starting 6 pixels up.
            int bigDotSize = (int) (finalWidth.x * 0.5D + 0.5D);
            if ((ctx.getRenderMode() & 1) == 1)
                graphics.fillRect((int) (finalPos.x + 0.5D), (int) ((finalPos.y - (double) fontAscent * 0.5D) + 0.5D), bigDotSize, bigDotSize);
            else
                secondaryGraphics.fillRect((int) (finalPos.x + 0.5D), (int) ((finalPos.y - (double) fontAscent * 0.5D) + 0.5D), bigDotSize, bigDotSize);
        } else if (ch == '\u2122') {
            int fontAscent = graphics.getFontMetrics().getAscent();
            // The trademark sign becomes "TM" spread over one and a half advance widths and raised
            // a third of the ascent.
            drawSpacedText("TM", finalWidth.x * 1.5D, ctx, new PdfPoint(finalPos.x, finalPos.y - (double) fontAscent * 0.33D));
        } else if (ch == '\ufb01')
            drawSpacedText("fi", finalWidth.x, ctx, finalPos);
        else if (ch == '\ufb02')
            drawSpacedText("fl", finalWidth.x, ctx, finalPos);
        else if (ch == '\u0152')
            drawSpacedText("OE", finalWidth.x, ctx, finalPos);
        else if (ch == '\u0153')
            drawSpacedText("oe", finalWidth.x, ctx, finalPos);
        else if (ch == '\u2026')
            drawSpacedText("...", finalWidth.x, ctx, finalPos);
        else if (ch == '\u2018')
            drawChar('`', ctx, finalPos);
        else if (ch == '\u2019')
            drawChar('\'', ctx, finalPos);
        else if (ch == '\u201c')
            drawSpacedText("``", finalWidth.x, ctx, finalPos);
        else if (ch == '\u201d')
            drawSpacedText("''", finalWidth.x, ctx, finalPos);
        else {
            // Standard characters
            drawChar(ch, ctx, finalPos);
        }
    }

    /**
     * Places the image by mapping image space's unit square to device space: bl is the transformed
     * origin, and br and a2 are the device vectors of the unit x and y axes. The image is
     * oriented, scaled to whole pixels and drawn with secondaryGraphics.
     */
    @Override
    void drawImage(RenderContext ctx, ImageStream bstream, int width, int height, ColorDecoder colorMap, boolean interpolate) {
        PdfPoint bl = ctx.transform(new PdfPoint(0.0D, 0.0D));
        PdfPoint br = ctx.transformDistance(new PdfPoint(1.0D, 0.0D));
        PdfPoint a2 = ctx.transformDistance(new PdfPoint(0.0D, 1.0D));
        boolean makeRotation = false;
        boolean reflectRows;
        boolean reflectColumns;
        int dx, dy;
        int dw, dh;
        // When the image x axis runs mostly vertical and its y axis mostly horizontal, the image
        // is turned a quarter turn; a2 then sets the device width and br the height.
        if (Math.abs(br.y) > Math.abs(br.x) &&
                Math.abs(a2.x) > Math.abs(a2.y)) {
            makeRotation = true;
            // A positive component keeps bl as the left or top edge. A negative one moves the edge
            // back by it and uses its size, so a2.x = -40 with bl.x = 100 gives dx = 60 and dw =
            // 40.
            if (a2.x > 0.0d) {
                reflectRows = true;
                dx = (int) (bl.x + 0.5d);
                dw = (int) (a2.x + 0.5d);
            } else {
                reflectRows = false;
                dx = (int) (bl.x + a2.x + 0.5d);
                dw = (int) (-a2.x + 0.5d);
            }
            if (br.y > 0.0d) {
                reflectColumns = true;
                dy = (int) (bl.y + 0.5d);
                dh = (int) (br.y + 0.5d);
            } else {
                reflectColumns = false;
                dy = (int) (bl.y + br.y + 0.5d);
                dh = (int) (-br.y + 0.5d);
            }
        } else {
            // Without a turn, br gives the width and a2 the height; a non-positive br.x mirrors
            // the image horizontally and a positive a2.y flips it vertically.
            if (br.x > 0.0d) {
                reflectRows = false;
                dx = (int) (bl.x + 0.5d);
                dw = (int) (br.x + 0.5d);
            } else {
                reflectRows = true;
                dx = (int) (bl.x + br.x + 0.5d);
                dw = (int) (-br.x + 0.5d);
            }
            if (a2.y > 0.0d) {
                reflectColumns = true;
                dy = (int) (bl.y + 0.5d);
                dh = (int) (a2.y + 0.5d);
            } else {
                reflectColumns = false;
                dy = (int) (bl.y + a2.y + 0.5d);
                dh = (int) (-a2.y + 0.5d);
            }
        }
        // A box rounding to zero pixels is not drawn; its samples are read through, each row being
        // its packed bits rounded up to whole bytes, so 10 pixels of 3 components at 8 bits give
        // 30 bytes.
        if (dw == 0 || dh == 0) {
            // Skip this bitmap
            bstream.begin();
            int count = height * ((width * colorMap.getComponentCount() * colorMap.getBitsPerComponent() + 7) / 8);
            for (int i = 0; i < count; i++) {
                bstream.read();
            }

            return;
        }

        ImageProducer p;
        p = new RasterImageProducer(bstream, width, height, colorMap);
        if (makeRotation || reflectRows || reflectColumns) {
            ImageFilter filter = new FlipFilter(makeRotation, reflectRows, reflectColumns);
            p = new FilteredImageSource(p, filter);
        }
        // Cleared before the image is created so a completion left from an earlier image cannot
        // end the wait early.
        imageReady = false;
        Image image;
        // The scale filter resizes the oriented image to exactly dw by dh device pixels.
        ImageFilter filter = new AreaAveragingScaleFilter(dw, dh);
        p = new FilteredImageSource(p, filter);
        image = canvas.createImage(p);
        // The producer runs at once: drawImage may have drawn the whole image already and then
        // no update is sent; only an image still coming is waited for.
        if (!secondaryGraphics.drawImage(image, dx, dy, this))
            waitForImage();
        image.flush();
    }

    /**
     * Same placement and pipeline as drawImage, for a one-bit stencil: clear bits, after optional
     * inversion, take the fill color and set bits stay transparent.
     */
    @Override
    void drawImageMask(RenderContext ctx, ImageStream bstream, int width, int height, boolean invert, boolean interpolate) {
        PdfPoint bl = ctx.transform(new PdfPoint(0.0D, 0.0D));
        PdfPoint br = ctx.transformDistance(new PdfPoint(1.0D, 0.0D));
        PdfPoint a2 = ctx.transformDistance(new PdfPoint(0.0D, 1.0D));
        boolean makeRotation = false;
        boolean reflectRows;
        boolean reflectColumns;
        int dx, dy;
        int dw, dh;
        if (Math.abs(br.y) > Math.abs(br.x) &&
                Math.abs(a2.x) > Math.abs(a2.y)) {
            makeRotation = true;
            if (a2.x > 0.0d) {
                reflectRows = true;
                dx = (int) (bl.x + 0.5d);
                dw = (int) (a2.x + 0.5d);
            } else {
                reflectRows = false;
                dx = (int) (bl.x + a2.x + 0.5d);
                dw = (int) (-a2.x + 0.5d);
            }
            if (br.y > 0.0d) {
                reflectColumns = true;
                dy = (int) (bl.y + 0.5d);
                dh = (int) (br.y + 0.5d);
            } else {
                reflectColumns = false;
                dy = (int) (bl.y + br.y + 0.5d);
                dh = (int) (-br.y + 0.5d);
            }
        } else {
            if (br.x > 0.0d) {
                reflectRows = false;
                dx = (int) (bl.x + 0.5d);
                dw = (int) (br.x + 0.5d);
            } else {
                reflectRows = true;
                dx = (int) (bl.x + br.x + 0.5d);
                dw = (int) (-br.x + 0.5d);
            }
            if (a2.y > 0.0d) {
                reflectColumns = true;
                dy = (int) (bl.y + 0.5d);
                dh = (int) (a2.y + 0.5d);
            } else {
                reflectColumns = false;
                dy = (int) (bl.y + a2.y + 0.5d);
                dh = (int) (-a2.y + 0.5d);
            }
        }
        if (dw == 0 || dh == 0) {
            // Skip this bitmap
            bstream.begin();
            // Mask rows are one bit per pixel rounded up to whole bytes, so a 10-pixel row takes 2
            // bytes.
            int count = height * ((width + 7) / 8);
            for (int i = 0; i < count; i++) {
                bstream.read();
            }

            return;
        }

        // Opaque RGB pixel value of the current color for the set mask bits
        CmykColor theColor = ctx.getFillColor();
        // Fill red 1.0, green 0.5 and blue 0 pack to 0xFFFF7F00.
        int pix = (((int) (theColor.getRed() * 255.0)) & 0xFF);
        pix <<= 8;
        pix += (((int) (theColor.getGreen() * 255.0)) & 0xFF);
        pix <<= 8;
        pix += (((int) (theColor.getBlue() * 255.0)) & 0xFF);
        pix += 0xFF000000;

        ImageProducer p;
        p = new RasterImageProducer(bstream, width, height, invert, pix);
        if (makeRotation || reflectRows || reflectColumns) {
            ImageFilter filter = new FlipFilter(makeRotation, reflectRows, reflectColumns);
            p = new FilteredImageSource(p, filter);
        }
        imageReady = false;
        Image image;
        ImageFilter filter = new AreaAveragingScaleFilter(dw, dh);
        p = new FilteredImageSource(p, filter);
        image = canvas.createImage(p);
        // The producer runs at once: drawImage may have drawn the whole image already and then
        // no update is sent; only an image still coming is waited for.
        if (!secondaryGraphics.drawImage(image, dx, dy, this))
            waitForImage();
        image.flush();
    }

    /**
     * Outlines in blue the rectangle spanned by two opposite PDF-space corners, converting all
     * four corners separately with toDevice.
     */
    @Override
    void drawDebugQuad(PdfPoint corner1, PdfPoint corner2, double d) {
        int px[] = new int[4];
        int py[] = new int[4];
        DevicePoint v = toDevice(corner1);
        px[0] = v.x;
        py[0] = v.y;
        v = toDevice(new PdfPoint(corner2.x, corner1.y));
        px[1] = v.x;
        py[1] = v.y;
        v = toDevice(corner2);
        px[2] = v.x;
        py[2] = v.y;
        v = toDevice(new PdfPoint(corner1.x, corner2.y));
        px[3] = v.x;
        py[3] = v.y;
        // The color stays on graphics, so later strokes are blue until setFillColor or
        // restoreState changes it.
        graphics.setColor(Color.blue);
        graphics.drawPolygon(px, py, 4);
    }

    @Override
    void refresh() {
        canvas.updateDisplay();
    }

    @Override
    void onBegin() {

    }

    @Override
    void onStrokeEnd(RenderContext ctx) {

    }

    /**
     * Clips both Graphics when the path flattens to exactly one closed axis-aligned rectangle; any
     * other shape, including several subpaths, leaves the clip as it is.
     */
    @Override
    void clipToRectangle(RenderContext ctx) {
        PointPath polys[] = buildPolygons(ctx, true);
        if (polys.length == 1) {
            PointPath poly = polys[0];
            // Five points are the four corners plus the closing point, whether buildPolygons added
            // it or the path already had it.
            if (poly != null && poly.count == 5) {
                int fromx, fromy;
                int tox, toy;
                // Two corner orders are accepted, first edge horizontal or first edge vertical;
                // (10,20), (30,20), (30,40), (10,40) passes the first test and gives corners
                // (10,20) and (30,40).
                if (poly.xs[0] == poly.xs[3] &&
                        poly.xs[1] == poly.xs[2] &&
                        poly.ys[0] == poly.ys[1] &&
                        poly.ys[2] == poly.ys[3]) {
                    fromx = poly.xs[0];
                    fromy = poly.ys[0];
                    tox = poly.xs[1];
                    toy = poly.ys[2];
                } else if (poly.xs[0] == poly.xs[1] &&
                        poly.xs[2] == poly.xs[3] &&
                        poly.ys[0] == poly.ys[3] &&
                        poly.ys[1] == poly.ys[2]) {
                    fromx = poly.xs[0];
                    fromy = poly.ys[0];
                    tox = poly.xs[2];
                    toy = poly.ys[1];
                } else {
                    return;
                }
                int rectx, recty, rectw, recth;
                // Sizes count both edge pixels whichever corner comes first, so corners at 10 and
                // 30 give width 21.
                if (fromx < tox) {
                    rectx = fromx;
                    rectw = tox - fromx + 1;
                } else {
                    rectx = tox;
                    rectw = fromx - tox + 1;
                }
                if (fromy < toy) {
                    recty = fromy;
                    recth = toy - fromy + 1;
                } else {
                    recty = toy;
                    recth = fromy - toy + 1;
                }
                // clipRect only narrows the existing clip; a wider area returns only when
                // restoreState brings back saved Graphics.
                graphics.clipRect(rectx, recty, rectw, recth);
                secondaryGraphics.clipRect(rectx, recty, rectw, recth);
            }
        }
    }

    @Override
    void fillPaths(RenderContext ctx) {
        PointPath[] polys = buildPolygons(ctx, true);
        for (int j = 0; j < polys.length; j++) {
            if (polys[j] == null)
                continue;   // merged into an earlier polygon
            // Entries merged into an earlier polygon are null and skipped; the rest are filled in
            // the fill color.
            secondaryGraphics.fillPolygon(polys[j].xs, polys[j].ys, polys[j].count);
            // With one subpath the outline is also traced in the fill color, so a polygon whose
            // points all lie on a line still leaves a mark.
            if (ctx.getPath().size() == 1) {
                secondaryGraphics.drawPolyline(polys[j].xs, polys[j].ys, polys[j].count);
            }
        }
    }

    @Override
    void fill(RenderContext ctx) {
        fillPaths(ctx);
    }

    /**
     * AWT calls this as the image loads. ALLBITS or ABORT marks the image done, wakes waitForImage
     * and returns false to stop further updates; any other flags return true to keep receiving
     * them.
     */
    public synchronized boolean imageUpdate(Image img, int f, int x, int y, int w, int h) {
        if ((f & ImageObserver.ALLBITS) != 0 ||
                (f & ImageObserver.ABORT) != 0) {
            imageReady = true;
            notify();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Pops the save stack: the current copies are disposed, discarding clips and colors set since
     * saveState, and the saved pair and font become current; with nothing saved the call does
     * nothing.
     */
    @Override
    void restoreState(RenderContext ctx) {
        if (stateStack != null) {
            graphics.dispose();
            secondaryGraphics.dispose();
            graphics = stateStack.graphics;
            secondaryGraphics = stateStack.secondaryGraphics;
            font = stateStack.font;
            stateStack = stateStack.parent;
        }
    }

    @Override
    void saveState(RenderContext ctx) {
        SavedState newState = new SavedState();
        newState.graphics = graphics;
        newState.secondaryGraphics = secondaryGraphics;
        newState.font = font;
        newState.parent = stateStack;
        stateStack = newState;
        // Drawing continues on fresh copies, so later clips and colors leave the saved pair
        // untouched until restoreState restores it.
        graphics = graphics.create();
        secondaryGraphics = secondaryGraphics.create();
    }

    /**
     * Gets a page Graphics sized to the page, clears the full canvas area to the background and
     * shows it. It then gives graphics the stroke color and its copy, secondaryGraphics, the fill
     * color. Font and save stack are reset so nothing carries over from an earlier page.
     */
    @Override
    void beginPage(int pageNumber, RenderContext ctx) {
        Graphics gr = canvas.getPageGraphics(ctx.getPageWidth(), ctx.getPageHeight());
        gr.setColor(canvas.getBackground());
        gr.fillRect(0, 0, canvas.getSize().width, canvas.getSize().height);
        canvas.updateDisplay();

        graphics = gr;
        CmykColor strokeColor = ctx.getStrokeColor();
        graphics.setColor(new Color((float) strokeColor.getRed(), (float) strokeColor.getGreen(), (float)
                strokeColor.getBlue()));
        secondaryGraphics = graphics.create();
        CmykColor fillColor = ctx.getFillColor();
        secondaryGraphics.setColor( new Color((float) fillColor.getRed(), (float) fillColor.getGreen(), (float)
                fillColor.getBlue()));
        font = null;
        stateStack = null;
    }

    @Override
    void strokePaths(RenderContext ctx) {
        PointPath polys[] = buildPolygons(ctx, false);
        // Stroking never merges, so entries are not null; subpaths stay open because buildPolygons
        // does not close them in this mode.
        for (int j = 0; j < polys.length && polys[j] != null; j++) {
            graphics.drawPolyline(polys[j].xs, polys[j].ys, polys[j].count);
        }
    }

    /**
     * Runs the setup hooks, then loads stroke color, fill color and font from ctx into the two
     * Graphics.
     */
    @Override
    void render(RenderContext ctx) {
        onSetup(ctx);
        onCommonSetup(ctx);
        onTextSetup(ctx);
        onPageSetup(ctx);
        onVoidSetup(ctx);
        onStateSetup(ctx);
        setOutlineColor(ctx);
        setFillColor(ctx);
        setFont(ctx);
    }

    @Override
    void setMatrix(RenderContext ctx, double d, double d1, double d2, double d3, double d4, double d5) {
        // The six matrix values are not used here; points are mapped through ctx when they are
        // drawn.
        onSetup(ctx);
        onStateSetup(ctx);
    }

    @Override
    void setOutlineColor(RenderContext ctx ) {
        // Copies ctx's fill color to secondaryGraphics, which fills and images use.
        CmykColor c = ctx.getFillColor();
        secondaryGraphics.setColor( new Color((float) c.getRed(),(float) c.getGreen(),(float)c.getBlue() ));
    }

    @Override
    void setFont(RenderContext ctx) {
        FontSource fontSource;
        // Without a font source glyphs are skipped until a later setFont finds one.
        if ((fontSource = ctx.getFontSource()) == null) {
            font = null;
            return;
        }
        TextMatrix textMatrix = ctx.getTextMatrix();
        // add extra scaling due to font size
        double d = ctx.getFontSize();
        // Font size scales only the diagonal terms: scaleX 1 and scaleY 1 at size 12 request 12 by
        // 12, while the shear terms pass unscaled.
        font = StandardFont.getInstance(fontSource, textMatrix.scaleX * d, textMatrix.shearY, textMatrix.scaleY * d, textMatrix.shearX);
        // If no StandardFont is made, both Graphics keep their previous AWT font, but font stays
        // null and glyphs are skipped.
        if (font != null) {
            graphics.setFont(font.getFont());
            secondaryGraphics.setFont(font.getFont());
        }
    }

    @Override
    void onPageSetup(RenderContext ctx ) {

    }

    @Override
    void onSetup(RenderContext ctx) {

    }

    @Override
    void onTextSetup(RenderContext ctx) {

    }

    @Override
    void onStateSetup(RenderContext ctx) {

    }

    @Override
    void onVoidSetup(RenderContext ctx) {

    }

    @Override
    void setFillColor(RenderContext ctx) {
        // Copies ctx's stroke color to graphics, which strokes use.
        CmykColor c = ctx.getStrokeColor();
        graphics.setColor(new Color((float) c.getRed(), (float) c.getGreen(), (float) c.getBlue()));
    }

    @Override
    boolean supportsClipping() {
        return true;
    }

    @Override
    boolean supportsScaling() {
        return true;
    }

    /**
     * Blocks on this object's monitor until imageUpdate sets imageReady. The loop re-checks after
     * every wake-up and ignores interrupts, so only completion or abort ends the wait.
     */
    private synchronized void waitForImage() {
        while (!imageReady) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
}
