package itm.nr.pdfparse;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

/**
 * An AWT canvas that shows one page: PathRenderer draws into the page image, the canvas paints it.
 */
class PageCanvas extends Canvas {
    private BufferedImage page;

    PageCanvas() {
        setBackground(Color.white);
    }

    /**
     * Start a new page image of the given size (the canvas takes that size) and return its
     * graphics.
     */
    Graphics getPageGraphics(int width, int height) {
        page = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_RGB);
        setSize(width, height);
        return page.getGraphics();
    }

    /**
     * Show what has been drawn so far.
     */
    void updateDisplay() {
        repaint();
    }

    public void paint(Graphics g) {
        if (page != null)
            g.drawImage(page, 0, 0, null);
    }
}
